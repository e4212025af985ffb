/*
 * Lists the stations the activity passes in and shows how many were found. A ViewHolderListAdapter
 * binds each entry through the ViewHolder fields, and tapping an entry opens
 * StationDetailsFragment with that entry as its message.
 */
package cn.ralledor.hbphone.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.hbphone.ui.adapter.ViewHolderListAdapter;

import java.util.ArrayList;

/**
 * 车站
 */
public class StationFragment extends BaseFragment {
	private ListView lv_data;
	private TextView tv_num;
	private ArrayList citys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message is stored as a raw list; initData calls size() on it, so it must be
		// non-null.
		citys = (ArrayList) activity.getMessage();
	}

	// 设置 查询的车站数量 的控件
	@Override
	protected void initData() {
		// 设置标题为 客运站列表
		activity.setTitle("客运站列表");

		tv_num.setText("查询到" + citys.size() + "个" + "车站");

		adapter = new ViewHolderListAdapter(activity, citys, ViewHolder.class);

		lv_data.setAdapter(adapter);

		lv_data.setOnItemClickListener(listener);
	}

	ViewHolderListAdapter adapter;

	public static class ViewHolder {
		public TextView tv_station_name;
		public TextView tv_station_phone;
		public TextView tv_station_address;
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 客运站实体类携带 jumpTo 传递过去
			Object city = citys.get(position);

			// The list element is handed over unchanged, and StationDetailsFragment casts it to
			// Citys, so every element must be a Citys.
			activity.jumpTo(new StationDetailsFragment(), true, "", city);

		}
	};

	@Override
	public void onClick(View view) {

	}
}
