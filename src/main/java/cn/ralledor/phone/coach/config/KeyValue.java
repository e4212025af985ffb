package cn.ralledor.phone.coach.config;

/**
 * 保存的设置项的键名
 */
public class KeyValue {
	// 一次最多可买的乘客数
	public static String maxpassener = "maxpassener";
}
