/*
 * "Update now" button: starts downloading the package into apkFile once, on a background thread,
 * and disables the button.
 */
package cn.ralledor.hbphone;

import android.view.View;

import cn.ralledor.hbphone.util.TaskExecutor;

/**
 * 现在升级：下载安装包到 apkFile
 */
class UpdateNowClickListener implements View.OnClickListener {

    private final LogoActivity activity;

    private final String apkFile;

    UpdateNowClickListener(LogoActivity activity, String apkFile) {
        this.activity = activity;
        this.apkFile = apkFile;
    }

    @Override
    public void onClick(View v) {
        // The activity's isUpdate flag blocks a second download, even from a click that comes
        // before the disabled state is drawn.
        if (activity.isUpdate) {
            return;
        }
        activity.isUpdate = true;
        v.setEnabled(false);
        // The download does blocking network and file I/O, so it runs on the shared executor and
        // not on the UI thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                activity.downloadTask.download(apkFile);
            }
        });
    }
}
