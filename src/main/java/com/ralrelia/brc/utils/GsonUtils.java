/*
 * Serializes any object to JSON, using a new default Gson for each call.
 */
package com.ralrelia.brc.utils;

import com.google.gson.Gson;

public class GsonUtils {

	public static String objectToJson(Object obj) {
		return new Gson().toJson(obj);
	}
}
