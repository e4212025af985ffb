/*
 * Forwards a raw reply to a Handler as what 3 and ignores the other callbacks; PayServer uses it
 * for the service-fee request.
 */
package cn.ralledor.phone.coach.order.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.NetDataHandle;

/**
 * 有返回数据时把内容以 what=3 发给 handler，其余回调不做处理
 */
class PayServerForwardHandle implements NetDataHandle {

	final  PayServer outer;

	final Handler handler;

	PayServerForwardHandle(PayServer outer, Handler handler) {
		this.outer = outer;
		this.handler = handler;
	}

	/**
	 * A missing reply sends nothing, so the handler never gets a message.
	 */
	@Override
	public void noDataHanle() {

	}

	@Override
	public void netSuccessHanle(String data) {
		Message msg = Message.obtain();
		msg.what = 3;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	@Override
	public void netBefore() {

	}



}
