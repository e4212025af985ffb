/*
 * Cancelable platform progress dialog whose one-argument show sets the message first and then
 * displays it.
 */
package cn.ralledor.hbphone.view;

import android.content.Context;

/**
 * 带提示文字的等待框
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(true);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}
