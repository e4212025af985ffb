/*
 * After the server accepts the send, it disables the get-code button, shows activity.timeCount and
 * starts a one-second tick on this handler's queue. The tick lowers and shows the count until it
 * reaches zero, then re-enables the button.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.text.Html;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 向新手机发码的结果：成功后每秒倒计时，到 0 前不能再次获取；失败时提示并清零
 */
public class SendCodeCallback extends ResultHandler {

    private final ModifyPhoneActivity activity;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A closing activity ends the loop without re-enabling the button.
            if (activity.isFinishing()) {
                return;
            }
            activity.timeCount--;
            // E.g. from 3 the ticks show 2, 1 and 0, and the button comes back at 0.
            showTimeLeft();
            if (activity.timeCount > 0) {
                postDelayed(this, 1000);
            } else {
                activity.btn_get_code.setEnabled(true);
            }
        }
    };

    public SendCodeCallback(ModifyPhoneActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.dialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        MyApplication.postMessage(obj != null ? (String) obj : "校验码已发送");
        activity.btn_get_code.setEnabled(false);
        showTimeLeft();
        postDelayed(tick, 1000);
    }

    @Override
    protected void onFail(String msg) {
        // Failure zeroes the count and leaves the button as it was.
        activity.timeCount = 0;
        MyApplication.postMessage(msg);
    }

    private void showTimeLeft() {
        String timetext = activity.getString(R.string.getcode_btn_text);
        activity.tv_time_count.setText(Html.fromHtml(String.format(timetext, activity.timeCount)));
    }
}
