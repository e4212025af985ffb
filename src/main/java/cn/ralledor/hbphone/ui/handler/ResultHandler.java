/*
 * Turns the four message codes of a server request into calls on the main thread: show or dismiss
 * an optional loading dialog, then report success or failure. Subclasses supply the dialog through
 * dialog() and override the callbacks. By default, a String success result or a failure message is
 * shown through MyApplication.postMessage.
 */
package cn.ralledor.hbphone.ui.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralledor.hbphone.MyApplication;

/**
 * 服务器请求结果的处理：1 显示加载框，2 关闭加载框，3 成功，4 失败
 */
public class ResultHandler extends Handler {

    public static final int SHOW_DIALOG = 1;
    public static final int DISMISS_DIALOG = 2;
    public static final int SUCCESS = 3;
    public static final int FAIL = 4;

    protected Context context;

    public ResultHandler() {
        // Bound to the main looper, so the callbacks run on the UI thread even when the handler is
        // created or sent messages from a worker thread.
        super(Looper.getMainLooper());
    }

    public ResultHandler(Context context) {
        this();
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_DIALOG:
                onStart();
                break;
            case DISMISS_DIALOG:
                onFinish();
                break;
            case SUCCESS:
                onSuccess(msg.obj);
                break;
            case FAIL:
                onFail((String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog of the request, or null: shown on 1 while the screen is not finishing, dismissed on 2.
     */
    protected Dialog dialog() {
        return null;
    }

    protected void onStart() {
        Dialog dialog = dialog();
        // With no context, or with a context that is not an Activity, the dialog is shown
        // unconditionally; only a finishing Activity is skipped.
        if (dialog != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog.show();
        }
    }

    protected void onFinish() {
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void onSuccess(Object obj) {
        // Non-String results, null included, are ignored here.
        if (obj instanceof String) {
            MyApplication.postMessage((String) obj);
        }
    }

    protected void onFail(String msg) {
        MyApplication.postMessage(msg);
    }
}
