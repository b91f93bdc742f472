/*
 * Validates login input: a phone number must be 1 followed by exactly ten digits, and a password
 * must have 6 to 16 characters.
 */
package com.ralrelia.brc.utils;

/**
 * 输入校验
 */
public class MethodUtils {

	/**
	 * 11位大陆手机号
	 */
	public static boolean matchPhoneNumber(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/**
	 * 密码长度为6到16位
	 */
	public static boolean matchUserPassword(String pwd) {
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
	}
}
