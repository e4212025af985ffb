/*
 * Adapts a list of CityMessage entries, assumed sorted by their sort key, for a lettered city
 * list. A letter header appears above the first city of each group. The constructor also writes
 * the key-to-position index and the section array into the owning activity for letter navigation.
 * Rows are reused through ViewHolder.
 */
package cn.ralledor.hbphone.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.bean.CityMessage;

import java.util.HashMap;
import java.util.List;

final class CityListAdapter extends BaseAdapter {
	final CityIndexActivity activity;
	private List cityList;// 城市列表
	private LayoutInflater inflater;

	public CityListAdapter(CityIndexActivity activity, List cityList) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity.getBaseContext());
		this.cityList = cityList;
		// Example: sort keys A, A, B give alphaIndexer {A=0, B=2} and sections [A, null, B].
		// Positions inside a group stay null.
		activity.alphaIndexer = new HashMap();// 每个首字母对应其第一个城市的位置
		activity.sections = new String[cityList.size()];
		for (int i = 0; i < cityList.size(); i++) {
			// 当前城市拼音首字母
			String currentStr = ((CityMessage) cityList.get(i)).getCityNameSort();
			// 上一个城市拼音首字母，如果不存在为“ ”
			String previousStr = (i - 1) >= 0 ? ((CityMessage) cityList.get(i - 1)).getCityNameSort() : " ";
			if (!previousStr.equals(currentStr)) {
				String name = ((CityMessage) cityList.get(i)).getCityNameSort();
				activity.alphaIndexer.put(name, Integer.valueOf(i));
				activity.sections[i] = name;

			}
		}
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates a row only when no recycled view is given. Otherwise the holder stored in the
		// tag avoids a second findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city, null);
			holder = new ViewHolder(this);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置城市名称
		holder.name.setText(((CityMessage) cityList.get(position)).getStartname());
		String currentStr = ((CityMessage) cityList.get(position)).getCityNameSort();
		// Uses the same comparison as the constructor, so headers line up with the alphaIndexer
		// positions.
		String previousStr = (position - 1) >= 0 ? ((CityMessage) cityList.get(position - 1)).getCityNameSort() : " ";
		// 每个字母的第一个城市上显示字母标题
		if (!previousStr.equals(currentStr)) {
			holder.alpha.setText(currentStr);
			holder.alpha.setVisibility(View.VISIBLE);
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		return convertView;
	}
}
