// Stand-in for the WeChat SDK's IWXAPIEventHandler: what IWXAPI.handleIntent hands a request or an answer to.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
