/*
 * Passes the tapped rider and 0 to the page's setMessage, then shows the passenger editor. The
 * position indexes the page's data list directly.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击常用乘车人打开编辑
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final RiderManagerActivity activity;

    ItemClickListener(RiderManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setMessage(activity.data.get(position), 0);
        activity.showPassengerEdit();
    }
}
