// Stand-in for the WeChat SDK's WXAPIFactory. No WeChat client is involved: every API made here
// (and by the obfuscated factory n) records registered app ids and sent requests in the static
// lists below; sendReq returns true and no response is ever delivered by itself.
// wxAppInstalled (default true) is what isWXAppInstalled reports.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    public static boolean wxAppInstalled = true;
    public static final List<String> registeredAppIds = new ArrayList<String>();
    public static final List<Object> sentRequests = new ArrayList<Object>();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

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
            public boolean sendReq(PayReq req) {
                sentRequests.add(req);
                return true;
            }
        };
    }
}
