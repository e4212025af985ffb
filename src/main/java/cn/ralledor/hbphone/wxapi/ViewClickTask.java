/*
 * Work unit that builds the share from the activity's fields and hands it to
 * WXEntryActivity.shareWebpage. It then tells shareHandler whether the hand-off succeeded.
 */
package cn.ralledor.hbphone.wxapi;

import android.graphics.BitmapFactory;

import cn.ralledor.hbphone.R;

/**
 * Sends the share text to WeChat as a web page (shareUrl, by default the client download link) to the chosen scene,
 * with the app icon as thumbnail; then tells shareHandler whether it went.
 */
class ViewClickTask implements Runnable {

    private final WXEntryActivity activity;

    ViewClickTask(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A negative scene means none was chosen, so nothing is sent and no message appears.
        if (activity.shareScene < 0) {
            return;
        }
        try {
            if (activity.bmp == null) {
                // Decoded once and kept on the activity, so later shares reuse the icon.
                activity.bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            }
            WXEntryActivity.shareWebpage(activity.shareUrl, activity.shareTitle, activity.shareText, activity.bmp,
                    activity.shareScene);
            activity.shareHandler.sendEmptyMessage(ShareHandler.SENT);
        } catch (RuntimeException e) {
            activity.shareHandler.sendEmptyMessage(ShareHandler.FAILED);
        }
    }
}
