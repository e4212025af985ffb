// Stand-in for the Weibo SDK's WeiboShareSDK. No Weibo client is involved: sendRequest records the
// request in `requests` and returns true. The client is reported installed with API level
// `supportApi` (default 10351; 0 means not installed). A response is delivered only by
// handleWeiboResponse, when the intent carries the int extra EXTRA_ERR_CODE ("_weibo_resp_errcode",
// 0 ok, 1 cancelled, 2 failed) and optionally EXTRA_ERR_MSG ("_weibo_resp_errstr").
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {

    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public static int supportApi = 10351;
    public static final List<Object> requests = new ArrayList<Object>();

    /**
     * context and appKey are ignored, and every API made here shares the static supportApi and
     * requests.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                // Does nothing and reports success, while the SDK's registerApp registers the app
                // key with the Weibo client.
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return supportApi > 0;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return supportApi > 0;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return supportApi;
            }

            @Override
            public boolean sendRequest(SendMessageToWeiboRequest request) {
                requests.add(request);
                return true;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                requests.add(request);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
