/*
 * Dismisses the prompt first, then asks the unfinished order page to send the cancel request.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 未完成订单页确认取消订单
 */
class CancelTipConfirmListener implements View.OnClickListener {

    private final UnfinishedOrderActivity activity;

    CancelTipConfirmListener(UnfinishedOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
        activity.cancelOrder();
    }
}
