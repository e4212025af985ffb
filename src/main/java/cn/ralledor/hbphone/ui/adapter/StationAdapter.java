/*
 * Holds station hints in a list of its own. setData copies the given list into it, or just empties
 * it for null, and then refreshes the view. Callers may therefore pass sublists or reuse their own
 * lists without changing the rows.
 */
package cn.ralledor.hbphone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralledor.hbphone.bean.Citys;

import java.util.ArrayList;
import java.util.List;

/**
 * 车站名称提示列表
 */
public class StationAdapter extends BaseAdapter {

    private final Context context;
    private final List<Citys> data = new ArrayList<Citys>();

    public StationAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Citys> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Citys getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the platform one-line layout, whose root is a TextView, so casting the row to
            // TextView holds.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        Citys city = data.get(position);
        // The short name is preferred, and busname is shown only when the short name is null. An
        // empty short name still wins.
        String name = city.getBusshortname();
        ((TextView) convertView).setText(name == null ? city.getBusname() : name);
        return convertView;
    }
}
