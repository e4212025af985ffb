/*
 * Null-tolerant string helpers and a dotted version comparison.
 */
package cn.ralledor.phone.app.util;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text counts as empty.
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

	/** 按点分段比较版本名，数字段按数值比较（"1.10" 大于 "1.9"），缺少的段当作 "0" */
	public static int compareVersion(String a, String b) {
		// The dot is escaped because split takes a regex.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// 不带前导零的数字，位数多的更大；位数相同时按字符比较即按数值比较
			int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
