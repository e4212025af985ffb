/*
 * Dismisses the payment page's cancel prompt and leaves the order as it is.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 关闭支付页的取消订单提示
 */
class CloseTipListener implements View.OnClickListener {

    private final PayActivity activity;

    CloseTipListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
