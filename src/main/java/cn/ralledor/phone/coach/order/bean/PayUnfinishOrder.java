/*
 * Holds the unfinished-order reply, with every value kept as a String. Only remainTime has a
 * getter, so callers parse the seconds themselves; the other fields are set but not read from this
 * class.
 */
package cn.ralledor.phone.coach.order.bean;

/**
 * 继续支付时服务器返回的未完成订单信息：首单减免、剩余支付秒数、售票网点
 */
public class PayUnfinishOrder {
	private String isEffective;
	private String amount;
	private String remainTime;
	private String netName;
	private String netAddress;

	public void setIsEffective(String isEffective) {
		this.isEffective = isEffective;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	public void setNetAddress(String netAddress) {
		this.netAddress = netAddress;
	}
}
