/*
 * Builds the server's request bodies and request objects. buildMessage wraps the token and
 * signature header and the call's parameters into one JSON string under the MESSAGE form key. Each
 * create method turns a method name and key-value pairs into an LLingPostRequest, which the caller
 * must start with doRequest. The same buildMessage feeds the Volley path in BRCHttpRequestFactory.
 */
package com.ralrelia.brc.http;

import com.ralrelia.brc.utils.Constants;
import com.ralrelia.brc.utils.GsonUtils;

import java.util.HashMap;

/**
 * 服务器请求工厂：MESSAGE = {"header":{token,signature},"requestParam":{..}}
 */
public class BRCPostRequestFactory {
	private static BRCPostRequestFactory instance = new BRCPostRequestFactory();

	private BRCPostRequestFactory() {
	}

	public static BRCPostRequestFactory getSingle() {
		return instance;
	}

	/**
	 * 组织MESSAGE表单字段，keyValues为 键, 值, 键, 值...
	 */
	static HashMap<String, String> buildMessage(Object... keyValues) {
		HashMap<String, Object> header = new HashMap<String, Object>();
		header.put(Constants.KEY_TOKEN, HttpConfigs.OPEN_TOKEN);
		header.put(Constants.KEY_SIGNATURE, HttpConfigs.SIGNATURE);
		HashMap<String, Object> requestParam = new HashMap<String, Object>();
		// Pairs are read two at a time, and an odd trailing key is dropped, so (a, 1, b) yields
		// only a=1; keys must be Strings or the cast throws.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// Values stay Objects, so Gson writes int ids as JSON numbers and Strings as JSON
			// strings.
			requestParam.put((String) keyValues[i], keyValues[i + 1]);
		}
		HashMap<String, HashMap<String, Object>> message = new HashMap<String, HashMap<String, Object>>();
		message.put(Constants.KEY_HEADER, header);
		message.put(Constants.KEY_REQ_PARAMS, requestParam);
		HashMap<String, String> params = new HashMap<String, String>();
		// Key order inside the JSON follows HashMap iteration, not argument order.
		params.put(Constants.KEY_MESSAGE, GsonUtils.objectToJson(message));
		return params;
	}

	private LLingPostRequest create(String method, OnHttpConnectListener l, Object... keyValues) {
		// HttpConnectHelper joins url and method with "/", so Login ends up at HOST_SERVER +
		// "Open/Brc/Login/" + OPEN_TOKEN, the same path the Volley factory uses.
		return new LLingPostRequest(HttpConfigs.HOST_SERVER + "Open/Brc",
				method + "/" + HttpConfigs.OPEN_TOKEN, buildMessage(keyValues), l);
	}

	public LLingPostRequest createLoginRequest(String phone, String pwd, OnHttpConnectListener l) {
		return create("Login", l, Constants.KEY_LOGINUSER, phone, Constants.KEY_PASSWD, pwd);
	}

	public LLingPostRequest createAddDeviceRequest(String deviceName, String deviceCode,
			int brcOwnerId, OnHttpConnectListener l) {
		return create("AddBrcDevice", l, Constants.KEY_DEVICENAME, deviceName,
				Constants.KEY_DEVICECODE, deviceCode, Constants.KEY_OWNERID, brcOwnerId);
	}

	public LLingPostRequest createBindInviteCodeRequest(String deviceName, String inviteCode,
			int brcOwnerId, OnHttpConnectListener l) {
		return create("BindInviteCode", l, Constants.KEY_INVITECODE, inviteCode,
				Constants.KEY_DEVICENAME, deviceName, Constants.KEY_OWNERID, brcOwnerId);
	}

	public LLingPostRequest createAddInviteCodeRequest(int brcOwnerId, int brcDeviceId,
			String inviteName, String useEffecDay, OnHttpConnectListener l) {
		return create("AddInviteCode", l, Constants.KEY_OWNERID, brcOwnerId,
				Constants.KEY_DEVICEID, brcDeviceId, Constants.KEY_INVITENAME, inviteName,
				Constants.KEY_USEEFFECDAY, useEffecDay);
	}

	public LLingPostRequest createDelBrcDeviceRequest(int brcOwnerId, int brcDeviceId,
			OnHttpConnectListener l) {
		return create("DelBrcDevice", l, Constants.KEY_OWNERID, brcOwnerId,
				Constants.KEY_DEVICEID, brcDeviceId);
	}

	public LLingPostRequest createDelInviteCodeRequest(int brcOwnerId, int brcInviteId,
			OnHttpConnectListener l) {
		return create("DelInviteCode", l, Constants.KEY_OWNERID, brcOwnerId,
				Constants.KEY_INVITEID, brcInviteId);
	}
}
