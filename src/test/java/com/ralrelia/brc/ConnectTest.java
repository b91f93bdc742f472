package com.ralrelia.brc;

import android.view.MotionEvent;
import android.view.View;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.BoxStub;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@BeforeClass
	public static void noServer() {
		Box.noServer();
	}

	private static void tap(View wheel) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 60, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 60, 0));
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
			Phone.bindHostService();
			Box.linkUp();
			Phone.waitFor(() -> Box.logged("连接状态变化:1"));
			// Home opens after the welcome screen, when the link is already up
			HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
			View icon = home.findViewById(R.id.include_fragment_home_title_menu);
			Phone.waitFor(() -> Box.background(icon) == R.drawable.icon_connect_statu);

			// The box goes away; the app finds the link closed when a write to it fails.
			box.stop();
			View wheel = home.findViewById(R.id.wheelMenu);
			Phone.waitFor(() -> {
				tap(wheel);
				Thread.sleep(200);
				return Box.background(icon) == R.drawable.icon_not_connect_statu;
			});
		} finally {
			box.stop();
		}
	}
}
