/*
 * Handles the three password-reset requests, told apart by the request code that LoginCallback
 * passes in. Sending a code starts the resend countdown. A passed check swaps the first panel for
 * the new-password panel and retitles the page, and a successful reset closes the page. A failed
 * check zeroes the count and enables the button again.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.handler.LoginCallback;

/**
 * 找回密码各步的结果：发码后倒计时，校验通过后换到设置新密码，重设成功后关闭
 */
public class ForgetSecretHandler extends LoginCallback {

    private final ForgetSecretActivity activity;

    public ForgetSecretHandler(ForgetSecretActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.progressDialog;
    }

    @Override
    protected void onSuccess(int request, Object obj) {
        switch (request) {
        case SEND_CODE:
            // The server's message is shown when there is one; otherwise a default message is
            // shown.
            MyApplication.postMessage(obj != null ? (String) obj : "校验码已发送");
            startCountdown();
            break;
        case CHECK_CODE:
            activity.ll_rp_one.setVisibility(View.GONE);
            activity.ll_rp_two.setVisibility(View.VISIBLE);
            activity.setTitleText(activity.getString(R.string.title_reset_secret));
            break;
        case RESET_PASSWORD:
            MyApplication.postMessage(obj != null ? (String) obj : "密码已重新设置");
            activity.finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onFail(int request, String msg) {
        if (request == CHECK_CODE) {
            // 校验时倒计时已停，可重新获取校验码
            activity.timeCount = 0;
            showTimeLeft();
            activity.btn_get_code.setEnabled(true);
        }
        MyApplication.postMessage(msg);
    }

    /** 120 秒内不能再次获取校验码 */
    private void startCountdown() {
        // Any earlier timer is cancelled, so two timers never update the same count.
        if (activity.downTime != null) {
            activity.downTime.cancel();
        }
        ForgetSecretActivity.resetTimeCount(activity);
        activity.btn_get_code.setEnabled(false);
        showTimeLeft();
        // The long multiply gives milliseconds. A count of 120 runs the timer for 120000 ms, with
        // one tick per second.
        activity.downTime = new CountDownTimer(activity.timeCount * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 119400 ms gives (119400 + 999) /
                // 1000 = 120.
                activity.timeCount = (int) ((millisUntilFinished + 999) / 1000);
                showTimeLeft();
            }

            @Override
            public void onFinish() {
                activity.timeCount = 0;
                showTimeLeft();
                activity.btn_get_code.setEnabled(true);
            }
        }.start();
    }

    private void showTimeLeft() {
        String timeFormat = activity.getString(R.string.msg_time_count);
        activity.tv_time_count.setText(Html.fromHtml(String.format(timeFormat, activity.timeCount)));
    }
}
