/*
 * Holds one schedule entry as a Serializable bean, so it can be passed around as a serialized
 * extra. All fields are strings read through getters, except isaddschedule, which is a public
 * field.
 */
package cn.ralledor.phone.coach.ticket.bean;

import java.io.Serializable;

/**
 * 选中的班次（班次查询应答的一项）
 */
public class WebScheduleVo implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String centerscheduleplanid;
	private String code;
	private String departdate;
	private String departtime;
	private String departstation;
	private String reachstation;
	private String stationcode;
	/**
	 * The price is kept as text, so callers must parse it before doing arithmetic.
	 */
	private String discountprice;
	private String bustype;
	private String rundistance;
	private String seattype;
	private String islineschedule;
	private String isaddrefundmsg;
	/** "1" 为加班车 */
	public String isaddschedule;

	public String getId() {
		return id;
	}

	public String getCenterscheduleplanid() {
		return centerscheduleplanid;
	}

	public String getCode() {
		return code;
	}

	public String getDepartdate() {
		return departdate;
	}

	public String getDeparttime() {
		return departtime;
	}

	public String getDepartstation() {
		return departstation;
	}

	public String getReachstation() {
		return reachstation;
	}

	public String getStationcode() {
		return stationcode;
	}

	public String getDiscountprice() {
		return discountprice;
	}

	public String getBustype() {
		return bustype;
	}

	public String getRundistance() {
		return rundistance;
	}

	public String getSeattype() {
		return seattype;
	}

	public String getIslineschedule() {
		return islineschedule;
	}

	public String getIsaddrefundmsg() {
		return isaddrefundmsg;
	}
}
