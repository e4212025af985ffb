package cn.ralledor.phone.app.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 当作 "" */
	public static String getString(String str) {
		return str == null ? "" : str;
	}

	/** 两个都为 null 时相等 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
