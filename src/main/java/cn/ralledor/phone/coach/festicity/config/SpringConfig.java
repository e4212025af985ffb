/*
 * Constant activity ids and relative request paths. The three id strings equal the names of the
 * AppLiveData flags registeractivity, lotteryactivity and shareactivity.
 */
package cn.ralledor.phone.coach.festicity.config;

/**
 * 活动的编号和地址（地址相对 UrlConfig.MAIN_HOST）
 */
public class SpringConfig {
	public static final String REGISTERACTIVITY_ID = "registeractivity";
	public static final String LOTERRYACITIVITY_ID = "lotteryactivity";
	public static final String SHAREACTIIVITY_ID = "shareactivity";
	// 哪些活动有效
	public static final String QUERYACTIVITY_URL = "activity/queryActivity/0";
	// 用户的优惠券（type 3：可用的）
	public static final String QUERYCOUPON_URL = "coupon/queryCoupon/0";
}
