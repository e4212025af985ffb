/*
 * Dismisses the unfinished order page's cancel prompt without cancelling anything.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 关闭未完成订单页的取消订单提示
 */
class CancelTipCloseListener implements View.OnClickListener {

    private final UnfinishedOrderActivity activity;

    CancelTipCloseListener(UnfinishedOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
