package com.ralrelia.brc;

import android.util.Log;

import com.ralrelia.brc.http.HttpConfigs;
import com.ralrelia.brc.http.HttpConnectHelper;
import com.ralrelia.brc.http.OnHttpConnectListener;
import com.ralrelia.brc.utils.JsonParseUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import stub.ServerStub;

/** The server stand-in on 127.0.0.1 for one test, and requests that give an owner records on it. */
public final class Server {

	public static final String PWD = "123456";

	private Server() {
	}

	/**
	 * Starts the stand-in once the re-login that the app sends at start (no saved login) has gone
	 * unanswered, so that its answer cannot clear the local tables in the middle of a test.
	 */
	public static ServerStub start() throws IOException {
		Phone.waitFor(() -> ShadowLog.getLogsForTag("HttpConnectHelper").stream()
				.anyMatch(l -> l.type == Log.ERROR));
		ServerStub server = new ServerStub(18080);
		server.start();
		return server;
	}

	/** Sends one request as the app does (key, value, key, value...) and returns its responseResult. */
	public static String ask(String method, Object... keyValues) {
		try {
			JSONObject param = new JSONObject();
			for (int i = 0; i < keyValues.length; i += 2) {
				param.put((String) keyValues[i], keyValues[i + 1]);
			}
			HashMap<String, String> form = new HashMap<String, String>();
			form.put("MESSAGE", new JSONObject().put("header", new JSONObject())
					.put("requestParam", param).toString());
			final String[] answer = new String[1];
			HttpConnectHelper.getSingle().doConnectServer(1, HttpConfigs.HOST_SERVER + "Open/Brc",
					method + "/" + HttpConfigs.OPEN_TOKEN, form, new OnHttpConnectListener() {
						public void onSuccess(String response) {
							answer[0] = response;
						}

						public void onFaild(Exception e) {
							throw new AssertionError(e);
						}
					});
			if (new JSONObject(answer[0]).getInt("statusCode") != 1) {
				throw new AssertionError(answer[0]);
			}
			return JsonParseUtil.getSingle().getJsonString(answer[0], "responseResult");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Logs the phone in (the first login makes the account) and returns its owner id. */
	public static int owner(String phone) {
		return JsonParseUtil.getSingle().getJsonInt(ask("Login", "loginUser", phone, "passwd", PWD), "brcOwnerId");
	}

	/** Adds a device (12-character code) to the owner; returns it as the server answers it. */
	public static String device(int owner, String code) {
		return ask("AddBrcDevice", "deviceName", "车库", "deviceCode", code, "brcOwnerId", owner);
	}

	/** Creates an invite code of the device; returns {inviteCode, brcInviteId}. */
	public static String invite(int owner, String device) {
		return ask("AddInviteCode", "brcOwnerId", owner, "brcDeviceId",
				JsonParseUtil.getSingle().getJsonInt(device, "brcDeviceId"), "inviteName", "张三", "useEffecDay", "30");
	}
}
