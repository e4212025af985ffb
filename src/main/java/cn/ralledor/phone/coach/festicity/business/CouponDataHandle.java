/*
 * Callback for the coupon query sent by LotteryServer.getMyCoupon. It shows the "获取优惠券中" dialog
 * before the request, dismisses it on reply, and forwards the raw reply string to the coupon
 * handler as what 3.
 */
package cn.ralledor.phone.coach.festicity.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.NetDataHandle;

class CouponDataHandle implements NetDataHandle {
	/**
	 * LotteryServer
	 */
	final LotteryServer ls;
	final Handler couponHandler;
	CouponDataHandle(LotteryServer ls,final Handler couponHandler) {
		this.ls=ls;
		this.couponHandler=couponHandler;
	}

	@Override
	public void noDataHanle() {
		ls.dialogDismiss(couponHandler, "获取优惠券中");
		ls.toastNetError();
	}

	@Override
	public void netSuccessHanle(final String result) {
		// A cancelled request returns here before anything is dismissed or posted.
		if (ls.ndi.isCancelled()) {
			return;
		}
		ls.dialogDismiss(couponHandler, "获取优惠券中");
		try {
			Message message = Message.obtain();
			message.what = 3;
			message.obj = result;
			couponHandler.sendMessage(message);

		} catch (Exception e) {
			// The reply is not parsed here, so only sending can throw; that failure is posted as
			// what 4 with the raw reply.
			ls.failMessageHanle(couponHandler, result, 4);
		}
	
	}

	@Override
	public void netBefore() {
		ls.dialogShow(couponHandler, "获取优惠券中");
	}

}
