// Stand-in for the obfuscated WeChat BaseResp (com.tencent.mm.sdk.openapi.b): a is errCode (0 ok, -2 cancelled, -4 denied).
package com.tencent.mm.sdk.openapi;

public class b {

    public int a;
}
