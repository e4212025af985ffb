/*
 * Sends login, password recovery and notice requests. Each account request passes the handler from
 * LoginCallback.forRequest with its request kind, so one callback can tell the replies apart.
 * Status-only replies are requested as JsonObject and go through messageOnly, which gives the
 * callback just the message text; login decodes to VipUser and notices to a list of string maps.
 */
package cn.ralledor.hbphone.server;

import android.os.Message;

import cn.ralledor.hbphone.bean.VipUser;
import cn.ralledor.hbphone.ui.handler.LoginCallback;
import cn.ralledor.hbphone.ui.handler.ResultHandler;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录、找回密码和公告的请求
 */
public class LoginServer extends BaseServer {

    /**
     * 用户名（或手机号）和密码登录，成功时应答为 VipUser
     */
    public void login(String username, String password, LoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        // A refusal never reaches VipUser decoding; BaseServer turns it into FAIL with the
        // server's message.
        post("user/login", params, callback.forRequest(LoginCallback.LOGIN), VipUser.class);
    }

    /**
     * 向该用户名绑定的手机发送校验码
     */
    public void sendCheckCode(String username, LoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        post("user/sendcheckcodebyusername/0", params,
                messageOnly(callback.forRequest(LoginCallback.SEND_CODE)), JsonObject.class);
    }

    /**
     * Sends the username together with the code the user typed; the reply is reduced to its
     * message text.
     */
    public void checkCode(String username, String code, LoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("verifycode", code);
        post("user/checkusername_phone/0", params,
                messageOnly(callback.forRequest(LoginCallback.CHECK_CODE)), JsonObject.class);
    }

    /**
     * 校验码通过后为该用户名设置新密码
     */
    public void resetPassword(String username, String password, LoginCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        post("user/modifypassword", params,
                messageOnly(callback.forRequest(LoginCallback.RESET_PASSWORD)), JsonObject.class);
    }

    /**
     * 取某几类公告，resulttype 如 "008|012"；应答为公告的列表，每条含 id、resulttype、title、content、time
     */
    public void getNotice(String resulttype, ResultHandler handler) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("resulttype", resulttype);
        post("app/notice0", params, handler,
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
    }

    /**
     * 把状态应答 {"success":"true","message":...} 换成其 message 再交给 handler，其余消息原样转交
     */
    static ResultHandler messageOnly(final ResultHandler handler) {
        // Each call makes a fresh wrapper that forwards to the given handler.
        return new ResultHandler() {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                // Only a SUCCESS carrying a JsonObject is rewritten:
                // {"success":"true","message":"ok"} becomes "ok", and a reply without message
                // becomes null; FAIL and dialog messages pass unchanged.
                if (msg.what == SUCCESS && obj instanceof JsonObject) {
                    JsonObject reply = (JsonObject) obj;
                    obj = reply.has("message") ? reply.get("message").getAsString() : null;
                }
                if (handler != null) {
                    // A new Message is built because msg belongs to the looper delivering it;
                    // dispatchMessage runs the target at once on this thread instead of queuing
                    // again.
                    handler.dispatchMessage(Message.obtain(handler, msg.what, obj));
                }
            }
        };
    }
}
