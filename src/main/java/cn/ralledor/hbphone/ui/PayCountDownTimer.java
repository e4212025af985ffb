/*
 * Drives one countdown for either the pay page or the unfinished-order page. Exactly one of the
 * two activity fields is set, depending on which constructor was used, and show and onFinish
 * branch on whether payActivity is null.
 */
package cn.ralledor.hbphone.ui;

import android.os.CountDownTimer;

import cn.ralledor.hbphone.MyApplication;

/**
 * 支付倒计时：每秒显示剩余时间，到时订单超时（服务器不再接受支付）
 */
class PayCountDownTimer extends CountDownTimer {

    private PayActivity payActivity;

    private UnfinishedOrderActivity unfinishedActivity;

    /** 支付页传入毫秒 */
    PayCountDownTimer(PayActivity activity, long millis) {
        super(millis, 1000L);
        this.payActivity = activity;
    }

    /** 未完成订单页传入剩余秒数 */
    PayCountDownTimer(UnfinishedOrderActivity activity, long seconds) {
        super(seconds * 1000L, 1000L);
        this.unfinishedActivity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 4999 ms left shows as 4 seconds.
        show(millisUntilFinished / 1000L);
    }

    @Override
    public void onFinish() {
        // The explicit show(0) is needed because the last tick can stop above zero.
        show(0);
        MyApplication.postMessage("订单已超时，请重新购票");
        if (payActivity != null) {
            payActivity.backToSearch();
        } else {
            unfinishedActivity.finish();
        }
    }

    private void show(long seconds) {
        if (payActivity != null) {
            PayActivity.showRemainingTime(payActivity, seconds);
        } else {
            unfinishedActivity.showTimeLeft(seconds);
        }
    }
}
