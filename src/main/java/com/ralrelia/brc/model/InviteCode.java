/*
 * Holds one invite code record. The JSON constructor fills the invite code, invite id, device id,
 * WiFi name, device code, owner name and valid-day count through the shared JsonParseUtil, using
 * the COLUMN_ constants as keys. Fields other than id are public, so they can be read or written
 * directly as well as through the getters and setters.
 */
package com.ralrelia.brc.model;

import com.ralrelia.brc.utils.JsonParseUtil;

/**
 * 邀请码对象
 */
public class InviteCode {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME="inviteCode_t";
	
	/**
	 * 列名
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_INVITECODE = "inviteCode";
	/**
	 * These keys, with wifiSsid and brcDeviceId below, are the same strings BRCDevice uses, so the
	 * same JSON field names fill both objects.
	 */
	public static final String COLUMN_DEVICECODE = "deviceCode";
	public static final String COLUMN_BRCINVITEID = "brcInviteId";
	public static final String COLUMN_BRCOWNERNAME = "brcOwnerName";
	public static final String COLUMN_USE_EFFEC_DAY = "use_effec_day";
	public static final String COLUMN_WIFISSID = "wifiSsid";
	public static final String COLUMN_BRCDEVICEID = "brcDeviceId";
	
	/**
	 * 邀请码详细信息
	 */
	private int id;
	public String inviteCode;  //邀请码
	public String deviceCode;//设备号
	public int brcInviteId;//邀请码id
	public String brcOwnerName;//邀请码主人
	/**
	 * The valid days are held as a String, not a number, so any arithmetic must parse the value
	 * first.
	 */
	public String use_effec_day;//有效天数
	public String wifiSsid; //设备wifi名
	public int brcDeviceId;//设备id
	
	/**
	 * Leaves every String null and both int ids 0, for the setters to fill.
	 */
	public InviteCode() {}

	/**
	 * id stays 0 here because no JSON key is read for it; set it with setId.
	 */
	public InviteCode(String json) {
		//从JSON中读出数据
	    JsonParseUtil jsonUtil=JsonParseUtil.getSingle();
	    this.inviteCode=jsonUtil.getJsonString(json, COLUMN_INVITECODE);
	    // The two ids use getJsonInt to match their int fields; the rest are read as strings.
	    this.brcInviteId=jsonUtil.getJsonInt(json, COLUMN_BRCINVITEID);
	    this.brcDeviceId=jsonUtil.getJsonInt(json, COLUMN_BRCDEVICEID);
	    this.wifiSsid=jsonUtil.getJsonString(json, COLUMN_WIFISSID);
	    this.deviceCode=jsonUtil.getJsonString(json, COLUMN_DEVICECODE);
	    this.brcOwnerName=jsonUtil.getJsonString(json, COLUMN_BRCOWNERNAME);
	    this.use_effec_day=jsonUtil.getJsonString(json, COLUMN_USE_EFFEC_DAY);
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	
	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
	public int getBrcInviteId() {
		return brcInviteId;
	}

	public void setBrcInviteId(int brcInviteId) {
		this.brcInviteId = brcInviteId;
	}

	public String getBrcOwnerName() {
		return brcOwnerName;
	}

	public void setBrcOwnerName(String brcOwnerName) {
		this.brcOwnerName = brcOwnerName;
	}

	public String getUse_effec_day() {
		return use_effec_day;
	}

	public void setUse_effec_day(String use_effec_day) {
		this.use_effec_day = use_effec_day;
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

	@Override
	public String toString() {
		return "InviteCode [id=" + id + ", inviteCode=" + inviteCode + ", deviceCode=" + deviceCode + ", brcInviteId="
				+ brcInviteId + ", brcOwnerName=" + brcOwnerName + ", use_effec_day=" + use_effec_day + ", wifiSsid="
				+ wifiSsid + ", brcDeviceId=" + brcDeviceId + "]";
	}
	
}
