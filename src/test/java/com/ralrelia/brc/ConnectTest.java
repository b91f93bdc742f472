package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;
import android.view.View;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.WelcomeActivity;
import com.ralrelia.brc.control.HostSocketClient;
import com.ralrelia.brc.wifi.WifiAdmin;

import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.BoxStub;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@BeforeClass
	public static void noServer() {
		Box.noServer();
	}

	/** At start, logged in: join, socket, auth, heartbeat; the title icon follows the link. */
	@Test
	public void joinsTheBoxAtStartAndTheIconFollowsTheLink() throws Exception {
		BoxStub box = new BoxStub(1112);
		box.start();
		try {
			Box.setUp(true);
			Box.onBoxNetwork();
			Robolectric.setupActivity(WelcomeActivity.class);
			RalreliaApplication app = Phone.bindHostService();
			Box.linkUp();
			Phone.waitFor(() -> Box.logged("连接状态变化:1"));
			// Home opens after the welcome screen, when the link is already up
			HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
			View icon = home.findViewById(R.id.include_fragment_home_title_menu);
			Phone.waitFor(() -> Box.background(icon) == R.drawable.icon_connect_statu);

			// The box goes away: the link reports itself closed, with no write made.
			box.stop();
			Phone.waitFor(() -> Box.background(icon) == R.drawable.icon_not_connect_statu);
			assertFalse((Boolean) ReflectionHelpers.getField(app.getHostControl(), "isHSConnected"));
		} finally {
			box.stop();
		}
	}

	/**
	 * At start on the home network: the phone adds the box's network (Android numbers the first 0)
	 * and joins it; the sticky report of the home network starts no link, the join does. A later
	 * join reuses the network.
	 */
	@Test
	public void joinsTheBoxFromAnotherNetwork() throws Exception {
		BoxStub box = new BoxStub(1112);
		box.start();
		try {
			Box.setUp(true);
			Box.onNetwork("HOME");
			RuntimeEnvironment.getApplication().sendStickyBroadcast(Box.connected());
			Phone.bindHostService();
			WifiAdmin wifi = WifiAdmin.getSingle(RuntimeEnvironment.getApplication());
			assertEquals(0, wifi.getNetWorkId());
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(Box.connected()));
			Box.connect();
			// a later join finds the network added
			wifi.connectToWifiForSSID(Box.SSID, "A12345678");
			assertEquals(1, wifi.getConfiguration().size());
		} finally {
			box.stop();
		}
	}

	/** stop() before any link, and on a link with nothing written yet. */
	@Test
	public void stopsBeforeALinkAndBeforeAWrite() throws Exception {
		BoxStub box = new BoxStub(1112);
		box.start();
		try {
			HostSocketClient link = new HostSocketClient();
			link.stop();
			link.start();
			Phone.waitFor(() -> ReflectionHelpers.getField(link, "socket") != null);
			link.stop();
			assertTrue(((Socket) ReflectionHelpers.getField(link, "socket")).isClosed());
		} finally {
			box.stop();
		}
	}

	@Test
	public void anOpenNetworkIsJoinedWithoutAKey() {
		WifiConfiguration open = WifiAdmin.getSingle(RuntimeEnvironment.getApplication())
				.createWifiConfiguration("\"Open\"", "");
		assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertFalse(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
	}
}
