/*
 * Dismisses the activity's tipDialog when its confirm button is clicked. It does nothing if the
 * dialog was never created or is already hidden.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * “订单已超时”提示的确定按钮：关闭提示
 */
class TimeoutDialogListener implements View.OnClickListener {

    private final PhoneScheduleSearchActivity activity;

    TimeoutDialogListener(PhoneScheduleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
            activity.tipDialog.dismiss();
        }
    }
}
