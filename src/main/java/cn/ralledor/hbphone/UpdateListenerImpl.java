/*
 * Sends the startup version check to one of two paths on LogoActivity: show the update dialog with
 * the server's version info, or go straight to the home screen.
 */
package cn.ralledor.hbphone;

import cn.ralledor.hbphone.bean.UpdataInfo;
import cn.ralledor.hbphone.ui.listener.UpdateListener;

/**
 * 启动页的版本检查结果：有新版本时弹出升级框，否则进入首页
 */
class UpdateListenerImpl implements UpdateListener {

    private final LogoActivity activity;

    UpdateListenerImpl(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewVersion(UpdataInfo info) {
        activity.showUpdateDialog(info);
    }

    @Override
    public void onNoUpdate() {
        activity.startMainActivity();
    }
}
