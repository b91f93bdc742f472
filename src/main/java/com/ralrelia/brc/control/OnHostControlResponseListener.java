package com.ralrelia.brc.control;

/**
 * 控制器响应监听器
 * @ClassName:        OnHostControlResponseListener 
 */
public interface OnHostControlResponseListener {
	
	/**
	 * 当处理成功时
	 * @Title:            onResponse 
	 */
	public void onResponse(CommondType operateName, HCState state, byte[] responseData);
	
	/**
	 * 当处理失败时
	 * @Title:            onFaild 
	 */
	public void onFaild(HCFaildState state);
}
