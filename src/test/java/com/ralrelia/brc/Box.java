package com.ralrelia.brc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.pref.PreferencesUtil;
import com.ralrelia.brc.wifi.WifiAdmin;

import java.lang.reflect.Field;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/** The phone's side of the Wi-Fi link to the box: the stored box, the scan, the join. */
final class Box {

	static final String CODE = "A1B2C3D4E5F6";
	static final String SSID = "BRC_" + CODE;

	private Box() {
	}

	/** The server stand-in is not ours: the app's start-up re-login finds no server. */
	static void noServer() {
		System.setProperty("brc.server", "http://127.0.0.1:1/");
	}

	/** Logged in with one stored box, whose SSID the Wi-Fi scan holds when inRange. */
	static void setUp(boolean inRange) {
		Context app = RuntimeEnvironment.getApplication();
		PreferencesUtil.getInstance().setIsLogin(app, true);
		BRCDevice device = new BRCDevice();
		device.setDeviceName("车库");
		device.setDeviceCode(CODE);
		device.setWifiSsid(SSID);
		device.setIsOnline("0");
		new BRCDeviceDao(app).save(device);
		scan(inRange ? SSID : "OTHER");
		RalreliaApplication.updateConnetStatuUI = 0;
	}

	/** The Wi-Fi scan finds one network. */
	static void scan(String ssid) {
		wifi().setScanResults(Collections.singletonList(ShadowScanResult.newInstance(
				ssid, "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));
	}

	/** WifiAdmin keeps the WifiManager of the first context in the JVM: this is its shadow. */
	static ShadowWifiManager wifi() {
		WifiAdmin.getSingle(RuntimeEnvironment.getApplication());
		try {
			Field manager = WifiAdmin.class.getDeclaredField("mWifiManager");
			manager.setAccessible(true);
			return shadowOf((WifiManager) manager.get(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The phone is already on the box's network. */
	static void onBoxNetwork() {
		onNetwork(SSID);
	}

	static void onNetwork(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		wifi().setConnectionInfo(info);
	}

	/** Logged in with the box in range: Home opens and the phone completes the join to the box. */
	static HomeActivity linkedHome() {
		setUp(true);
		Phone.bindHostService();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		connect();
		return home;
	}

	/** The phone completes the join to the box's network, then the link comes up. */
	static void connect() {
		RuntimeEnvironment.getApplication().sendBroadcast(connected());
		linkUp();
	}

	/** Android's report that the phone's Wi-Fi is connected. */
	static Intent connected() {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
	}

	/** Waits until the box has answered auth, which starts the heartbeat. */
	static void linkUp() {
		Phone.waitFor(() -> logged("正在发送心跳包"));
	}

	static boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (msg.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	/** The drawable resource a view's background was made from. */
	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
