// Stand-in for the obfuscated WeChat IWXAPI (com.tencent.mm.sdk.openapi.e): a(String) registerApp,
// a() isWXAppInstalled, a(j) sendReq, a(Intent, f) handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface e {

    boolean a(String appId);

    boolean a();

    boolean a(j req);

    boolean a(Intent intent, f handler);
}
