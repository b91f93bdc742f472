/*
 * Stateless singleton that reads one value from a JSON object string per call. Every getter parses
 * the whole string again, so reading several keys costs one parse each. On malformed JSON, a
 * missing key or a value of the wrong type, the error is logged and a default is returned.
 */
package com.ralrelia.brc.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
	private final String TAG = "JsonParseUtil";
	private static JsonParseUtil instance = new JsonParseUtil();

	private JsonParseUtil() {

	}

	public static JsonParseUtil getSingle() {
		return instance;
	}

	/**
	 * Returns null on failure, so callers must null-check the result.
	 */
	public String getJsonString(String params, String key) {
		String resultStr = null;
		try {
			JSONObject jsonObject = new JSONObject(params);
			resultStr = jsonObject.getString(key);
		} catch (JSONException e) {
			L.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return resultStr;
	}
	
	/**
	 * Failure returns 0, which can't be told apart from a stored 0; getJsonInt uses the same
	 * default.
	 */
	public long getJsonLong(String params, String key) {
		long result = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			result = jsonObject.getLong(key);
		} catch (JSONException e) {
			L.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	public int getJsonInt(String params, String key) {
		int result = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			result = jsonObject.getInt(key);
		} catch (JSONException e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * The result is never null. A failure before the loop gives an empty list, and a failure at
	 * some element keeps the elements read before it.
	 */
	public List<String> getJsonStrArray(String jsonStr, String key) {
		List<String> arrList = new ArrayList<String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray array = jsonObject.getJSONArray(key);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				arrList.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrList;
	}

	public boolean getJsonBoolean(String jsonStr, String key) {
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = jsonObject.getBoolean(key);
		} catch (JSONException e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Defaults to true, so unparseable input reads as null. isNull is also true for a missing key
	 * or an explicit JSON null.
	 */
	public boolean hasNull(String jsonStr, String key) {
		boolean result = true;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			result = jsonObject.isNull(key);
		} catch (JSONException e) {
			L.e(TAG, e.getMessage());
		}
		return result;
	}

	public static void main(String[] args) {

		String str = "{ \"R\": \"MA\", \"MAC\": \"020aeb82b242\" }";

		JsonParseUtil jp = getSingle();

		L.i(jp.getJsonString(str, "R"));
		L.i(jp.getJsonString(str, "MAC"));
	}
}
