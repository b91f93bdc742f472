package com.ralrelia.brc;

import static org.junit.Assert.assertFalse;

import android.view.View;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
