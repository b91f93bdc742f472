/*
 * Keeps two app-wide settings, a login flag and an owner id, in one ZhihuichengPreferences held by
 * an eagerly built singleton. Callers pass a Context on every call because the store is opened
 * anew each time.
 */
package com.ralrelia.brc.pref;

import android.content.Context;

public class PreferencesUtil {
	private static final String PREFERENCES_KEY_ISLOGIN = "login_pref";
	private static final String PREFERENCES_KEY_OWNER_ID = "owner_id";

	private static final PreferencesUtil instance = new PreferencesUtil();
	private ZhihuichengPreferences zp = null;

	private PreferencesUtil() {
		zp = new ZhihuichengPreferences();
	}

	public static PreferencesUtil getInstance() {
		return instance;
	}
	/**
	 * Returns false until setIsLogin has stored a value.
	 */
	public boolean isLogin(Context ctx){
		return zp.getBoolean(ctx, PREFERENCES_KEY_ISLOGIN, false);
	}
	public void setIsLogin(Context ctx,boolean value){
		zp.putBoolean(ctx, PREFERENCES_KEY_ISLOGIN, value);
	}
	public int getOwnerId(Context ctx,int defaultValue){
		return zp.getInt(ctx, PREFERENCES_KEY_OWNER_ID, defaultValue);
	}
	public void setOwnerId(Context ctx,int OwnerId){
		zp.putInt(ctx, PREFERENCES_KEY_OWNER_ID, OwnerId);
	}

}
