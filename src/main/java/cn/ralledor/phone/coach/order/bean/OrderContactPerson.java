/*
 * Holds the contact of an order and is kept as AppLiveData.person. OrderServer.orderParams turns
 * it into JSON with Gson as the contact parameter, so the four field names become the JSON keys
 * the server receives, and renaming a field changes that request.
 */
package cn.ralledor.phone.coach.order.bean;

/**
 * 订单联系人
 */
public class OrderContactPerson {
	private String passengername;
	private String passengerphone;
	private String passengerIdnum;
	private String passengeremail;

	public String getPassengername() {
		return passengername;
	}

	public void setPassengername(String passengername) {
		this.passengername = passengername;
	}

	public String getPassengerphone() {
		return passengerphone;
	}

	public void setPassengerphone(String passengerphone) {
		this.passengerphone = passengerphone;
	}

	public String getPassengerIdnum() {
		return passengerIdnum;
	}

	public void setPassengerIdnum(String passengerIdnum) {
		this.passengerIdnum = passengerIdnum;
	}

	public String getPassengeremail() {
		return passengeremail;
	}

	public void setPassengeremail(String passengeremail) {
		this.passengeremail = passengeremail;
	}
}
