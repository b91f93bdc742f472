/*
 * Holds one device record. The JSON constructor reads the name, code, numeric device id, WiFi name
 * and online state through the shared JsonParseUtil instance, using the COLUMN_ constants as JSON
 * keys. The no-argument constructor plus the setters builds a record field by field.
 */
package com.ralrelia.brc.model;

import com.ralrelia.brc.utils.JsonParseUtil;

/**
 * 设备对象
 */
public class BRCDevice {
	// 表名
	public static final String TABLE_NAME = "brc_device_t";
	
	// 列名
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_DEVICENAME = "deviceName";
	public static final String COLUMN_DEVICECODE = "deviceCode";
	public static final String COLUMN_WIFISSID = "wifiSsid";
	public static final String COLUMN_BRCDEVICEID = "brcDeviceId";
	public static final String COLUMN_ISONLINE = "isOnline";
	
	// 属性
	private int id;
	private String deviceName;
	private String deviceCode;
	private String wifiSsid;
	private int  brcDeviceId;
	/**
	 * The online state is kept as a String, not a boolean, so callers compare text.
	 */
	private String isOnline;
	
	public BRCDevice(){}
	
	/**
	 * id is not read from JSON and stays 0 until setId is called; COLUMN_ID has no matching read
	 * here.
	 */
	public BRCDevice(String json) {
		// 从JSON中读取数据
		JsonParseUtil jpu = JsonParseUtil.getSingle();
		// 设置设备名称、设备代码、设备id、wifi名称、在线状态
		this.deviceName = jpu.getJsonString(json, COLUMN_DEVICENAME);
		this.deviceCode = jpu.getJsonString(json, COLUMN_DEVICECODE);
		// This is read with getJsonInt because the device id is an int field, unlike the string
		// fields around it.
		this.brcDeviceId= jpu.getJsonInt(json, COLUMN_BRCDEVICEID);
		this.wifiSsid = jpu.getJsonString(json, COLUMN_WIFISSID);
		this.isOnline=jpu.getJsonString(json, COLUMN_ISONLINE);
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getDeviceName() {
		return deviceName;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public String getDeviceCode() {
		return deviceCode;
	}
	
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
	public String getWifiSsid() {
		return wifiSsid;
	}
	
	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public int getBrcDeviceId() {
		return brcDeviceId;
	}

	public void setBrcDeviceId(int brcDeviceId) {
		this.brcDeviceId = brcDeviceId;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	@Override
	public String toString() {
		// Includes id, so a record built from JSON prints id=0 until setId is called.
		return "BRCDevice [id=" + id + ", deviceName=" + deviceName + ", deviceCode=" + deviceCode + ", wifiSsid="
				+ wifiSsid + ", brcDeviceId=" + brcDeviceId + ", isOnline=" + isOnline + "]";
	}

	
}
