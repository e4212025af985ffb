/*
 * Drives list rows through a holder class by reflection. The constructor resolves the row layout
 * by name once. getView inflates the layout and builds the holder only for new rows, keeping the
 * holder in the row's tag for reuse, and then bindView fills the row. Subclasses override bindView
 * for typed binding. The default copies the item's String fields into tv_ fields matched by name.
 */
package cn.ralledor.hbphone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ta.annotation.TAInject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * List adapter whose rows are described by a holder class. The row layout is "item_" plus the
 * simple name of the class that declares the holder, less "Activity" or "Fragment", lower case
 * (RiderManagerActivity.ViewHolder -> item_ridermanager). Each View field of the holder is bound
 * to the row view of the same id; fields marked {@code @TAInject} get the adapter's click
 * listener.
 */
public class ViewHolderListAdapter extends BaseAdapter {

	protected final Context context;
	protected final List data;
	protected final View.OnClickListener listener;
	private final Class holderClass;
	private final int layout;

	public ViewHolderListAdapter(Context context, List data, Class holderClass) {
		this(context, data, holderClass, null);
	}

	public ViewHolderListAdapter(Context context, List data, Class holderClass,
			View.OnClickListener listener) {
		this.context = context;
		this.data = data;
		this.holderClass = holderClass;
		this.listener = listener;
		// The layout is resolved once here. getIdentifier gives 0 when no layout of that name
		// exists, and no row can then be inflated.
		this.layout = context.getResources().getIdentifier(layoutName(holderClass), "layout",
				context.getPackageName());
	}

	static String layoutName(Class holderClass) {
		// An inner holder class uses its enclosing class's name, and a top-level holder uses its
		// own.
		Class owner = holderClass.getEnclosingClass() != null ? holderClass.getEnclosingClass() : holderClass;
		String name = owner.getSimpleName();
		for (String suffix : new String[] { "Activity", "Fragment" }) {
			// Both suffixes are checked in turn, so a name ending in FragmentActivity loses both.
			if (name.endsWith(suffix)) {
				name = name.substring(0, name.length() - suffix.length());
			}
		}
		return "item_" + name.toLowerCase(Locale.getDefault());
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the caller's own list, since data is held by reference. The view is not refreshed
	 * here.
	 */
	public void clear() {
		if (data != null) {
			data.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder;
		// The holder is built only for a fresh row and stored in its tag. Recycled rows reuse it,
		// so reflection on view ids runs once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder = newHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = convertView.getTag();
		}
		bindView(holder, getItem(position), position);
		return convertView;
	}

	private Object newHolder(View row) {
		try {
			Constructor ctor = holderClass.getDeclaredConstructor();
			// The holder needs a constructor with no parameters. setAccessible allows that
			// constructor to be private.
			ctor.setAccessible(true);
			Object holder = ctor.newInstance();
			for (Field f : holderClass.getDeclaredFields()) {
				if (!View.class.isAssignableFrom(f.getType())) {
					continue;
				}
				// The field name is looked up as a view id, so a field tv_name binds to the view
				// with id tv_name. A field with no matching id or view stays null.
				int id = context.getResources().getIdentifier(f.getName(), "id", context.getPackageName());
				View view = id == 0 ? null : row.findViewById(id);
				if (view == null) {
					continue;
				}
				f.setAccessible(true);
				f.set(holder, view);
				// Only fields marked TAInject get the listener, and only when a listener was
				// given.
				if (listener != null && f.isAnnotationPresent(TAInject.class)) {
					view.setOnClickListener(listener);
				}
			}
			return holder;
		} catch (Exception e) {
			// Any reflection failure is rethrown unchecked with the holder's class name, which
			// stops getView.
			throw new IllegalArgumentException("holder " + holderClass.getName(), e);
		}
	}

	/**
	 * Fills one row. By default each TextView field tv_a_b shows the item's text field whose name
	 * contains "b", else "a" (tv_station_name -> busname).
	 */
	protected void bindView(Object holder, Object item, int position) {
		for (Field f : holderClass.getDeclaredFields()) {
			if (!TextView.class.isAssignableFrom(f.getType()) || !f.getName().startsWith("tv_")) {
				continue;
			}
			try {
				f.setAccessible(true);
				TextView view = (TextView) f.get(holder);
				// The words after "tv_" are passed to sourceField, which tries them from last to
				// first.
				Field source = sourceField(item.getClass(), f.getName().substring(3).split("_"));
				if (view != null && source != null) {
					source.setAccessible(true);
					Object value = source.get(item);
					view.setText(value == null ? "" : String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private static Field sourceField(Class itemClass, String[] words) {
		// Only String fields of the item are considered, so a number field never fills a row.
		// Within one word the first match in getDeclaredFields order wins. That order is not
		// guaranteed, so two fields containing the same word may bind either.
		for (int i = words.length - 1; i >= 0; i--) {
			for (Field f : itemClass.getDeclaredFields()) {
				if (f.getType() == String.class && f.getName().toLowerCase(Locale.ROOT).contains(words[i])) {
					return f;
				}
			}
		}
		return null;
	}
}
