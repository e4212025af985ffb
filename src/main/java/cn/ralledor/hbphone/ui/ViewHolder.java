/*
 * Caches one city row's header and name views so CityListAdapter can reuse rows.
 */
package cn.ralledor.hbphone.ui;

import android.widget.TextView;

class ViewHolder {
	final CityListAdapter adapter;

	ViewHolder(CityListAdapter cityListAdapter) {
		adapter = cityListAdapter;
	}

	TextView alpha;
	TextView name;
}
