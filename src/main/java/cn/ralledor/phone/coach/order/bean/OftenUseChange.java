/*
 * Carries one page of saved passengers with the page count, or only the message when there are
 * none. oftenUses stays null unless it is set.
 */
package cn.ralledor.phone.coach.order.bean;

import java.util.ArrayList;

/**
 * 常用乘客查询的结果：一页乘客与页数，无乘客时只有提示
 */
public class OftenUseChange {
	private String message;
	private ArrayList<OftenUse> oftenUses;
	private int count;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<OftenUse> getOftenUses() {
		return oftenUses;
	}

	public void setOftenUses(ArrayList<OftenUse> oftenUses) {
		this.oftenUses = oftenUses;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
