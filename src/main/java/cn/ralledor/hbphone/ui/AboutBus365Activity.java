/*
 * About screen that sets a back-and-menu title bar and shows a fixed label followed by the version
 * name of this app's installed package.
 */
package cn.ralledor.hbphone.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.hbphone.R;

/**
 * 关于页面
 * 
 */
public class AboutBus365Activity extends BaseActivity {

    private TextView more_aboutbus365_version;

    @Override
    public void setListenerAction(View view) {
    	
    }
    @Override
    public final void initData() {
        setTitleBar("关于示例出行", R.drawable.title_back_selector, R.drawable.menu_selector);
        // If the package manager cannot find this package, the stack trace is printed and the
        // version text stays as the layout set it.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            String versionName = packageInfo.versionName;
            more_aboutbus365_version.setText("示例机构官网" + "\n\n版本:V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
