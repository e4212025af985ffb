/*
 * Handles a tap on a station hint in a fixed order. The chosen station becomes the activity's
 * message, then the hint list is emptied, then a details fragment is shown.
 */
package cn.ralledor.hbphone.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.ralledor.hbphone.fragment.StationDetailsFragment;

/**
 * A station picked from the hint list opens its details.
 */
class StationItemClickListener implements AdapterView.OnItemClickListener {

    private final StationActivity activity;

    StationItemClickListener(StationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row at the tapped position is read before setData(null) clears the adapter. In the
        // other order, getItem would index an empty list.
        activity.setMessage(activity.adapter.getItem(position), 0);
        activity.adapter.setData(null);
        activity.showFragment(new StationDetailsFragment());
    }
}
