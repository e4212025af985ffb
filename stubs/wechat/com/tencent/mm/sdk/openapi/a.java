// Stand-in for the obfuscated WeChat BaseReq (com.tencent.mm.sdk.openapi.a): a is the transaction.
package com.tencent.mm.sdk.openapi;

public class a {

    public String a;
}
