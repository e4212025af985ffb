// Stand-in for the WeChat SDK's BaseResp: errCode is 0 when done, -2 when cancelled, -4 when denied.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public int errCode;
}
