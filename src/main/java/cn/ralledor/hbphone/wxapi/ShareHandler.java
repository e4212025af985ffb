/*
 * Main-thread handler that turns the outcome codes from ViewClickTask into a short user message.
 * The wording depends on the activity's share scene.
 */
package cn.ralledor.hbphone.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralledor.hbphone.MyApplication;

/**
 * On the main thread: tells whether the share request reached WeChat. WeChat's own answer comes
 * later through onNewIntent.
 */
class ShareHandler extends Handler {

    static final int SENT = 1;
    static final int FAILED = 2;

    private final WXEntryActivity activity;

    ShareHandler(WXEntryActivity activity) {
        // Bound to the main looper, so any thread may send to it while handling stays on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SENT) {
            // Scene 1 gets the timeline wording; any other scene gets the friend wording.
            MyApplication.postMessage(activity.shareScene == 1 ? "正在分享到微信朋友圈" : "正在分享给微信好友");
        } else if (msg.what == FAILED) {
            // Codes other than SENT and FAILED are ignored.
            MyApplication.postMessage("分享失败");
        }
    }
}
