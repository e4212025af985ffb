// Stand-in for the obfuscated WeChat IWXAPIEventHandler (com.tencent.mm.sdk.openapi.f): a(b) is onResp, a(a) onReq.
package com.tencent.mm.sdk.openapi;

public interface f {

    void a(b resp);

    void a(a req);
}
