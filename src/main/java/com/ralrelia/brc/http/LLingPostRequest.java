/*
 * Holds one prepared POST and runs it on a new thread for each doRequest call, so listener
 * callbacks arrive off the main thread and calling it twice sends the request twice.
 */
package com.ralrelia.brc.http;

import java.util.HashMap;

/**
 * 在新线程中执行的POST请求
 */
public class LLingPostRequest {
	private final String url;
	private final String method;
	private final HashMap<String, String> params;
	private final OnHttpConnectListener listener;

	public LLingPostRequest(String url, String method,
			HashMap<String, String> params, OnHttpConnectListener listener) {
		this.url = url;
		this.method = method;
		this.params = params;
		this.listener = listener;
	}

	public void doRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpConnectHelper.getSingle().doConnectServer(1, url, method, params, listener);
			}
		}).start();
	}
}
