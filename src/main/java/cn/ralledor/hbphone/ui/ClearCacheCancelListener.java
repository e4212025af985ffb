/*
 * Dismisses the clear-cache prompt on the settings page without touching any cache.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 取消清除缓存
 */
class ClearCacheCancelListener implements View.OnClickListener {

    private final StyleConfigActivity activity;

    ClearCacheCancelListener(StyleConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
