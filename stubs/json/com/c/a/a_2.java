// Stand-in for xUtils' HttpUtils under its obfuscated name com.c.a.a_2; the work is done by the xUtils stand-in.
package com.c.a;

public class a_2 extends com.lidroid.xutils.HttpUtils {
}
