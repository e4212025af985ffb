/*
 * Package-private base for the rider screens' request replies. It routes dialog show and dismiss
 * to the dialog given at construction, toasts failure text and ignores other messages, so
 * subclasses supply only handleSuccessMessage.
 */
package cn.ralledor.phone.coach.order.ui;

import android.os.Message;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;

/**
 * Reply of a saved-passenger request of the rider screens: the dialog while it runs, the server's
 * refusal as a toast.
 */
abstract class RiderHandler<T> extends BaseHandler<T> {
	private final ProgressDialog dialog;

	RiderHandler(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected void handleFailMessage(String msg) {
		MyApplication.toast(msg);
	}

	@Override
	protected void mHandleMessage(Message msg) {
	}

	@Override
	protected void dialogShow(String msg) {
		dialog.show(msg);
	}

	@Override
	protected void dialogDissmiss(String msg) {
		dialog.dismiss(msg);
	}
}
