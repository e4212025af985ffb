/*
 * Starts the installer download on the shared TaskExecutor, away from the UI thread. The
 * activity's isUpdate flag, also cleared by the postpone button, stops a second start while a
 * download is under way.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.util.TaskExecutor;

/**
 * 现在升级：下载安装包到 apkPath
 */
class UpgradeNowClickListener implements View.OnClickListener {

    private final StyleConfigActivity activity;

    private final String apkPath;

    UpgradeNowClickListener(StyleConfigActivity activity, String apkPath) {
        this.activity = activity;
        this.apkPath = apkPath;
    }

    @Override
    public void onClick(View v) {
        if (activity.isUpdate) {
            MyApplication.postMessage("正在升级");
            return;
        }
        // The flag and the disabled button are set before the task is queued, so a quick second
        // tap sees isUpdate and returns.
        activity.isUpdate = true;
        v.setEnabled(false);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                activity.downloadTask.download(apkPath);
            }
        });
    }
}
