/*
 * Wraps one named SharedPreferences file with typed get and put helpers plus clear. Each method
 * opens the file afresh from the given Context in multi-process mode, so no state is held between
 * calls. Each write builds an editor, sets one key and commits synchronously on the calling thread
 * before returning.
 */
package com.ralrelia.brc.pref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

@SuppressLint("WorldWriteableFiles")
public class ZhihuichengPreferences {
	/**
	 * All helpers share this file name, so keys from every caller live in one store and clear
	 * removes all of them.
	 */
	private final String PREFERENCES_NAME = "preferences_zhihuicheng";

	public void putString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(Context ctx, String key, String defValue) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getString(key, defValue);
	}

	public void putInt(Context ctx, String key, int value) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(Context ctx, String key, int defValue) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getInt(key, defValue);
	}

	/**
	 * The Boolean value is unboxed when passed to the editor, so null throws NullPointerException;
	 * a null default in getBoolean fails the same way.
	 */
	public void putBoolean(Context ctx, String key, Boolean value) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(Context ctx, String key, Boolean defaultValue) {

		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * Drops every key in the file, including the login flag and owner id kept by PreferencesUtil.
	 */
	public void clear(Context ctx) {
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
		Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
}
