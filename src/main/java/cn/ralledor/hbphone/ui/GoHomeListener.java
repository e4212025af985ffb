/*
 * Sends the payment result page back to the search page through its goToSearch.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;

/**
 * 回到首页
 */
class GoHomeListener implements View.OnClickListener {

    private final PayResultActivity activity;

    GoHomeListener(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToSearch();
    }
}
