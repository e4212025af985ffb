/*
 * A shared base for the app's screens. onCreate reads this activity's manifest theme to decide
 * whether a custom title bar is used, picks a layout named after the class, binds View fields to
 * views with the same id names, runs a network check and then calls the subclass's initData.
 * Clicks on the title buttons and on annotated views all arrive at onClick, which sends them to
 * the title handlers or to setListenerAction. Live instances are kept in a static list between
 * onCreate and onDestroy. An object can be parked with setMessage for a fragment to read back
 * through getMessage.
 */
package cn.ralledor.hbphone.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.fragment.BaseFragment;
import cn.ralledor.hbphone.ui.view.MyView;
import cn.ralledor.hbphone.util.Logger;
import cn.ralledor.hbphone.util.NetworkUtil;
import cn.ralledor.hbphone.util.StringUtils;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements
		OnClickListener {
	protected Button leftButton;
	protected Button rightButton;
	private boolean loadDefautLayout = true;
	private boolean showTitel = true;

	/**
	 * Static list shared by all subclasses: an activity is added once in onCreate and removed in
	 * onDestroy, so it holds the instances that are between those two calls.
	 */
	public static ArrayList activities = new ArrayList();

	/**
	 * Both resource and pkgName are set in onCreate before any layout is loaded, and injectViews
	 * needs them to resolve ids by name.
	 */
	private Resources resource;
	private String pkgName;

	public static String blankToEmpty(String str) {
		return StringUtils.isEmpty(str) ? "" : str;
	}

	public final String getFormattedString(int resId, String... args) {
		return String.format(getString(resId), args);
	}

	public abstract void initData();

	protected void onLeftButtonClick(Button btnLeft) {
		this.finish();
	}

	/**
	 * Call this only after onCreate has installed the title layout (for example from initData),
	 * because it looks up the title buttons at that point. An id above 0 shows that drawable and
	 * routes clicks to onClick. An id of 0 or less hides the button but keeps its space, and
	 * clears its listener. When the theme has no title, only setTitle runs.
	 */
	public final void setTitleBar(CharSequence title, int resIdLeft,
			int resIdRight) {
		if (this.showTitel) {
			this.leftButton = (Button) this.findViewById(R.id.title_btn_left);

			this.rightButton = (Button) this.findViewById(R.id.title_btn_right);

			if (resIdLeft > 0) {
				this.leftButton.setCompoundDrawablesWithIntrinsicBounds(
						resIdLeft, 0, 0, 0);
				this.leftButton.setOnClickListener(this);
				this.leftButton.setVisibility(View.VISIBLE);
			} else {
				this.leftButton.setOnClickListener(null);
				this.leftButton.setVisibility(View.INVISIBLE);
			}

			if (resIdRight > 0) {
				this.rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						resIdRight, 0);
				this.rightButton.setOnClickListener(this);
				this.rightButton.setVisibility(View.VISIBLE);
			} else {
				this.rightButton.setOnClickListener(null);
				this.rightButton.setVisibility(View.INVISIBLE);
			}
		}

		this.setTitle(title);
	}

	private TextView tv_title;

	/**
	 * Reuses this activity's own Intent, so its extras travel on to target. flag replaces the
	 * Intent's flags only when it is above 0; a 0 leaves them as they were.
	 */
	public final void jumpTo(Class target, int flag) {
		Intent thisIntent = getIntent();
		thisIntent.setClass(this, target);
		if (flag > 0) {
			thisIntent.setFlags(flag);
		}
		this.startActivity(thisIntent);
	}

	/**
	 * Shows the fragment over this screen's content and hands it msg through getMessage().
	 */
	public final void jumpTo(BaseFragment fragment, boolean addToBackStack, String tag, Object msg) {
		setMessage(msg, 0);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.push_fade_out,
				R.anim.slide_in_right, R.anim.push_fade_out);
		transaction.add(android.R.id.content, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
	}

	/**
	 * Only msg is kept and what is ignored; jumpTo(BaseFragment...) calls this before it adds the
	 * fragment.
	 */
	public void setMessage(Object msg, int what) {
		this.msg = msg;
	}

	private Object msg;

	protected void onRightButtonClick() {
		startActivity(new Intent(this, PhoneScheduleSearchActivity.class));
		finish();

	}

	protected void injectViews() {
		Field[] fields = this.getClass().getDeclaredFields();

		for (Field f : fields) {
			Class<?> type = f.getType();
			try {

				if (View.class.isAssignableFrom(type)) {
					f.setAccessible(true);
					int id = resource.getIdentifier(f.getName(), "id", pkgName);
					f.set(this, this.findViewById(id));

					View view = (View) f.get(this);
					if (view == null) {
						throw new Exception("Field:" + f.getName()
								+ "布局文件中找不到与之ID匹配的");
					}

					// 注册事件监听
					if (f.isAnnotationPresent(TAInject.class)) {
						view.setOnClickListener(this);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final Object getMessage() {
		return this.msg;
	}

	/**
	 * Acts only on MyView instances. It pops the top back stack entry and, while the view still
	 * has a window token, hides the soft keyboard.
	 */
	public void dismiss(View v) {
		if (v instanceof MyView) {
			getSupportFragmentManager().popBackStack();
			// 隐藏软键盘
			IBinder token = v.getWindowToken();
			if (token != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(token,
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.onLeftButtonClick(this.leftButton);
			Logger.log("左面的按钮");
			break;

		case R.id.title_btn_right:
			this.onRightButtonClick();
			Logger.log("右面的按钮");
			break;
		default:
			this.setListenerAction(v);
			break;
		}
	}

	/*************************************************************************************************
	 * Begin Lifecycle Functions
	 ************************************************************************************************/

	public abstract void setListenerAction(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is used only when this activity's manifest theme is Theme_Titled; if the
		// lookup fails, showTitel keeps its default of true. requestWindowFeature must run before
		// any content is set, so it comes before super.onCreate and before the layout.
		try {
			ActivityInfo info = this.getPackageManager().getActivityInfo(
					new ComponentName(this, this.getClass()),
					PackageManager.GET_ACTIVITIES);
			this.showTitel = info.theme == R.style.Theme_Titled;
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		if (this.showTitel) {
			this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		super.onCreate(savedInstanceState);

		// 初始化appcontext
		Context baseContext = this.getBaseContext();
		if (baseContext == null) {
			throw new IllegalStateException(
					"System services not available to Activities before onCreate()");
		}

		MyApplication.setAppContext(baseContext);

		// 添加到堆栈
		if (!activities.contains(this))
			activities.add(this);

		MyApplication.setContext(this);

		this.resource = this.getResources();
		this.pkgName = this.getPackageName();

		int res = 0;
		// The default layout name comes from the class name. The last 8 characters (the length of
		// "Activity") are cut, the last package segment is kept and lowercased, so
		// ChangePasswordActivity looks for layout changepassword. If no such layout exists, res
		// stays 0 and no content is set here.
		if (this.loadDefautLayout) {
			String key = this.getClass().getName();
			String layout = key.substring(0, key.length() - 8);

			String[] keys = layout.split("\\.");
			key = keys[keys.length - 1].toLowerCase(Locale.getDefault());

			res = this.resource.getIdentifier(key, "layout", this.pkgName);
			if (res != 0) {
				setContentView(res);
			}
		}

		// The custom title layout is installed after the content, and tv_title is then looked up
		// from it.
		if (this.showTitel) {
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.include_title);
		}

		tv_title = (TextView) findViewById(R.id.title_txt);

		// 执行判断网络设置任务
		Log.v("SysLog", "执行判断网络设置任务");
		NetworkUtil.checkNetwork(this);

		// initData runs last, so subclasses can rely on the injected views, the title layout and
		// the network check being done already.
		this.initData();
	}

	@Override
	protected void onDestroy() {
		Logger.log(this.getClass().getName() + ".onDestroy()");
		super.onDestroy();
		activities.remove(this);
	}

	/*************************************************************************************************
	 * End Lifecycle Functions
	 ***********************************************************************************************/

	/*************************************************************************************************
	 * Begin BaseActivity Setting Content Layout
	 ***********************************************************************************************/

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload clears loadDefautLayout and re-runs injectViews, so the
		// fields rebind to the new content.
		this.loadDefautLayout = false;
		this.injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.loadDefautLayout = false;
		this.injectViews();
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		super.setContentView(view, params);
		this.loadDefautLayout = false;
		this.injectViews();
	}

	@Override
	public void setTitle(CharSequence title) {
		if (this.showTitel) {
			tv_title.setText(title);
		}
		super.setTitle(title);
	}

	private boolean mSwitchOn;
	{
		// This instance initializer reads the "onOroff" flag, true if absent, while the object is
		// being constructed and before onCreate, so the data store from MyApplication must already
		// be available then.
		mSwitchOn = MyApplication.getDataStore().getBoolean("onOroff",
				Boolean.valueOf(true));
	}
	/*************************************************************************************************
	 * End BaseActivity Setting Content Layout
	 ***********************************************************************************************/

}
