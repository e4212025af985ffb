/*
 * "Later" button: stops any download, closes the update dialog and goes to the home screen.
 */
package cn.ralledor.hbphone;

import android.view.View;

/**
 * 以后再说：关闭升级框，进入首页
 */
class UpdateLaterClickListener implements View.OnClickListener {

    private final LogoActivity activity;

    UpdateLaterClickListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Cancelling makes a download that is already running stop and delete its partial file.
        activity.downloadTask.cancel();
        activity.dialog.dismiss();
        activity.startMainActivity();
    }
}
