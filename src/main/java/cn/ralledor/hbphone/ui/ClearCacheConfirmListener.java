/*
 * Dismisses the prompt, clears the application's caches through MyApplication, then posts a
 * confirmation message.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

import cn.ralledor.hbphone.MyApplication;

/**
 * 确定清除缓存
 */
class ClearCacheConfirmListener implements View.OnClickListener {

    private final StyleConfigActivity activity;

    ClearCacheConfirmListener(StyleConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
        MyApplication.clearCaches();
        MyApplication.postMessage("缓存已清除");
    }
}
