/*
 * Public fields only; amount is a float and enddate stays a string.
 */
package cn.ralledor.phone.coach.festicity.bean;

/**
 * 会员的一张优惠券（Gson 按字段名读取）
 */
public class Coupon {
	public int id;
	public String name;
	public float amount;
	public String enddate;
}
