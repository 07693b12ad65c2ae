package com.zenrotor.huounion.sdk.util;

import android.util.Base64;

import com.zenrotor.huounion.sdk.domain.NotProguard;

import java.security.SecureRandom;

@NotProguard
public class Base64Util {

	public static final String CHARACTER = "utf-8";

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 生成大小写字母和数字的随机字符串
	 * @param pwd_len	字符串长度
	 * @return	随机字符串
     */
	public static String createBigSmallLetterStrOrNumberRandom (int pwd_len) {
		// 生成随机数
		String password = "";
		for (int i = 0; i < pwd_len; i++) {
			int intValue = (int) (RANDOM.nextDouble() * 58 + 65);//A-Za-z
			if (intValue >= 91 && intValue <= 96) {
				// 跳过字母之间的符号，重新生成这一位
				i--;
				continue;
			}
			if (intValue % 2 == 0) {
				//偶数随机大小写字母
				password += (char) intValue;
			}else{
				//奇数随机数字
				password += (int)(RANDOM.nextDouble() * 10);
			}
		}
		//字符串由数字和字母组成
		return password;
	}
    /*
     * Base64解密
     */

	public static byte[] decode(String key) {
		return Base64.decode(key.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 将字符串进行BASE64编码
	 *
	 * @param str 待编码的字符串. utf-8 编码
	 */
	public static String encode(byte[] str) {
		return Base64.encodeToString(str, Base64.NO_WRAP);
	}

	/**
	 * 将字符串进行BASE64编码
	 *
	 * @param str 待编码的字符串. utf-8 编码
	 */
	public static String encode(String str) {
		return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
	}
}
