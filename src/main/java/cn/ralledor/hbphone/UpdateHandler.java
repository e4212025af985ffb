/*
 * Turns DownloadTask messages into UI updates on LogoActivity: total size, percentage and bar,
 * then install on success or the home screen on failure. Each branch closes the dialog before
 * moving on.
 */
package cn.ralledor.hbphone;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.hbphone.download.DownloadTask;

import java.io.File;

/**
 * 下载进度：显示总大小和百分比，完成后安装，失败时进入首页
 */
class UpdateHandler extends Handler {

    private final LogoActivity activity;

    UpdateHandler(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DownloadTask.TOTAL:
                // arg1 holds bytes; for example 3670016 / 1024 / 1024 = 3.5, shown as "3.50M".
                activity.update_total.setText(String.format("%.2fM", msg.arg1 / 1024f / 1024f));
                break;
            case DownloadTask.PROGRESS:
                // arg1 is the 0 to 100 percentage worked out by DownloadTask.
                activity.mProgress.setProgress(msg.arg1);
                activity.update_tex.setText(msg.arg1 + "%");
                break;
            case DownloadTask.DONE:
                // The dialog closes before the installer starts, so it does not stay over the
                // install screen.
                activity.dialog.dismiss();
                activity.installApk((File) msg.obj);
                break;
            case DownloadTask.FAILED:
                MyApplication.postMessage("下载失败");
                activity.dialog.dismiss();
                activity.startMainActivity();
                break;
            default:
                break;
        }
    }
}
