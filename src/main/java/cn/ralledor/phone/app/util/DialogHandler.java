/*
 * Base Handler that turns message codes 1 and 2 into show and dismiss calls, passing msg.obj as
 * the text; msg.obj must be a String or null, and other codes are ignored here.
 */
package cn.ralledor.phone.app.util;

import android.os.Handler;
import android.os.Message;

/**
 * Dialog 控制的handler
 * 
 * 
 */
public abstract class DialogHandler extends Handler {
	public static final int dialogShow = 0x01;
	public static final int dialogDissmiss = 0x02;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case dialogShow:
			dialogShow((String) msg.obj);
			break;
		case dialogDissmiss:
			dialogDissmiss((String) msg.obj);
			break;
		default:
			break;
		}
	}

	protected abstract void dialogShow(String message);

	protected abstract void dialogDissmiss(String message);
}
