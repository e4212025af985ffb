/*
 * The reply is cast to String, and a null reply falls back to 密码修改成功. finish runs after the
 * message is posted, and the activity's dialog field is the one given to ResultHandler.
 */
package cn.ralledor.hbphone.ui;

import android.app.Dialog;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

/**
 * 修改密码的结果：成功时提示并关闭界面，失败时提示服务器的消息
 */
public class PasswordResultHandler extends ResultHandler {

    private final ChangePasswordActivity activity;

    public PasswordResultHandler(ChangePasswordActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected Dialog dialog() {
        return activity.dialog;
    }

    @Override
    protected void onSuccess(Object obj) {
        MyApplication.postMessage(obj != null ? (String) obj : "密码修改成功");
        activity.finish();
    }
}
