/*
 * Connection outcomes raised by GATT events and the Bluetooth-open timeout.
 */
package com.ralrelia.brc.ble;

/**
 * BLE状态改变的接口。
 */
public interface OnBLEStateListener 
{
	/**
	 * 设备已经断开。
	 */
	public void onDisConnected();
	
	/**
	 * 设备已经连接上。
	 */
	public void onConnected();
	
	public void onConnFaild();
}
