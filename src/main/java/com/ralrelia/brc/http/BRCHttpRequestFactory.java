/*
 * Sends the Login and validation-code calls through one shared Volley queue: each public method
 * builds the MESSAGE form field with BRCPostRequestFactory.buildMessage and posts it, and Volley
 * delivers the reply or error to the given listeners on the main thread.
 */
package com.ralrelia.brc.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralrelia.brc.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley请求工厂，共用一个RequestQueue
 */
public class BRCHttpRequestFactory {
	private static BRCHttpRequestFactory instance = null;
	private final RequestQueue queue;

	private BRCHttpRequestFactory(Context context) {
		// The application context is used so the long-lived queue does not keep alive the Activity
		// that first asked for it.
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so that concurrent first calls create only one factory and one queue.
	 */
	public static synchronized BRCHttpRequestFactory getSingle(Context context) {
		if (instance == null) {
			instance = new BRCHttpRequestFactory(context);
		}
		return instance;
	}

	private void post(String method, final HashMap<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The URL is HOST_SERVER + "Open/Brc/" + method + "/" + OPEN_TOKEN; for example, Login
		// gives .../Open/Brc/Login/ followed by the token.
		queue.add(new StringRequest(Request.Method.POST,
				HttpConfigs.HOST_SERVER + "Open/Brc/" + method + "/" + HttpConfigs.OPEN_TOKEN,
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void doReqValidateCode(String phone, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		post("ReqValidateCode", BRCPostRequestFactory.buildMessage(
				Constants.KEY_OWNERTELEPHONE, phone), listener, errorListener);
	}

	/**
	 * 登录
	 */
	public void doLoginRequest(String phone, String pwd, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		post("Login", BRCPostRequestFactory.buildMessage(Constants.KEY_LOGINUSER, phone,
				Constants.KEY_PASSWD, pwd), listener, errorListener);
	}
}
