/*
 * Builds a JSON object from key/value pairs kept in a HashMap, either added one by one or copied
 * from the top-level keys of a JSON string, and turns them back into text with toString.
 */
package com.ralrelia.brc.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPackUtil {
	private final String TAG = "JsonPackUtil";

	private Map<String, Object> map = null;

	public JsonPackUtil() {
		map = new HashMap<String, Object>();
	}

	/**
	 * A string that fails to parse is logged and leaves the map empty. Nested objects and arrays
	 * are stored as their org.json values and are not flattened.
	 */
	public JsonPackUtil(String jsonStr) {
		map = new HashMap<String, Object>();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				addElement(key, obj.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addElement(String key, Object obj) {
		if (key.trim() != null) {
			map.put(key, obj);
		} else {
			L.i(TAG, "key is null,don't put");
		}
	}

	public void removeElement(String key) {
		this.map.remove(key);
	}

	public void clean() {
		map.clear();
	}

	/**
	 * An empty map yields null rather than "{}". Key order in the output follows the HashMap, not
	 * the order of insertion.
	 */
	public String toString() {
		if (map.size() == 0) {
			return null;
		}
		JSONObject obj = new JSONObject(map);
		return obj.toString();
	}

	public static void main(String[] args) {
		String json = "{\"R\":\"UOD\",\"CN\":\"44332234343\",\"NID\":5534}";
		JsonPackUtil pack = new JsonPackUtil(json);
		L.i(pack.toString());
	}
}
