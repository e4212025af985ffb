/*
 * Shows rows of Map data and narrows them as the user types. all holds every row and is never
 * reassigned. shown is the subset currently listed and is replaced only in publishResults.
 * performFiltering runs on the Filter's worker thread and only reads all and from. shown is
 * swapped on the UI thread just before notifyDataSetChanged.
 */
package cn.ralledor.hbphone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 以 Map 为行数据的列表适配器：from 的键依次显示到 to 的控件上（多出的键只用于过滤）；
 * 过滤时名称包含输入，或全拼、简拼以输入开头的行留下
 */
public class MapAdapter extends BaseAdapter implements Filterable {

	/**
	 * The list is kept as passed, not copied. A null list becomes an empty one, so counting and
	 * filtering never meet null.
	 */
	private final List<Map> all;
	/**
	 * Starts as all, so every row is listed until a filter runs.
	 */
	private List<Map> shown;
	private final int resource;
	private final String[] from;
	private final int[] to;
	private final LayoutInflater inflater;
	private Filter filter;

	public MapAdapter(Context context, List<Map> data, int resource, String[] from, int[] to) {
		this.all = data == null ? new ArrayList<Map>() : data;
		this.shown = this.all;
		this.resource = resource;
		this.from = from == null ? new String[0] : from;
		this.to = to == null ? new int[0] : to;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		Map item = shown.get(position);
		// Keys and view ids are paired by index, stopping at the shorter array. Keys beyond
		// to.length are used only by matches.
		for (int i = 0; i < to.length && i < from.length; i++) {
			View v = convertView.findViewById(to[i]);
			if (v instanceof TextView) {
				// Null values and the literal text "null" both display as empty.
				Object value = item.get(from[i]);
				((TextView) v).setText(value == null || "null".equals(value) ? "" : value.toString());
			}
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first use and then reused, so every call returns the same one.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<Map> kept = new ArrayList<Map>();
					// Trimmed and lower-cased so matching ignores case. An empty constraint keeps
					// every row.
					String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.US);
					for (Map item : all) {
						if (text.length() == 0 || matches(item, text)) {
							kept.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = kept;
					results.count = kept.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shown = (List<Map>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	/** from[0] 是名称（包含即可），其余键（全拼、简拼等）以输入开头 */
	private boolean matches(Map item, String text) {
		for (int i = 0; i < from.length; i++) {
			Object value = item.get(from[i]);
			if (value == null) {
				continue;
			}
			String v = value.toString().toLowerCase(Locale.US);
			// The first key matches anywhere in its text, while later keys must match from the
			// start. For example, input "bj" matches a row whose second key is "bjz" but not one
			// whose second key is "abj".
			if (i == 0 ? v.contains(text) : v.startsWith(text)) {
				return true;
			}
		}
		return false;
	}
}
