/*
 * Phone registration with one RegisterCallback given at construction. Each request tags that
 * callback through forRequest with a LoginCallback kind, so it can tell code sending, registering
 * and code checking apart. register replies with a pending VipUser whose userid verifyCheckCode
 * sends back with the phone and code. The code request's status reply is reduced to its message
 * text.
 */
package cn.ralledor.hbphone.server;

import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.ui.RegisterCallback;
import cn.ralledor.hbphone.ui.handler.LoginCallback;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机注册：建账号、发短信校验码、用校验码激活；结果都交给构造时给的回调
 */
public class RegisterServer extends BaseServer {

    /**
     * Shared by all three requests; a null callback makes every request throw when forRequest is
     * called.
     */
    private final RegisterCallback callback;

    public RegisterServer(RegisterCallback callback) {
        this.callback = callback;
    }

    /**
     * Same endpoint and field as PasswordServer.sendCode.
     */
    public void sendCheckCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        post("user/sendverifycodetophone", params,
                LoginServer.messageOnly(callback.forRequest(LoginCallback.SEND_CODE)), JsonObject.class);
    }

    /**
     * 建一个待激活的账号，应答为带 userid 的 VipUser
     */
    public void register(String phone, String password, String clientId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("clientid", clientId);
        post("user/register", params, callback.forRequest(LoginCallback.REGISTER), VipUser.class);
    }

    /**
     * 校验码正确时激活账号，应答为已登录的 VipUser
     */
    public void verifyCheckCode(String userId, String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("mobile", phone);
        params.put("verifycode", code);
        // Uses the CHECK_CODE kind, the same tag LoginServer.checkCode uses.
        post("user/activephoneuser", params, callback.forRequest(LoginCallback.CHECK_CODE), VipUser.class);
    }
}
