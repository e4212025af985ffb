/*
 * Lets DialogHandler act on each message first, then sends code 3 to handleSuccessMessage with
 * msg.obj cast to T and code 4 to handleFailMessage with a String; all other codes, dialog codes 1
 * and 2 included, also reach mHandleMessage.
 */
package cn.ralledor.phone.app.util;

import android.os.Message;

/**
 * 业务受控逻辑 handler
 * 
 * 
 */
public abstract class BaseHandler<T> extends DialogHandler {
	public static final int success = 0x03;
	public static final int fail = 0x04;

	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
		switch (msg.what) {
		case success:
			if(msg.obj==null){
                handleSuccessMessage(null);
            }else {
            @SuppressWarnings("unchecked")
            T vo=(T)msg.obj;
            handleSuccessMessage(vo);
            }
			break;
		case fail:
            if(msg.obj==null){
                handleFailMessage(null);
            }else {
                // A fail object that is not a String throws ClassCastException here.
                String message=(String)msg.obj;
                handleFailMessage(message);
            }
			break;
		default:
			mHandleMessage(msg);
			break;
		}
	}

	protected abstract void handleSuccessMessage(T t);

	protected abstract void handleFailMessage(String msg);

	protected abstract void mHandleMessage(Message msg);

}
