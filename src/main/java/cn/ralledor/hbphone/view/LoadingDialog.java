/*
 * A cancelable progress dialog. When the user cancels it, for example with the back key, the
 * request's server is cancelled; a plain dismiss() does not trigger this, and a null server means
 * cancelling only closes the dialog.
 */
package cn.ralledor.hbphone.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.ralledor.hbphone.server.BaseServer;

/**
 * 请求进行中的加载框，取消时放弃该请求
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, final BaseServer server) {
        super(context);
        setMessage("加载中...");
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (server != null) {
                    server.cancel();
                }
            }
        });
    }
}
