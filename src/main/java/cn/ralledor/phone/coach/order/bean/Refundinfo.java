/*
 * Read-only refund reply that OrderServer fills from JSON with Gson, which writes fields by name.
 * Casings such as REFUNDcost and refundMONEY must therefore match the reply's keys exactly. The
 * amounts are boxed Doubles that stay null when a key is absent, and issame stays false.
 */
package cn.ralledor.phone.coach.order.bean;

/**
 * A ticket's refund check or refund result.
 */
public class Refundinfo {
	private String checkresult;
	private String checkmess;
	private String subcode;
	private Double oriprice;
	private Double REFUNDcost;
	private Double refundMONEY;
	private String premium;
	private String ticketid;
	private String orderno;
	private boolean issame;

	public String getCheckresult() {
		return checkresult;
	}

	public String getCheckmess() {
		return checkmess;
	}

	public String getSubcode() {
		return subcode;
	}

	public Double getOriprice() {
		return oriprice;
	}

	public Double getREFUNDcost() {
		return REFUNDcost;
	}

	public Double getRefundMONEY() {
		return refundMONEY;
	}

	public String getPremium() {
		return premium;
	}

	public String getTicketid() {
		return ticketid;
	}

	public String getOrderno() {
		return orderno;
	}

	public boolean getIssame() {
		return issame;
	}
}
