/*
 * Receives the settings page's version check result. Both outcomes first dismiss the progress
 * dialog, then either open the upgrade dialog with the new version info or post an up-to-date
 * message.
 */
package cn.ralledor.hbphone.ui;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.hbphone.ui.listener.UpdateListener;

/**
 * 设置页的版本检查结果：有新版本时弹出升级框，否则提示已是最新版本
 */
class CheckUpdateListener implements UpdateListener {

    private final StyleConfigActivity activity;

    CheckUpdateListener(StyleConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewVersion(UpdataInfo info) {
        activity.myProgressDialog.dismiss();
        activity.showUpdateDialog(info);
    }

    @Override
    public void onNoUpdate() {
        activity.myProgressDialog.dismiss();
        MyApplication.postMessage("已是最新版本");
    }
}
