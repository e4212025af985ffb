/*
 * Updates the settings page's upgrade dialog from DownloadTask messages. TOTAL carries the size in
 * bytes in arg1, PROGRESS a percentage in arg1, DONE the downloaded file in obj, and FAILED
 * nothing.
 */
package cn.ralledor.hbphone.ui;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.download.DownloadTask;

import java.io.File;

/**
 * 下载进度：显示总大小和百分比，完成后安装，失败时提示
 */
class DownloadProgressHandler extends Handler {

    private final StyleConfigActivity activity;

    DownloadProgressHandler(StyleConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DownloadTask.TOTAL:
                // Bytes become megabytes with two decimals, so 5242880 shows as 5.00M.
                activity.update_total.setText(String.format("文件大小：%.2fM", msg.arg1 / 1024f / 1024f));
                break;
            case DownloadTask.PROGRESS:
                activity.mProgress.setProgress(msg.arg1);
                activity.update_tex.setText("已经下载：" + msg.arg1 + "%");
                break;
            case DownloadTask.DONE:
                // Both end states clear isUpdate and showDialog and dismiss the dialog; only DONE
                // installs the file.
                activity.isUpdate = false;
                activity.showDialog = false;
                activity.dialog.dismiss();
                activity.installApk((File) msg.obj);
                break;
            case DownloadTask.FAILED:
                activity.isUpdate = false;
                activity.showDialog = false;
                MyApplication.postMessage("下载失败");
                activity.dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
