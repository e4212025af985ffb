/*
 * Dismisses the rider page's delete prompt and leaves the rider list unchanged.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 关闭删除乘车人的确认框
 */
class CloseDialogListener implements View.OnClickListener {

    private final RiderManagerActivity activity;

    CloseDialogListener(RiderManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tipDialog.dismiss();
    }
}
