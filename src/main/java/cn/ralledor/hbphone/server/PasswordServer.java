/*
 * Account changes for a logged-in member. All four reply through LoginServer.messageOnly, so
 * callers receive the server's message text. updateUserInfo puts one more handler in front that
 * stores the edited VipUser in the local data store when the server reports SUCCESS. A refusal
 * reaches the caller as FAIL and nothing is saved.
 */
package cn.ralledor.hbphone.server;

import android.os.Message;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.ui.SendCodeCallback;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 已登录会员的账号修改：资料、密码、绑定手机
 */
public class PasswordServer extends BaseServer {

    /**
     * 保存昵称、姓名、身份证和性别；服务器保存成功后也存入本地
     */
    public void updateUserInfo(final VipUser user, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", user.getUserid());
        params.put("usernickname", user.getUsernickname());
        params.put("realname", user.getRealname());
        params.put("idnum", user.getIdnum());
        params.put("sex", user.getSex());
        // The chain for this call is: inner handler saves, then messageOnly reduces the reply,
        // then the caller's handler receives it.
        final ResultHandler target = LoginServer.messageOnly(handler);
        post("user/updateuser", params, new ResultHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SUCCESS) {
                    // Stores the object the caller passed in, not anything from the reply, and
                    // does so before the caller hears of the success.
                    MyApplication.getDataStore().save(user);
                }
                // Every message, dialog ones included, is forwarded as a new Message and run at
                // once by the wrapper.
                target.dispatchMessage(Message.obtain(target, msg.what, msg.obj));
            }
        }, JsonObject.class);
    }

    public void changePassword(String userid, String username, String oldPass, String newPass,
            ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("username", username);
        params.put("oldpassword", oldPass);
        params.put("newpassword", newPass);
        post("user/updatepassword", params, LoginServer.messageOnly(handler), JsonObject.class);
    }

    /**
     * 向新手机号发送短信校验码
     */
    public void sendCode(String phone, SendCodeCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        // Same endpoint and field as RegisterServer.sendCheckCode; the callback goes straight into
        // messageOnly, so it must itself be a ResultHandler.
        post("user/sendverifycodetophone", params, LoginServer.messageOnly(callback), JsonObject.class);
    }

    /**
     * 校验码正确时把该会员的绑定手机改为 phone
     */
    public void modifyPhone(String code, String phone, String userid, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("verifycode", code);
        params.put("mobile", phone);
        params.put("userid", userid);
        post("user/checkphoneverifycode", params, LoginServer.messageOnly(handler), JsonObject.class);
    }
}
