/*
 * Holds the server base URL and the token and signature sent in every request header; the token is
 * also appended to each URL.
 */
package com.ralrelia.brc.http;

/**
 * 服务器配置
 */
public class HttpConfigs {
	/**
	 * 服务器地址，以"/"结尾。取自系统属性 brc.server；运行和测试时指向 127.0.0.1 上的服务器替身
	 */
	public static final String HOST_SERVER = System.getProperty("brc.server", "http://127.0.0.1:18080/");

	// 占位值，不写真实值
	public static final String OPEN_TOKEN = "YOUR_TOKEN";
	public static final String SIGNATURE = "YOUR_SIGNATURE";
}
