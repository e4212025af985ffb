/*
 * Progress dialog bound to a request handle, so that cancelling the dialog, for example with Back,
 * cancels the request.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.content.DialogInterface;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

/**
 * Loading dialog of a request; cancelling it cancels the request.
 */
public class ProgressDialog extends cn.ralledor.hbphone.view.ProgressDialog {
	private EndHanle endHanle;

	public ProgressDialog(Context context, EndHanle endHanle) {
		super(context);
		this.endHanle = endHanle;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The field is read at cancel time, so a handle set later through setEndHanle is
				// the one cancelled.
				if (ProgressDialog.this.endHanle != null) {
					ProgressDialog.this.endHanle.cancel(true);
				}
			}
		});
	}

	public void setEndHanle(EndHanle endHanle) {
		this.endHanle = endHanle;
	}

	public void dismiss(String msg) {
		// Only dismisses a dialog that is showing, so calling this on a hidden dialog does
		// nothing.
		if (isShowing()) {
			dismiss();
		}
	}
}
