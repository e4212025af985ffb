/*
 * Base list adapter that inflates rows and fills holder objects by reflection. A subclass supplies
 * only setItemView. A row view is inflated once and given a holder in its tag; recycled rows reuse
 * that holder, and every row goes through setItemView.
 */
package cn.ralledor.phone.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ta.annotation.TAInject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * List adapter whose rows use the given layout and a holder class: each View field of the holder
 * is bound to the row view of the same id, @TAInject fields get the listener.
 */
public abstract class MyBaseAdapter<VH, T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	protected View.OnClickListener listener;
	private final int layoutId;
	private final Class<VH> holderClass;

	public MyBaseAdapter(Context context, int layoutId, List<T> list, Class<VH> holderClass,
			View.OnClickListener listener) {
		this.context = context;
		this.layoutId = layoutId;
		this.list = list;
		this.holderClass = holderClass;
		this.listener = listener;
	}

	protected abstract void setItemView(VH holder, T obj, int position);

	@Override
	public int getCount() {
		// A null list shows as zero rows, so getItem is never called for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and bound; a recycled row already carries its holder in the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			convertView.setTag(newHolder(convertView));
		}
		// The cast is unchecked: a tag set elsewhere to another type would fail here.
		setItemView((VH) convertView.getTag(), getItem(position), position);
		return convertView;
	}

	private VH newHolder(View row) {
		try {
			// The holder needs a no-argument constructor, which may be private because access is
			// forced next.
			Constructor<VH> ctor = holderClass.getDeclaredConstructor();
			ctor.setAccessible(true);
			VH holder = ctor.newInstance();
			for (Field f : holderClass.getDeclaredFields()) {
				// The field name must equal a view id name: a field tv_name binds to R.id.tv_name.
				// Names with no such id give 0.
				int id = context.getResources().getIdentifier(f.getName(), "id", context.getPackageName());
				// Fields that are not Views, or whose view is absent from this layout, stay at
				// their default.
				if (View.class.isAssignableFrom(f.getType()) && id != 0 && row.findViewById(id) != null) {
					f.setAccessible(true);
					f.set(holder, row.findViewById(id));
					// Only @TAInject fields get the adapter's click listener, and only when one
					// was given.
					if (listener != null && f.isAnnotationPresent(TAInject.class)) {
						row.findViewById(id).setOnClickListener(listener);
					}
				}
			}
			return holder;
		} catch (Exception e) {
			// Any reflection failure becomes an IllegalArgumentException naming the holder class.
			throw new IllegalArgumentException("holder " + holderClass.getName(), e);
		}
	}

	public String formatValue(int resId, String arg) {
		// The string resource serves as a format pattern with one argument, such as %s.
		return String.format(context.getString(resId), arg);
	}
}
