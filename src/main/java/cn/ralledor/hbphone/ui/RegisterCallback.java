/*
 * Follows the registration flow by LoginCallback request code and runs the resend countdown on its
 * own message queue. tick lowers activity.timeCount once a second and reschedules itself until
 * zero, when stopCountdown re-enables the get-code button. A code send restarts tick, and a
 * successful check stops it, saves the reply, sets the login flag and closes the screen.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;
import android.text.Html;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.config.AppConfig;
import cn.ralledor.hbphone.ui.handler.LoginCallback;

/**
 * 注册各步的结果：建号后发校验码并进入第二步，发码后倒计时，激活后登录并关闭注册界面
 */
public class RegisterCallback extends LoginCallback {

    private final RegisterActivity activity;

    /** 每秒一次的倒计时 */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A closing activity stops the loop without rescheduling.
            if (activity.isFinishing()) {
                return;
            }
            activity.timeCount--;
            // E.g. with timeCount at 2, the first tick shows 1 and reposts, and the second reaches
            // 0 and stops.
            if (activity.timeCount > 0) {
                showTimeLeft();
                postDelayed(this, 1000);
            } else {
                stopCountdown();
            }
        }
    };

    public RegisterCallback(RegisterActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.mProgressDialog;
    }

    @Override
    protected void onSuccess(int request, Object obj) {
        switch (request) {
        case REGISTER:
            activity.userId = ((VipUser) obj).getUserid();
            activity.startCountdown();
            activity.showCodeSent();
            break;
        case SEND_CODE:
            // Removing any pending tick first keeps a single loop; two loops would count down
            // twice a second.
            removeCallbacks(tick);
            postDelayed(tick, 1000);
            break;
        case CHECK_CODE:
            stopCountdown();
            // obj is saved to the data store before isLogin is set.
            MyApplication.getDataStore().save(obj);
            AppConfig.isLogin = true;
            MyApplication.postMessage("注册成功");
            activity.finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onFail(int request, String msg) {
        // Only a failed send resets the countdown; other failures leave it running.
        if (request == SEND_CODE) {
            stopCountdown();
        }
        MyApplication.postMessage(msg);
    }

    private void showTimeLeft() {
        String textformat = activity.getString(R.string.register_time_count);
        activity.tv_time_count.setText(Html.fromHtml(String.format(textformat, activity.timeCount)));
    }

    /** 倒计时结束：可以重新获取校验码 */
    private void stopCountdown() {
        removeCallbacks(tick);
        activity.timeCount = 0;
        activity.tv_time_count.setText("");
        activity.btn_get_code.setEnabled(true);
        activity.btn_get_code.setClickable(true);
        activity.btn_get_code.setBackgroundColor(activity.getResources().getColor(R.color.btn_ordinaryfill2));
        activity.btn_get_code.setTextColor(activity.getResources().getColor(R.color.white));
    }
}
