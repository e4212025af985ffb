// Stand-in for the WeChat SDK's BaseReq: a request to or from WeChat, named by its transaction.
package com.tencent.mm.sdk.openapi;

public class BaseReq {

    public String transaction;
}
