// Stand-in for the obfuscated WeChat SendMessageToWX.Req (com.tencent.mm.sdk.openapi.j):
// a transaction, b message, c scene (0 session, 1 timeline).
package com.tencent.mm.sdk.openapi;

public class j {

    public String a;
    public WXMediaMessage b;
    public int c;
}
