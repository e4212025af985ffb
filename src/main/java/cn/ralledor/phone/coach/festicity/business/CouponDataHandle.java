package cn.ralledor.phone.coach.festicity.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.NetDataHandle;

/**
 * Callback for the coupon request; it reuses LotteryServer's dialog helpers and its shared ndi
 * through package access.
 */
class CouponDataHandle implements NetDataHandle {
	/**
	 * LotteryServer
	 */
	final LotteryServer ls;
	final 
	Handler lotteryListHandler;
	CouponDataHandle(LotteryServer ls,final Handler lotteryListHandler) {
		this.ls=ls;
		this.lotteryListHandler=lotteryListHandler;
	}

	@Override
	public void noDataHanle() {
		ls.dialogDismiss(lotteryListHandler, "获取优惠券中");
		ls.toastNetError();
	}

	@Override
	public void netSuccessHanle(final String result) {
		// Cancellation is checked before dismissing here, so a cancelled result leaves the dialog
		// showing.
		if (ls.ndi.isCancelled()) {
			return;
		}
		ls.dialogDismiss(lotteryListHandler, "获取优惠券中");
		try {
			Message message = Message.obtain();
			message.what = 3;
			// The raw response is passed on unparsed with what 3.
			message.obj = result;
			lotteryListHandler.sendMessage(message);

		} catch (Exception e) {
			ls.failMessageHanle(lotteryListHandler, result, 4);
		}
	
	}

	@Override
	public void netBefore() {
		ls.dialogShow(lotteryListHandler, "获取优惠券中");
	}

}
