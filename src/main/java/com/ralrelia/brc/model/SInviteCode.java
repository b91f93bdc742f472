/*
 * Holds one shared invite code record. The JSON constructor reads the device code, invite code,
 * invite id, activation date, owner name, device id, WiFi name, valid days and online state
 * through the shared JsonParseUtil, keyed by the COLUMN_ constants. Most keys carry an s prefix,
 * so they differ from the InviteCode keys for the same kinds of data, while use_effec_day is the
 * same key in both. Fields other than id are public and also have getters and setters.
 */
package com.ralrelia.brc.model;

import com.ralrelia.brc.utils.JsonParseUtil;

/**
 * 共享邀请码对象
 */
public class SInviteCode {
	// 表名
	public static final String TABLE_NAME = "brc_sinvitecode_t";
	
	// 列名
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SDEVICECODE = "sDeviceCode";
	public static final String COLUMN_SINVITECODE = "sInviteCode";
	public static final String COLUMN_SBRCINVITEID = "sBrcInviteId";
	public static final String COLUMN_ACTIVATE_DATE = "activate_date";
	public static final String COLUMN_SBRCOWNERNAME = "sBrcOwnerName";
	public static final String COLUMN_SBRCDEVICEID = "sBrcDeviceId";
	public static final String COLUMN_USE_EFFEC_DAY = "use_effec_day";
	public static final String COLUMN_SWIFISSID = "sWifiSsid";
	public static final String COLUMN_SISONLINE = "sIsOnline";
	
	// 属性
	private int id;                // 键
	public String sDeviceCode;     // 共享硬件标识
	public String sInviteCode;    // 共享验证码
	public int    sBrcInviteId;  // 共享邀请码id
	/**
	 * The activation date is held as a String, and nothing here parses it.
	 */
	public String activate_date;   // 激活时间
	public String sBrcOwnerName; // 共享账户名称
	public int    sBrcDeviceId;    // 设备id
	public String use_effec_day;   // 有效日期
	public String sWifiSsid;       // 共享WiFi名称
	/**
	 * The online state is a String, like isOnline in BRCDevice, but it is read under the key
	 * sIsOnline.
	 */
	public String sIsOnline;
	/**
	 * Leaves every String null and both int ids 0.
	 */
	public SInviteCode(){}
	
	/**
	 * id stays 0 because no JSON key is read for it; COLUMN_ID is not used here.
	 */
	public SInviteCode(String json) {
		// 从JSON中读取数据
		JsonParseUtil jpu = JsonParseUtil.getSingle();
		this.sDeviceCode = jpu.getJsonString(json, COLUMN_SDEVICECODE);
		this.sInviteCode = jpu.getJsonString(json, COLUMN_SINVITECODE);
		// Both ids go through getJsonInt to fill int fields; the other seven values are read as
		// strings.
		this.sBrcInviteId = jpu.getJsonInt(json, COLUMN_SBRCINVITEID);
		this.activate_date = jpu.getJsonString(json, COLUMN_ACTIVATE_DATE);
		this.sBrcOwnerName = jpu.getJsonString(json, COLUMN_SBRCOWNERNAME);
		this.sBrcDeviceId = jpu.getJsonInt(json, COLUMN_SBRCDEVICEID);
		this.sWifiSsid = jpu.getJsonString(json, COLUMN_SWIFISSID);
		this.use_effec_day = jpu.getJsonString(json, COLUMN_USE_EFFEC_DAY); 
		this.sIsOnline = jpu.getJsonString(json, COLUMN_SISONLINE);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The getter and setter names keep the lowercase s after get and set, as in getsDeviceCode.
	 */
	public String getsDeviceCode() {
		return sDeviceCode;
	}

	public void setsDeviceCode(String sDeviceCode) {
		this.sDeviceCode = sDeviceCode;
	}

	public String getsInviteCode() {
		return sInviteCode;
	}

	public void setsInviteCode(String sInviteCode) {
		this.sInviteCode = sInviteCode;
	}

	public int getsBrcInviteId() {
		return sBrcInviteId;
	}

	public void setsBrcInviteId(int sBrcInviteId) {
		this.sBrcInviteId = sBrcInviteId;
	}

	public String getActivate_date() {
		return activate_date;
	}

	public void setActivate_date(String activate_date) {
		this.activate_date = activate_date;
	}

	public String getsBrcOwnerName() {
		return sBrcOwnerName;
	}

	public void setsBrcOwnerName(String sBrcOwnerName) {
		this.sBrcOwnerName = sBrcOwnerName;
	}

	public int getsBrcDeviceId() {
		return sBrcDeviceId;
	}

	public void setsBrcDeviceId(int sBrcDeviceId) {
		this.sBrcDeviceId = sBrcDeviceId;
	}

	public String getUse_effec_day() {
		return use_effec_day;
	}

	public void setUse_effec_day(String use_effec_day) {
		this.use_effec_day = use_effec_day;
	}

	public String getsWifiSsid() {
		return sWifiSsid;
	}

	public void setsWifiSsid(String sWifiSsid) {
		this.sWifiSsid = sWifiSsid;
	}

	public String getsIsOnline() {
		return sIsOnline;
	}

	public void setsIsOnline(String sIsOnline) {
		this.sIsOnline = sIsOnline;
	}

	@Override
	public String toString() {
		// Lists all ten fields, id included.
		return "SInviteCode [id=" + id + ", sDeviceCode=" + sDeviceCode + ", sInviteCode=" + sInviteCode
				+ ", sBrcInviteId=" + sBrcInviteId + ", activate_date=" + activate_date + ", sBrcOwnerName="
				+ sBrcOwnerName + ", sBrcDeviceId=" + sBrcDeviceId + ", use_effec_day=" + use_effec_day
				+ ", sWifiSsid=" + sWifiSsid + ", sIsOnline=" + sIsOnline + "]";
	}
	
}
