/*
 * Finishes every activity in BaseActivity.activities and then clears the list; each entry must be
 * an Activity.
 */
package cn.ralledor.hbphone.util;

import android.app.Activity;

import cn.ralledor.hbphone.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 菜单操作
 */
public class MenuUtil {

    /**
     * 退出程序：关闭所有打开的页面
     */
    public static void exitApp() {
        // Iterates over a copy, so changes to the list while activities finish do not disturb the
        // loop.
        for (Object activity : new ArrayList<Object>(BaseActivity.activities)) {
            ((Activity) activity).finish();
        }
        BaseActivity.activities.clear();
    }
}
