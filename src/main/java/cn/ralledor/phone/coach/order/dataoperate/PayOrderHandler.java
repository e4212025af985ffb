/*
 * Payment-screen handler that lets DialogHandler see each message first, then maps codes to
 * abstract callbacks. Unlisted codes go to mHandleMessage. Code 6 reads the Alipay result string,
 * and code 9 expects msg.obj to be JSON text with a param field.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Message;

import cn.ralledor.hbphone.bean.Orders;
import cn.ralledor.phone.app.util.DialogHandler;

import org.json.JSONObject;

/**
 * 支付页的 handler：3/4 超时取消订单成功/失败、6 支付宝结果、9 支付参数（取 param 去支付）、10 获取失败、
 * 12 出票结果无数据、13 出票成功、14 出票失败、15 服务器异常；其余交给 mHandleMessage
 */
public abstract class PayOrderHandler extends DialogHandler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			cancelOrderSuccess();
			break;
		case 4:
			cancelOrderFail();
			break;
		case 6:// 支付宝：9000 成功，6001 取消
			// String.valueOf turns a null obj into "null", so a missing result goes to
			// alipayReturnFail instead of throwing.
			String ret = String.valueOf(msg.obj);
			if (ret.contains("resultStatus={9000}")) {
				alipayReturnSuccess(ret);
			} else if (ret.contains("resultStatus={6001}")) {
				alipayReturnCancel();
			} else {
				alipayReturnFail(ret);
			}
			break;
		case 9:
			try {
				// A non-String obj, bad JSON or a missing param throws and ends in payFail. For
				// example, {"param":"x"} calls gotoPay("x").
				gotoPay(new JSONObject((String) msg.obj).getString("param"));
			} catch (Exception e) {
				payFail();
			}
			break;
		case 10:
			payFail();
			break;
		case 12:
			notifyReturnNetError();
			break;
		case 13:
			notifyReturnSuccess((Orders) msg.obj);
			break;
		case 14:
			notifyReturnFail();
			break;
		case 15:
			notifyReturnWebFail();
			break;
		default:
			mHandleMessage(msg);
			break;
		}
	}

	protected abstract void payFail();

	protected abstract void notifyReturnSuccess(Orders obj);

	protected abstract void notifyReturnNetError();

	protected abstract void notifyReturnFail();

	protected abstract void notifyReturnWebFail();

	protected abstract void mHandleMessage(Message msg);

	protected abstract void gotoPay(String param);

	protected abstract void cancelOrderSuccess();

	protected abstract void cancelOrderFail();

	protected abstract void alipayReturnSuccess(String retStr);

	protected abstract void alipayReturnFail(String retStr);

	protected abstract void alipayReturnCancel();
}
