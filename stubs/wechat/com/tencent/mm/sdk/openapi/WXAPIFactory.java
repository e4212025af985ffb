// Stand-in for the WeChat SDK's WXAPIFactory. No WeChat client is involved: every API made here
// records registered app ids and sent requests in the static lists below; sendReq returns true and
// no response is ever delivered by itself. wxAppInstalled (default true) is what isWXAppInstalled
// reports. handleIntent hands on a request from WeChat when the intent carries the String extra
// EXTRA_REQ (its transaction), else an answer when it carries the int extra EXTRA_ERR_CODE, and
// returns whether it handed one on.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_REQ = "_wxapi_basereq_transaction";

    public static boolean wxAppInstalled = true;
    public static final List<String> registeredAppIds = new ArrayList<String>();
    public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * context, appId and checkSignature are ignored here, while the SDK ties the API to the app id
     * and, when checkSignature is set, checks the WeChat client's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                registeredAppIds.add(id);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                if (intent.hasExtra(EXTRA_REQ)) {
                    // Only a bare BaseReq carrying its transaction is handed on, whereas the SDK
                    // builds the typed request that WeChat sent.
                    BaseReq req = new BaseReq();
                    req.transaction = intent.getStringExtra(EXTRA_REQ);
                    handler.onReq(req);
                    return true;
                }
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
