// Stand-in for the obfuscated WeChat WXAPIFactory (com.tencent.mm.sdk.openapi.n). Registrations and
// sent requests go to WXAPIFactory's static lists. a(Intent, f) delivers a response only when the
// intent carries the int extra EXTRA_ERR_CODE ("_wxapi_baseresp_errcode"): it calls f.a(b) with b.a
// set to that code and returns true; with the String extra EXTRA_REQ ("_wxapi_basereq_transaction")
// it calls f.a(a) (a request from WeChat) and returns true; otherwise it returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class n {

    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_REQ = "_wxapi_basereq_transaction";

    public static e a(Context context, String appId) {
        return new e() {
            @Override
            public boolean a(String id) {
                WXAPIFactory.registeredAppIds.add(id);
                return true;
            }

            @Override
            public boolean a() {
                return WXAPIFactory.wxAppInstalled;
            }

            @Override
            public boolean a(j req) {
                WXAPIFactory.sentRequests.add(req);
                return true;
            }

            @Override
            public boolean a(Intent intent, f handler) {
                if (intent != null && handler != null && intent.hasExtra(EXTRA_REQ)) {
                    com.tencent.mm.sdk.openapi.a req = new com.tencent.mm.sdk.openapi.a();
                    req.a = intent.getStringExtra(EXTRA_REQ);
                    handler.a(req);
                    return true;
                }
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                b resp = new b();
                resp.a = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.a(resp);
                return true;
            }
        };
    }
}
