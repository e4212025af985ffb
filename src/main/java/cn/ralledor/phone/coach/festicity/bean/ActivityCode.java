/*
 * Public fields only, so whatever fills it writes code and iseffective directly.
 */
package cn.ralledor.phone.coach.festicity.bean;

/**
 * 一个活动是否有效
 */
public class ActivityCode {
	public String code;
	public boolean iseffective;
}
