/*
 * Hashes the text's UTF-8 bytes through the MD5 helper, so equal text gives an equal digest on any
 * device.
 */
package cn.ralledor.phone.app.tool;

import cn.ralledor.phone.weixin.MD5;

import java.nio.charset.Charset;

public class Md5Encrypt {

	/** UTF-8 文本的 MD5（小写十六进制） */
	public static String md5(String text) {
		return MD5.getMessageDigest(text.getBytes(Charset.forName("UTF-8")));
	}
}
