/*
 * Taps each of the five side-menu buttons on the home screen in turn, checks that the started
 * intent names the expected screen, and builds that screen from the intent. For the last three
 * screens it also checks the info text and that the back button finishes the screen. The Wi-Fi
 * SSID is set before the home screen is created.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.ralrelia.brc.activity.AboutActivity;
import com.ralrelia.brc.activity.ConfigureActivity;
import com.ralrelia.brc.activity.DeviceActivity;
import com.ralrelia.brc.activity.DeviceLiebiaoActivity;
import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	@Test
	public void eachButtonOpensItsScreen() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is given in quotes, as Android reports UTF-8 network names; the check on the
		// configure screen needs only that the text ends with the unquoted name.
		shadowOf(info).setSSID("\"BRC_AEA213B83914\"");
		shadowOf(wifi).setConnectionInfo(info);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		int[] buttons = {R.id.fragment_slide_device_ib, R.id.fragment_slide_deviceliebiao_ib,
				R.id.fragment_slide_version_ib, R.id.fragment_slide_configure_ib, R.id.fragment_slide_about_ib};
		Class<?>[] screens = {DeviceActivity.class, DeviceLiebiaoActivity.class, VersionActivity.class,
				ConfigureActivity.class, AboutActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// asSubclass turns the Class<?> array entry into the Activity type that buildActivity
			// needs.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			// Indices 0 and 1 (the device screens) are checked only by their intent. Index 3, the
			// configure screen, must show the SSID. Indices 2 and 4 must show text containing
			// "1.0".
			if (i >= 2) {
				String text = ((TextView) screen.findViewById(R.id.activity_info_txt)).getText().toString();
				assertTrue(text, i == 3 ? text.endsWith("BRC_AEA213B83914") : text.contains("1.0"));
				screen.findViewById(R.id.head_back_but).performClick();
				assertTrue(screen.isFinishing());
			}
		}
	}
}
