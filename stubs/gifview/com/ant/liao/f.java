// Stand-in for GifView's image type enum (obfuscated as com.ant.liao.f): COVER shows the first frame until decoded.
package com.ant.liao;

public enum f {
    COVER
}
