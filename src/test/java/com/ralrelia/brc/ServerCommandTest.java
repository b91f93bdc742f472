/*
 * Checks the command path through the server. After a login with a device that the server lists as
 * online, and with Wi-Fi reported connected, it taps the wheel menu on the home screen and waits
 * for the success toast. A server is started before each test and stopped after it.
 */
package com.ralrelia.brc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class ServerCommandTest {

	private ServerStub server;

	@Before
	public void startServer() throws Exception {
		server = Server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sends one event at the view's horizontal centre and a quarter of its height, then recycles
	 * it once it has been dispatched.
	 */
	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 4f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void wheelTapSendsServerCommandForOnlineDevice() {
		// the server reports the device online
		System.setProperty("brc.online", Box.CODE);
		// The server reads brc.online when AddBrcDevice runs, so the property must be set before
		// the device is added.
		Server.device(Server.owner(LoginTest.PHONE), Box.CODE);
		RalreliaApplication app = Phone.bindHostService();
		LoginActivity login = LoginTest.askCode(Server.PWD);
		LoginTest.logIn(login);
		Phone.waitFor(login::isFinishing);
		// Robolectric's connectivity shadow then reports a connected Wi-Fi network to the home
		// screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		Phone.idle();
		View wheel = home.findViewById(R.id.wheelMenu);
		touch(wheel, MotionEvent.ACTION_DOWN);
		touch(wheel, MotionEvent.ACTION_UP);
		Phone.waitFor(() -> Phone.toasted(R.string.show_operator_success));
	}
}
