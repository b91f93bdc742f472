/*
 * Checks where WelcomeActivity leads once its delayed start has run: to the login screen when the
 * stored login flag is unset, and to the home screen when it is set.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.LoginActivity;
import com.ralrelia.brc.activity.WelcomeActivity;
import com.ralrelia.brc.pref.PreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent afterWelcome() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Advances the main looper's clock by two seconds so that the welcome screen's delayed
		// work has run and its next started intent can be read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void welcomeLeadsToLoginWhenNotLoggedIn() {
		assertEquals(LoginActivity.class.getName(), afterWelcome().getComponent().getClassName());
	}

	@Test
	public void welcomeLeadsToHomeWhenLoggedIn() {
		// The flag must be set before the welcome screen is created for it to lead home.
		PreferencesUtil.getInstance().setIsLogin(RuntimeEnvironment.getApplication(), true);
		assertEquals(HomeActivity.class.getName(), afterWelcome().getComponent().getClassName());
	}
}
