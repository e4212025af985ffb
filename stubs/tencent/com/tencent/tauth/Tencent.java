// Stand-in for the QQ SDK's Tencent. No QQ client is involved: every share (Qzone here, QQ through
// QQShare) is recorded in `requests` as a copy of its Bundle with "share_to" set to "qzone" or "qq",
// and its listener becomes `lastListener`. Nothing is reported by itself; a test reports through
//   - deliverComplete(Object) / deliverCancel() / deliverError(int, String) on lastListener, or
//   - handleResultData(Intent, listener) / onActivityResult(...) with an Intent carrying
//     EXTRA_ERROR_CODE "key_error_code" (int; non-zero -> onError with EXTRA_ERROR_MSG "key_error_msg"),
//     else EXTRA_RESPONSE "key_response" (String -> onComplete), else onCancel.
// onActivityResult without data calls onCancel on lastListener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    public static final String EXTRA_ERROR_CODE = "key_error_code";
    public static final String EXTRA_ERROR_MSG = "key_error_msg";
    public static final String EXTRA_RESPONSE = "key_response";

    public static final List<Bundle> requests = new ArrayList<Bundle>();
    public static IUiListener lastListener;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        record("qzone", params, listener);
    }

    public static synchronized void record(String target, Bundle params, IUiListener listener) {
        Bundle copy = new Bundle(params);
        copy.putString("share_to", target);
        requests.add(copy);
        lastListener = listener;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        int code = data.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra(EXTRA_ERROR_MSG)));
        } else if (data.hasExtra(EXTRA_RESPONSE)) {
            listener.onComplete(data.getStringExtra(EXTRA_RESPONSE));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (lastListener == null) {
            return false;
        }
        if (data == null) {
            lastListener.onCancel();
            return true;
        }
        return handleResultData(data, lastListener);
    }

    public static void deliverComplete(Object response) {
        lastListener.onComplete(response);
    }

    public static void deliverCancel() {
        lastListener.onCancel();
    }

    public static void deliverError(int code, String message) {
        lastListener.onError(new UiError(code, message));
    }
}
