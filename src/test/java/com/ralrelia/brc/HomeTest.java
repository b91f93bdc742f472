/*
 * Drives HomeActivity's wheel with synthetic touches while a BoxStub on port 1112 answers. It
 * checks the state label, the frames written to the box, the dialog and study screens started, and
 * the toasts of the video and clean buttons. The helpers turn an angle round the wheel's centre
 * into touch coordinates, and wait on the app's record of started activities or its latest toast.
 * A second test taps the wheel with no box or link and checks the failure logged.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrelia.brc.activity.DialogActivity;
import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.StudyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.BoxStub;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void noServer() {
		Box.noServer();
	}

	/** A touch on the wheel at deg degrees (counter-clockwise from the right) round its centre. */
	private static void touch(View wheel, int action, double deg) {
		// A radius of a third of the width keeps the point inside the wheel. y subtracts the sine
		// because screen y grows downward, so 90 degrees lands straight above the centre.
		float r = wheel.getWidth() / 3f;
		float x = (float) (wheel.getWidth() / 2 + r * Math.cos(Math.toRadians(deg)));
		float y = (float) (wheel.getHeight() / 2 - r * Math.sin(Math.toRadians(deg)));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Turns the wheel by a finger moved from one angle to another (to > from: counter-clockwise). */
	private static void drag(View wheel, double from, double to) {
		touch(wheel, MotionEvent.ACTION_DOWN, from);
		touch(wheel, MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(wheel, MotionEvent.ACTION_MOVE, to);
		touch(wheel, MotionEvent.ACTION_UP, to);
		Phone.idle();
	}

	private static void tap(View wheel) {
		// A tap is a down and an up at the top of the wheel with no move between them.
		touch(wheel, MotionEvent.ACTION_DOWN, 90);
		touch(wheel, MotionEvent.ACTION_UP, 90);
	}

	private static String started() {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes each recorded start, so successive calls return
		// activities in launch order; the one-element array lets the lambda hand the intent out.
		Phone.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	private static void toast(int id) {
		String text = RuntimeEnvironment.getApplication().getString(id);
		// Matches on text only, so an earlier toast with the same text, if still the latest, also
		// ends the wait.
		Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wheelChoosesAndSendsResetAndMenuCleanInit() throws Exception {
		BoxStub box = new BoxStub(1112);
		box.start();
		try {
			HomeActivity home = Box.linkedHome();
			View wheel = home.findViewById(R.id.wheelMenu);
			TextView label = home.findViewById(R.id.fragment_home_state_txt);
			// Turning back by the same angle restores the previous label, and a second equal turn
			// moves it on again.
			drag(wheel, 90, 135);
			assertEquals("开", label.getText().toString());
			drag(wheel, 90, 180);
			assertEquals("停", label.getText().toString());
			drag(wheel, 180, 90);
			assertEquals("开", label.getText().toString());
			drag(wheel, 180, 90);
			assertEquals("关", label.getText().toString());

			// close is not learned yet: the box answers 0x03, and the app asks to study
			tap(wheel);
			assertEquals(DialogActivity.class.getName(), started());
			// The log shows the written bytes as signed decimals, so -104 is 0x98.
			Phone.waitFor(() -> Box.logged("write data:[2, 20, 0, 0, 65, -104]"));
			DialogActivity ask = Robolectric.buildActivity(DialogActivity.class).setup().get();
			ask.findViewById(R.id.view_cust_dialog_confirm_btn).performClick();
			assertEquals(StudyActivity.class.getName(), started());

			home.findViewById(R.id.fragment_home_video_btn).performClick();
			toast(R.string.show_operator_success);
			// These are 0x02 0x12 0x00 0x00 0xA1 0x99, the frame FrameTest expects from
			// getInitCommond: -95 is 0xA1 and -103 is 0x99.
			Phone.waitFor(() -> Box.logged("write data:[2, 18, 0, 0, -95, -103]"));

			View clean = home.findViewById(R.id.fragment_slide_clean_ib);
			// The clean button stays hidden until the title menu button is clicked.
			assertFalse(clean.isShown());
			home.findViewById(R.id.include_fragment_home_title_menu_btn).performClick();
			assertTrue(clean.isShown());
			clean.performClick();
			toast(R.string.show_chushihua_success);
		} finally {
			box.stop();
		}
	}

	@Test
	public void aCommandWithNoBoxOrNoLinkFailsWithoutACrash() {
		// The first tap follows setUp(false) and is logged as UNFOUND. After setUp(true) and
		// initHostControl there is still no BoxStub or link, so the second tap is logged as
		// UNCONNECTED.
		Box.setUp(false);
		RalreliaApplication app = Phone.bindHostService();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		View wheel = home.findViewById(R.id.wheelMenu);
		tap(wheel);
		assertTrue(Box.logged("onFaild:UNFOUND"));

		Box.setUp(true);
		app.initHostControl();
		tap(wheel);
		assertTrue(Box.logged("onFaild:UNCONNECTED"));
	}
}
