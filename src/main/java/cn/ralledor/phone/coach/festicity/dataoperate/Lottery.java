/*
 * Declares the activity requests as abstract methods, each taking prebuilt name-value parameters
 * and a Handler for the reply. They are protected, so only subclasses and code in this package can
 * call them through this type.
 */
package cn.ralledor.phone.coach.festicity.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 活动的请求：抽奖、分享链接、中奖名单、优惠券、分享奖励
 */
public abstract class Lottery extends EndHanle {

	protected abstract void getLotteryResult(List<NameValuePair> nameValuePairs, Handler handler);

	protected abstract void getShareURL(List<NameValuePair> nameValuePairs, Handler handler);

	protected abstract void checkLottery(List<NameValuePair> nameValuePairs, Handler handler);

	protected abstract void getMyCoupon(List<NameValuePair> nameValuePairs, Handler handler);

	protected abstract void shareSuccess(List<NameValuePair> nameValuePairs, Handler handler);
}
