/*
 * Exercises the device screens under Robolectric against a ServerStub that is started before each
 * test and stopped after it. Each test logs a phone in by storing its owner id, and seeds the
 * local BRCDeviceDao when a device row is needed. It then clicks the screen's buttons and waits on
 * the toast or list state the screens produce. Failures are forced by stopping the server, or by
 * answering with a page that has no statusCode.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrelia.brc.activity.AddDeviceActivity;
import com.ralrelia.brc.activity.DeviceActivity;
import com.ralrelia.brc.db.BRCDeviceDao;
import com.ralrelia.brc.db.SInviteCodeDao;
import com.ralrelia.brc.model.BRCDevice;
import com.ralrelia.brc.model.SInviteCode;
import com.ralrelia.brc.pref.PreferencesUtil;
import com.ralrelia.brc.utils.JsonParseUtil;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Twelve characters long; the codes rejected below are empty or five characters, and the box's
	 * Wi-Fi name is "BRC_" followed by this code.
	 */
	private static final String CODE = "A1B2C3D4E5F6";
	private final RalreliaApplication app = (RalreliaApplication) RuntimeEnvironment.getApplication();
	private ServerStub server;

	@Before
	public void startServer() throws Exception {
		server = Server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs the phone in on the stand-in and keeps its owner id as the login screen does. */
	private int loggedIn(String phone) {
		// Registers the phone with the server for its owner id, then stores that id as the current
		// owner so later requests act for this user.
		int owner = Server.owner(phone);
		PreferencesUtil.getInstance().setOwnerId(app, owner);
		return owner;
	}

	/** The device list with one device that the stand-in knows. */
	private DeviceActivity oneDevice() {
		// The device record comes from the server, so delete and upgrade on this row reach a
		// device the server knows.
		new BRCDeviceDao(app).save(new BRCDevice(Server.device(loggedIn("13800138000"), CODE)));
		return Robolectric.setupActivity(DeviceActivity.class);
	}

	private static ListView list(DeviceActivity devices) {
		return devices.findViewById(R.id.activity_device_list);
	}

	private static void tapRow(DeviceActivity devices, int button) {
		ListView list = list(devices);
		// With no recycled view, the adapter builds row 0 afresh, so a button on it can be clicked
		// without a layout pass.
		list.getAdapter().getView(0, null, list).findViewById(button).performClick();
	}

	private AddDeviceActivity addDevice(Intent intent, String name, String code) {
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.activity_adddevice_dname_et)).setText(name);
		((EditText) add.findViewById(R.id.activity_adddevice_sn_et)).setText(code);
		// The activity is returned still running, so callers can wait for it to finish or check
		// that it stays open.
		add.findViewById(R.id.activity_adddevice_add_btn).performClick();
		return add;
	}

	@Test
	public void addDeviceReloadsListAndLinksBox() {
		Phone.bindHostService();
		loggedIn("13800138000");
		// the new box's Wi-Fi is in range
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ScanResult scan = new ScanResult();
		scan.SSID = "BRC_" + CODE;
		// One scan result whose SSID matches the code about to be added.
		shadowOf(wifi).setScanResults(Collections.singletonList(scan));
		DeviceActivity devices = Robolectric.setupActivity(DeviceActivity.class);
		devices.findViewById(R.id.activity_device_add_btn).performClick();
		// The add button's intent is kept so that the result can be delivered against it.
		Intent open = shadowOf(devices).getNextStartedActivity();
		AddDeviceActivity add = addDevice(open, "车库", CODE);
		Phone.waitFor(add::isFinishing);
		// Delivers the add screen's result code back to the device list, as onActivityResult
		// would; this is what reloads the list.
		shadowOf(devices).receiveResult(open, shadowOf(add).getResultCode(), null);
		assertEquals(CODE, ((BRCDevice) list(devices).getAdapter().getItem(0)).getDeviceCode());
		Phone.waitFor(() -> Phone.toasted(R.string.toast_adddevice_success));
		boolean joining = false;
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			// Configured SSIDs keep their surrounding double quotes, so the match includes them;
			// any one matching network sets joining.
			joining |= ("\"BRC_" + CODE + "\"").equals(c.SSID);
		}
		assertTrue(joining);
	}

	@Test
	public void bindSharedDeviceWithInviteCode() {
		int friend = Server.owner("13900139000");
		// The friend's device gets an invite, and the code read from its inviteCode JSON field is
		// then typed by another user into the device-code field.
		String code = JsonParseUtil.getSingle().getJsonString(
				Server.invite(friend, Server.device(friend, CODE)), "inviteCode");
		loggedIn("13800138000");
		AddDeviceActivity add = addDevice(new Intent(), "朋友家", code);
		Phone.waitFor(add::isFinishing);
		List<?> shared = new SInviteCodeDao(app).queryAll();
		assertEquals(code, ((SInviteCode) shared.get(0)).getsInviteCode());
		assertEquals(CODE, ((SInviteCode) shared.get(0)).getsDeviceCode());
		Phone.waitFor(() -> Phone.toasted(R.string.toast_adddevice_success));
	}

	@Test
	public void addDeviceRefusesBadInputAndTellsFailure() {
		loggedIn("13800138000");
		addDevice(new Intent(), "车库", "");
		Phone.waitFor(() -> Phone.toasted(R.string.show_error_adddevice_code));
		// Clears the toast record so the next wait sees a new toast, not the identical one just
		// shown.
		ShadowToast.reset();
		addDevice(new Intent(), "车库", "A1B2C");
		Phone.waitFor(() -> Phone.toasted(R.string.show_error_adddevice_code));
		addDevice(new Intent(), "", CODE);
		Phone.waitFor(() -> Phone.toasted(R.string.show_error_adddevice_name_null));
		// no server: the failure is told and the screen freed
		server.stop();
		// With the server down, the add screen does not finish right after the click.
		assertFalse(addDevice(new Intent(), "车库", CODE).isFinishing());
		Phone.waitFor(() -> Phone.toldAndFreed(R.string.toast_adddevice_faild));
	}

	@Test
	public void deleteDeviceReloadsList() {
		DeviceActivity devices = oneDevice();
		// laid out, the list's row shows under the title bar, inside the window
		Phone.idle();
		View row = list(devices).getChildAt(0);
		assertNotNull(row);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// The row's top in the window plus its height gives its bottom edge, which must not pass
		// the decor view's height.
		assertTrue(row.getHeight() > 0 && at[1] + row.getHeight() <= devices.getWindow().getDecorView().getHeight());
		tapRow(devices, R.id.list_device_del_btn);
		Phone.waitFor(() -> list(devices).getAdapter().getCount() == 0);
		assertEquals(0, new BRCDeviceDao(app).queryAll().size());
	}

	@Test
	public void failedDeleteIsToldAndKeepsTheDevice() throws Exception {
		DeviceActivity devices = oneDevice();
		server.stop();
		tapRow(devices, R.id.list_device_del_btn);
		Phone.waitFor(() -> Phone.toldAndFreed(R.string.toast_delete_faild));
		// a page without statusCode where the server's answer should be
		ShadowToast.reset();
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		page.createContext("/", e -> {
			e.sendResponseHeaders(200, 6);
			e.getResponseBody().write("<html>".getBytes());
			e.close();
		});
		page.start();
		try {
			tapRow(devices, R.id.list_device_del_btn);
			Phone.waitFor(() -> Phone.toldAndFreed(R.string.toast_delete_faild));
		} finally {
			page.stop(0);
		}
		// Neither failed delete removed the device from the list.
		assertEquals(1, list(devices).getAdapter().getCount());
	}

	@Test
	public void upgradeShowsToast() {
		tapRow(oneDevice(), R.id.list_device_upgrade_btn);
		Phone.waitFor(() -> Phone.toasted(R.string.toast_upgrade_success));
	}
}
