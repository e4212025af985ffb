/*
 * Handles the postpone-upgrade button. It cancels the download task and clears isUpdate so the
 * upgrade-now button can start again. It also clears showDialog and dismisses the upgrade dialog.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 以后再说：停止下载并关闭升级框
 */
class UpgradeLaterClickListener implements View.OnClickListener {

    private final StyleConfigActivity activity;

    UpgradeLaterClickListener(StyleConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadTask.cancel();
        activity.isUpdate = false;
        activity.showDialog = false;
        activity.dialog.dismiss();
    }
}
