package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * 个推SDK的替身（本地没有该SDK）：只记日志，不推送任何消息。
 * Stand-in for the Getui push SDK; it pushes nothing.
 */
public class PushManager {
	private static PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		Log.i("PushManager", "stand-in initialize: no push");
	}
}
