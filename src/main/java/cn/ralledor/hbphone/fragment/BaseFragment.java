/*
 * Handles fragment lifecycle for its subclasses. onAttach keeps the host, onCreateView finds and
 * inflates the layout and binds views by reflection, and only then does onActivityCreated call
 * initData, so initData can use the bound views and the activity.
 */
package cn.ralledor.hbphone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralledor.hbphone.ui.BaseActivity;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Base for fragments shown over a BaseActivity. The layout is "fragment_" plus the simple class
 * name less "Fragment", lower case (StationFragment -> fragment_station), so it never meets an
 * activity's layout. Each View field is bound to the id of the same name; fields marked
 * {@code @TAInject} also get this fragment as click listener.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected BaseActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other host makes this cast throw
		// ClassCastException.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String name = getClass().getSimpleName();
		if (name.endsWith("Fragment")) {
			// Cuts the 8 characters of "Fragment", so LoginFragment becomes "login" and the layout
			// is fragment_login.
			name = name.substring(0, name.length() - 8);
		}
		// getIdentifier returns 0 when no such layout exists, and inflating id 0 then throws.
		int res = getResources().getIdentifier("fragment_" + name.toLowerCase(Locale.getDefault()), "layout",
				activity.getPackageName());
		View view = inflater.inflate(res, container, false);
		injectViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void injectViews(View root) {
		// getDeclaredFields lists only this subclass's own fields, so View fields declared in a
		// parent class are not bound.
		for (Field f : getClass().getDeclaredFields()) {
			if (!View.class.isAssignableFrom(f.getType())) {
				continue;
			}
			int id = getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
			// An unknown id (0), or an id missing from this layout, leaves the field null with no
			// error.
			View view = id == 0 ? null : root.findViewById(id);
			if (view == null) {
				continue;
			}
			try {
				f.setAccessible(true);
				f.set(this, view);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Only annotated fields get the click listener; the others are bound but clicks on
			// them are not routed to onClick.
			if (f.isAnnotationPresent(TAInject.class)) {
				view.setOnClickListener(this);
			}
		}
	}

	public final String formatString(int resId, String... args) {
		// The cast passes args as the varargs array, so each string fills one placeholder; for
		// example "%s of %s" with ("1", "3") gives "1 of 3".
		return String.format(getString(resId), (Object[]) args);
	}

	protected abstract void initData();

	/**
	 * Does nothing by default; subclasses switch on the view id.
	 */
	@Override
	public void onClick(View v) {
	}
}
