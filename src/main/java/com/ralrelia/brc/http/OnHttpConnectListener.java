package com.ralrelia.brc.http;

/**
 * Receives the outcome of an HTTP request, either the response text or the exception.
 */
public interface OnHttpConnectListener {
	/**
	 * 请求成功
	 * @param response 请求结果
	 */
	public void onSuccess(String response);
	
	/**
	 * 请求失败
	 * @param e 请求失败Exception
	 */
	public void onFaild(Exception e);
}
