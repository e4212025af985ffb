/*
 * Getter-only winner row; DrawLottryActivity joins phone, prize and time into one list line.
 */
package cn.ralledor.phone.coach.festicity.bean;

/**
 * 中奖名单的一条：中奖人（隐去部分的手机号）、奖品、时间
 */
public class Laureates {
	private String phone;
	private String prize;
	private String time;

	public String getPhone() {
		return phone;
	}

	public String getPrize() {
		return prize;
	}

	public String getTime() {
		return time;
	}
}
