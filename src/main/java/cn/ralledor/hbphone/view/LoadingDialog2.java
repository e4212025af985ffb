/*
 * Wraps an AlertDialog with up to three buttons, in the order positive, negative, neutral; texts
 * beyond the third are ignored. Each click hands the pressed Button to the matching listener, and
 * the dialog then closes on its own. show and showDialog do the same.
 */
package cn.ralledor.hbphone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 提示对话框：每个按钮文字对应一个点击监听，点击后对话框关闭
 */
public class LoadingDialog2 {

    private final AlertDialog dialog;

    public LoadingDialog2(Context context, String title, CharSequence message, String[] buttonTexts,
            final View.OnClickListener[] listeners) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        for (int i = 0; i < buttonTexts.length && i < 3; i++) {
            // A missing listener, or a listeners array shorter than the texts, leaves that button
            // only closing the dialog; buttonTexts itself must not be null.
            final View.OnClickListener listener = listeners != null && i < listeners.length ? listeners[i] : null;
            DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        // dialog is assigned before any click can happen, since the buttons exist
                        // only once the dialog is shown. which is the button constant, used to
                        // fetch the Button view.
                        listener.onClick(dialog.getButton(which));
                    }
                }
            };
            if (i == 0) {
                builder.setPositiveButton(buttonTexts[i], click);
            } else if (i == 1) {
                builder.setNegativeButton(buttonTexts[i], click);
            } else {
                builder.setNeutralButton(buttonTexts[i], click);
            }
        }
        dialog = builder.create();
    }

    public void showDialog() {
        dialog.show();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
