/*
 * Links the rider list of AddRiderActivity to the shared passenger lists. The adapter shows
 * AppLiveData.oftenUses, and its select and remove callbacks add or remove the passenger at that
 * position in AppLiveData.riders. refresh sets each passenger's flag to 1 or 0 from riders and
 * redraws, so it must run again after either list changes elsewhere. onClick opens
 * AppendRiderActivity or finishes the activity.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.ui.AddRiderActivity;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.adapter.AddRiderAdapter;
import cn.ralledor.phone.coach.order.bean.OftenUse;

/**
 * AddRiderActivity opened from OrderActivity: the user's saved passengers (AppLiveData.oftenUses)
 * with AddRiderAdapter; a ticked passenger is a rider of the order (AppLiveData.riders).
 */
public class RiderPicker implements AddRiderAdapter.SelectPassenger {
	/** Intent extra (boolean) that OrderActivity sets. */
	public static final String FROM_ORDER = "fromOrder";
	private final Activity activity;
	private final AddRiderAdapter adapter;

	public RiderPicker(Activity activity, ListView list) {
		this.activity = activity;
		adapter = new AddRiderAdapter(activity, R.layout.item_order_rider, AppLiveData.oftenUses,
				AddRiderActivity.ViewHold.class, null, MyApplication.getConfig());
		adapter.setIPassenger(this);
		// refresh runs before setAdapter, so the first drawing already shows the ticks.
		refresh();
		list.setAdapter(adapter);
	}

	/** Ticks the passengers that are riders already (again after adding or editing one). */
	public void refresh() {
		for (OftenUse o : AppLiveData.oftenUses) {
			o.setFlag(AppLiveData.riders.contains(o) ? "1" : "0");
		}
		adapter.notifyDataSetChanged();
	}

	/** The add button (or null, the title's add) and OK; true when handled. */
	public boolean onClick(View v) {
		// A null view is treated like the add button, so the title's add can call onClick(null).
		if (v == null || v.getId() == R.id.btn_add_passenger) {
			Intent intent = new Intent(activity, AppendRiderActivity.class);
			intent.putExtra("from", "OrderActivity");
			activity.startActivity(intent);
			return true;
		}
		if (v.getId() == R.id.btn_ok) {
			activity.finish();
			return true;
		}
		return false;
	}

	@Override
	public void selectPassenger(int i) {
		OftenUse o = AppLiveData.oftenUses.get(i);
		// A passenger already in riders is not added a second time.
		if (AppLiveData.riders.contains(o)) {
			return;
		}
		AppLiveData.riders.add(o);
	}

	@Override
	public void removePassenger(int i) {
		// remove matches by OftenUse equality and does nothing when the passenger is not a rider.
		AppLiveData.riders.remove(AppLiveData.oftenUses.get(i));
	}
}
