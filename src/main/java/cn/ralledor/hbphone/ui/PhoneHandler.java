/*
 * On success it saves activity.user through preferenceHandle before posting the message and
 * finishing, so the stored member holds the new number by the time the screen closes. A null reply
 * shows the default text.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 更换绑定手机的结果：成功时把带新号码的会员存入本地并关闭界面
 */
public class PhoneHandler extends ResultHandler {

    private final ModifyPhoneActivity activity;

    public PhoneHandler(ModifyPhoneActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.dialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        activity.preferenceHandle.save(activity.user);
        MyApplication.postMessage(obj != null ? (String) obj : "绑定手机已更换");
        activity.finish();
    }
}
