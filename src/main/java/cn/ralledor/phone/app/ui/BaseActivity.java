/*
 * Screen base that wraps every content layout under a shared title bar. The bar's two buttons are
 * routed to overridable handlers. Subclasses put their setup in onCreateFinish and receive results
 * through setMsg. setContentView must run before the title and button methods, because it creates
 * the views they use.
 */
package cn.ralledor.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.fragment.LoginFragment;

import java.util.List;

/**
 * Base of the other version's screens: cn.ralledor.hbphone.ui.BaseActivity (layout by class name,
 * View fields bound by name, clicks on @TAInject fields) with a title bar above the content
 * (btn_left, title_txt, btn_right), and the names these screens use.
 */
public abstract class BaseActivity extends cn.ralledor.hbphone.ui.BaseActivity {
	/** Every open screen: the same list as activities. */
	@SuppressWarnings("unchecked")
	public static List<Activity> activitys = activities;
	/**
	 * Null until setContentView runs; setTitle with buttons before that fails.
	 */
	protected TextView btn_left;
	protected TextView btn_right;

	public abstract void onCreateFinish();

	@Override
	public void initData() {
		// Whenever the parent calls initData, the subclass's onCreateFinish runs.
		onCreateFinish();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The title bar is inflated first, so it sits above the content in this vertical root.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.title_phone, root);
		// Where both versions have a screen of one name (pay), this version's layout is <name>_phone.
		int own = getResources().getIdentifier(getResources().getResourceEntryName(layoutResID) + "_phone", "layout", getPackageName());
		inflater.inflate(own != 0 ? own : layoutResID, root);
		// The buttons are looked up in the root because it is not yet the activity's content.
		btn_left = (TextView) root.findViewById(R.id.btn_left);
		btn_right = (TextView) root.findViewById(R.id.btn_right);
		super.setContentView(root);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView) findViewById(R.id.title_txt);
		// Before setContentView there is no title view, so only the window title changes.
		if (tv != null) {
			tv.setText(title);
		}
		super.setTitle(title);
	}

	/** A resource id of 0 hides that button. */
	public void setTitle(String title, int leftRes, int rightRes) {
		setTitle(title, null, null, leftRes, rightRes);
	}

	/** A button shows when it has a text or an icon; a null text keeps the layout's word. */
	public void setTitle(String title, String leftText, String rightText, int leftRes, int rightRes) {
		setTitle(title);
		// The left button takes its icon at its left side and the right button at its right side.
		setTitleButton(btn_left, leftText, leftRes, 0);
		setTitleButton(btn_right, rightText, 0, rightRes);
	}

	private void setTitleButton(TextView btn, String text, int leftRes, int rightRes) {
		// Shown when an icon id is positive or the text is non-empty. setTitle("x", 0, icon)
		// therefore hides the left button even if the layout gives it a word.
		boolean shown = leftRes > 0 || rightRes > 0 || (text != null && text.length() > 0);
		if (text != null) {
			btn.setText(text);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(leftRes, 0, rightRes, 0);
		// INVISIBLE keeps the button's space in the bar.
		btn.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		// A hidden button drops its listener, so it cannot be tapped.
		btn.setOnClickListener(shown ? this : null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			titleLeftonClick(btn_left);
			break;
		case R.id.btn_right:
			titleRightonClick(btn_right);
			break;
		default:
			// Every other view goes to the parent's click handling.
			super.onClick(v);
			break;
		}
	}

	/**
	 * By default the left button closes the screen.
	 */
	protected void titleLeftonClick(TextView btn_left) {
		finish();
	}

	/** Goes home. */
	protected void titleRightonClick(TextView btn_right) {
		onRightButtonClick();
	}

	public void setMsg(Object msg, int tag) {
		// This is the default when a subclass does not override setMsg: the message goes on to the
		// parent's setMessage.
		super.setMessage(msg, tag);
	}

	/** Results sent to the screen (the login fragment's 50/51) reach setMsg. */
	@Override
	public void setMessage(Object msg, int what) {
		// Redirecting here makes setMsg the single override point for messages sent to the screen.
		setMsg(msg, what);
	}

	public String formatValue(int resId, Object... args) {
		return String.format(getString(resId), args);
	}

	public static String replaceNull(String str) {
		return blankToEmpty(str);
	}

	/** Shows the login over this screen; it calls setMsg with 50 or 51 when done. */
	public void goLogin() {
		// Added over the content and put on the back stack, so Back removes the login and keeps
		// the screen.
		getSupportFragmentManager().beginTransaction().addToBackStack(null)
				.add(android.R.id.content, new LoginFragment()).commit();
	}

	public void startOneActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
