/*
 * Dismisses the prompt first, then has the payment page send the cancel request.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 支付页确认取消订单
 */
class ConfirmCancelListener implements View.OnClickListener {

    private final PayActivity activity;

    ConfirmCancelListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
        activity.cancelOrder();
    }
}
