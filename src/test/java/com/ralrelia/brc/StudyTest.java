/*
 * Runs the learning session against the box on port 1112 with no HTTP server, recording every
 * sound the media player prepares together with the step indicator that is big at that moment. The
 * first test confirms three prompts and expects the five sounds in step order and a single
 * start-study command. It then taps the wheel, which must succeed on the learned commands, and
 * finally backs out of a second session. The second test checks that a sound whose source fails
 * leaves the next sound to play.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.view.MotionEvent;
import android.view.View;

import com.ralrelia.brc.activity.HomeActivity;
import com.ralrelia.brc.activity.StudyActivity;
import com.ralrelia.brc.utils.MediaPlayerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.BoxStub;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {

	/**
	 * The order must match the assets list built in sounds(), because indexOf there maps a
	 * prepared source back to its name.
	 */
	private static final String[] SOUNDS = {"begin_study.wav", "open.wav", "close.wav", "stop.wav", "study_end.wav"};
	private static final int[] STEPS = {R.id.activity_study_state_one_sv, R.id.activity_study_state_two_sv,
			R.id.activity_study_state_three_sv, R.id.activity_study_state_four_sv, R.id.activity_study_state_five_sv};

	private StudyActivity study;
	/**
	 * Starts as null, so the first confirm takes any dialog.
	 */
	private Dialog lastDialog;
	/** Each sound as it starts, with the step whose indicator is big at that moment. */
	private final List<String> heard = new ArrayList<String>();

	@BeforeClass
	public static void noServer() {
		Box.noServer();
	}

	/** Sounds play as on the phone, none playing yet; each asset is told apart by its place in the package. */
	@Before
	public void sounds() throws Exception {
		MediaPlayerUtils.getSingle(RuntimeEnvironment.getApplication()).setPlay(false);
		// The transform makes a DataSource's identity rest on its offset string. A source built
		// here therefore equals the one built from the app's own openFd of the same asset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		final List<DataSource> assets = new ArrayList<DataSource>();
		for (String name : SOUNDS) {
			try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
				assets.add(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()));
			}
		}
		// Robolectric calls the provider when a player is given a source. A source outside the
		// five assets makes indexOf return -1 and the array access throw. MediaInfo(1, 0) means a
		// 1 ms sound with no preparation delay, so each sound ends almost at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			heard.add(SOUNDS[assets.indexOf(source)] + "@" + bigStep());
			return new ShadowMediaPlayer.MediaInfo(1, 0);
		});
	}

	/** 1 to 5: the step whose indicator shows big; 0 for none. */
	private int bigStep() {
		// The check for a null study covers sounds prepared before any StudyActivity exists; those
		// record step 0.
		for (int i = 0; study != null && i < STEPS.length; i++) {
			View icon = study.findViewById(STEPS[i]).findViewById(R.id.view_study_state_iv);
			// An indicator counts as big when its background is icon_connect_statu.
			if (Box.background(icon) == R.drawable.icon_connect_statu) {
				return i + 1;
			}
		}
		return 0;
	}

	/** Answers "yes" to the next "go on?" question. */
	private void confirm() {
		// Waits for a dialog other than the last one answered, so the same dialog is never clicked
		// twice.
		Phone.waitFor(() -> ShadowDialog.getLatestDialog() != lastDialog);
		lastDialog = ShadowDialog.getLatestDialog();
		((AlertDialog) lastDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void learnsOpenCloseStopThenHomeSucceedsAndBackResets() throws Exception {
		BoxStub box = new BoxStub(1112);
		box.start();
		try {
			HomeActivity home = Box.linkedHome();
			ActivityController<StudyActivity> studying = Robolectric.buildActivity(StudyActivity.class).setup();
			study = studying.get();
			// the user leaves mid-session and comes back: the study goes on, not begun again
			studying.pause().resume();
			confirm();
			confirm();
			confirm();
			// Step 5 and the stop-study log line together mark the end of the session.
			Phone.waitFor(() -> bigStep() == 5 && Box.logged("getHCCommondType(commond.getCommondType())=STOP_STUDY"));
			assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.endsWith("=START_STUDY")).count());
			// Each sound starts while the previous step's indicator is big. For example, open.wav
			// is heard at step 1 and study_end.wav at step 4; begin_study.wav plays before any
			// step shows, at 0.
			assertEquals(Arrays.asList("begin_study.wav@0", "open.wav@1", "close.wav@2", "stop.wav@3",
					"study_end.wav@4"), heard);
			study.finish();

			// The session has taught the box its open, close and stop commands, so this tap at
			// (120, 60) is answered as learned and the app toasts success without starting a
			// screen.
			View wheel = home.findViewById(R.id.wheelMenu);
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 60, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 60, 0));
			Phone.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.show_operator_success)
					.equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

			// A second session is left after its first prompt through the back button. The wait
			// then looks for that exact frame in the box log.
			StudyActivity again = Robolectric.setupActivity(StudyActivity.class);
			confirm();
			again.findViewById(R.id.head_back_but).performClick();
			assertTrue(again.isFinishing());
			Phone.waitFor(() -> Box.logged("write data:[2, 18, 0, 0, -95, -103]"));
		} finally {
			box.stop();
		}
	}

	@Test
	public void aSoundThatFailsLeavesTheNextToPlay() throws Exception {
		MediaPlayerUtils sounds = MediaPlayerUtils.getSingle(RuntimeEnvironment.getApplication());
		AssetFileDescriptor bad = RuntimeEnvironment.getApplication().getAssets().openFd("open.wav");
		// Registers an IOException for the open.wav source, so preparing it fails.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getFileDescriptor(), bad.getStartOffset(),
				bad.getLength()), new IOException("bad file"));
		sounds.player(bad);
		sounds.player(RuntimeEnvironment.getApplication().getAssets().openFd("close.wav"));
		// The failed sound adds nothing to heard, and close.wav still plays. Its step is 0 because
		// no StudyActivity exists in this test.
		assertEquals(Arrays.asList("close.wav@0"), heard);
	}
}
