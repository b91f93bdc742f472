/*
 * Starts the app under Robolectric with a ServerStub and a BoxStub on their default ports. It runs
 * WelcomeActivity, follows the activity it starts and prints that screen's visible text. If the
 * phone property is set and the screen is LoginActivity, it fills the form, requests a code,
 * copies the code the screen stored, logs in and prints HomeActivity if that was started. print
 * walks the view tree depth first.
 */
package com.ralrelia.brc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.LoginActivity;
import com.ralrelia.brc.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.BoxStub;
import stub.ServerStub;

/**
 * Starts the app under Robolectric, its host here, with the server and box stand-ins on 127.0.0.1,
 * and prints the screen it lands on: mvn -q test -Dtest=Launch
 * With -Dphone=<11 digits> [-Dpwd=<6 to 16>] it then logs in from that screen and prints Home.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		new ServerStub(ServerStub.DEFAULT_PORT).start();
		new BoxStub(BoxStub.PORT).start();
		Phone.bindHostService();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Advances the main looper by two seconds so delayed main-thread work from the welcome
		// screen can run and its next activity gets recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		show(screen);
		String phone = System.getProperty("phone");
		// Login runs only when a phone is given and the app landed on the login screen; otherwise
		// only the first screen is printed.
		if (phone != null && screen instanceof LoginActivity) {
			// the user types the phone and password, asks for a code and types the code that arrives
			((EditText) screen.findViewById(R.id.activity_login_phone_et)).setText(phone);
			((EditText) screen.findViewById(R.id.activity_login_password_et)).setText(System.getProperty("pwd", "123456"));
			screen.findViewById(R.id.activity_login_validate_btn).performClick();
			// Once the code request fills the screen's ValiDateServer field, its value is read by
			// reflection and typed into the code field as a user would.
			Phone.waitFor(() -> ReflectionHelpers.getField(screen, "ValiDateServer") != null);
			((EditText) screen.findViewById(R.id.activity_login_validate_et))
					.setText((String) ReflectionHelpers.getField(screen, "ValiDateServer"));
			screen.findViewById(R.id.activity_login_login_btn).performClick();
			// Waits for either a next activity or any toast, so both a successful and a refused
			// login end the wait.
			Phone.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			// peek leaves the intent recorded, so getNextStartedActivity below still returns it.
			if (shadowOf(screen).peekNextStartedActivity() != null) {
				show(Robolectric.buildActivity(HomeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get());
			}
		}
	}

	private static void show(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView also matches EditText and Button; the hint follows the text when one is set.
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			System.out.println("  [" + t.getText() + "]" + (t.getHint() == null ? "" : " " + t.getHint()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
