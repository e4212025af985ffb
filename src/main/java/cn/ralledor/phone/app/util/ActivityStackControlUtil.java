/*
 * Finishes every screen in the shared activity list. It loops over a copy, so the loop is not
 * disturbed if the list changes while screens finish.
 */
package cn.ralledor.phone.app.util;

import android.app.Activity;

import cn.ralledor.phone.app.ui.BaseActivity;

import java.util.ArrayList;

public class ActivityStackControlUtil {

	/** 关闭所有打开的界面 */
	public static void finishProgram() {
		for (Activity activity : new ArrayList<Activity>(BaseActivity.activitys)) {
			activity.finish();
		}
	}
}
