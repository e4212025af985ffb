/*
 * Maps payment message codes to abstract callbacks, after DialogHandler's own handling has run
 * first. msg.obj is passed on as text only when it is a String, and as null otherwise; code 13
 * passes the raw object. Code 11 reads the Alipay result string itself and turns it into a success
 * or a failure text.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Message;

import cn.ralledor.phone.app.util.DialogHandler;

/**
 * 支付方式页与支付结果页的 handler：7 已支付、8 支付失败、9/10 支付参数、11 支付宝结果、
 * 12 出票结果无数据、13 出票成功、14 出票失败、15 服务器异常、16 京东 token 已回传
 */
public abstract class PayHandler extends DialogHandler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String text = msg.obj instanceof String ? (String) msg.obj : null;
		switch (msg.what) {
		case 7:
			paySuccess(text);
			break;
		case 8:
			payFail(text);
			break;
		case 9:
			getPayParamsSuccess(text);
			break;
		case 10:
			getPayParamsFail(text);
			break;
		case 11:// 支付宝：9000 为支付成功，6001 为用户取消
			if (text != null && text.contains("resultStatus={9000}")) {
				paySuccess(text);
			} else {
				// Anything without 9000, including null, is a failure. 6001 gets the cancel
				// wording, while any other status such as 4000 gets the generic failure text.
				payFail(text != null && text.contains("resultStatus={6001}") ? "你取消了支付" : "支付失败");
			}
			break;
		case 12:
			notifyReturnNetError();
			break;
		case 13:
			notifyReturnSuccess(msg.obj);
			break;
		case 14:
			notifyReturnFail();
			break;
		case 15:
			notifyReturnWebFail();
			break;
		case 16:
			backJDtoken();
			break;
		// Other codes get only the DialogHandler handling done above.
		default:
			break;
		}
	}

	public abstract void paySuccess(String strRet);

	public abstract void payFail(String strRet);

	public abstract void getPayParamsSuccess(String param);

	public abstract void getPayParamsFail(String msg);

	protected abstract void notifyReturnNetError();

	protected abstract void notifyReturnSuccess(Object obj);

	protected abstract void notifyReturnFail();

	protected abstract void notifyReturnWebFail();

	public abstract void backJDtoken();
}
