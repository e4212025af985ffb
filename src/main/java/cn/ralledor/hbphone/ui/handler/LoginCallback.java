/*
 * Routes the results of several account requests to one object. Each request gets its own handler
 * from forRequest, which tags success and failure with the request code. Start and finish messages
 * go through this object's usual ResultHandler handling.
 */
package cn.ralledor.hbphone.ui.handler;

import android.content.Context;
import android.os.Message;

/**
 * 账号类请求（登录、注册、发送与校验验证码、重设密码）的结果：开始、结束和失败同 ResultHandler，
 * 成功时交给 onSuccess(request, obj)，由 request 区分是哪一个请求
 */
public abstract class LoginCallback extends ResultHandler {

    public static final int LOGIN = 1;
    public static final int REGISTER = 2;
    public static final int SEND_CODE = 3;
    public static final int CHECK_CODE = 4;
    public static final int RESET_PASSWORD = 5;

    public LoginCallback(Context context) {
        super(context);
    }

    /**
     * 一个请求成功
     *
     * @param request LOGIN ... RESET_PASSWORD
     * @param obj     服务器的应答（状态应答时为其 message）
     */
    protected abstract void onSuccess(int request, Object obj);

    /**
     * 一个请求失败，默认同 onFail(msg)：提示服务器的消息
     */
    protected void onFail(int request, String msg) {
        onFail(msg);
    }

    /**
     * 给某一个请求用的 handler：它的结果回到本对象
     */
    public final ResultHandler forRequest(final int request) {
        // The returned handler has no context of its own. Messages other than SUCCESS and FAIL go
        // straight to this object's handleMessage, so this object's dialog() and context drive the
        // loading box.
        return new ResultHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SUCCESS) {
                    LoginCallback.this.onSuccess(request, msg.obj);
                } else if (msg.what == FAIL) {
                    // FAIL carries the server's message, so msg.obj must be a String or null here.
                    LoginCallback.this.onFail(request, (String) msg.obj);
                } else {
                    LoginCallback.this.handleMessage(msg);
                }
            }
        };
    }
}
