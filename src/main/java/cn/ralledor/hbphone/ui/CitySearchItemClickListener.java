/*
 * Hides the soft keyboard from the search field's window. It then lets the index page open the
 * schedule search for the clicked position.
 */
package cn.ralledor.hbphone.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * 选中一条搜索结果：收起键盘，回到首页
 */
class CitySearchItemClickListener implements AdapterView.OnItemClickListener {

	private final CityIndexActivity activity;

	CitySearchItemClickListener(CityIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.et_station.getWindowToken(), 0);
		CityIndexActivity.openScheduleSearch(activity, position);
	}
}
