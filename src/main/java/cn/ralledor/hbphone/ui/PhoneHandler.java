package cn.ralledor.hbphone.ui;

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
    protected void onStart() {
        if (activity.dialog != null && !activity.isFinishing()) {
            activity.dialog.show();
        }
    }

    @Override
    protected void onFinish() {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        activity.preferenceHandle.save(activity.user);
        MyApplication.postMessage(obj != null ? (String) obj : "绑定手机已更换");
        activity.finish();
    }
}
