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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.BoxStub;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {

	private static final String[] SOUNDS = {"begin_study.wav", "open.wav", "close.wav", "stop.wav", "study_end.wav"};
	private static final int[] STEPS = {R.id.activity_study_state_one_sv, R.id.activity_study_state_two_sv,
			R.id.activity_study_state_three_sv, R.id.activity_study_state_four_sv, R.id.activity_study_state_five_sv};

	private StudyActivity study;
	private Dialog lastDialog;
	/** Each sound as it starts, with the step whose indicator is big at that moment. */
	private final List<String> heard = new ArrayList<String>();

	@BeforeClass
	public static void noServer() {
		Box.noServer();
	}

	/** Sounds play as on the phone; each asset is told apart by its place in the package. */
	@Before
	public void sounds() throws Exception {
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		final List<DataSource> assets = new ArrayList<DataSource>();
		for (String name : SOUNDS) {
			try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
				assets.add(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()));
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			heard.add(SOUNDS[assets.indexOf(source)] + "@" + bigStep());
			return new ShadowMediaPlayer.MediaInfo(1, 0);
		});
	}

	/** 1 to 5: the step whose indicator shows big; 0 for none. */
	private int bigStep() {
		for (int i = 0; study != null && i < STEPS.length; i++) {
			View icon = study.findViewById(STEPS[i]).findViewById(R.id.view_study_state_iv);
			if (Box.background(icon) == R.drawable.icon_connect_statu) {
				return i + 1;
			}
		}
		return 0;
	}

	/** Answers "yes" to the next "go on?" question. */
	private void confirm() {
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
			study = Robolectric.setupActivity(StudyActivity.class);
			confirm();
			confirm();
			confirm();
			Phone.waitFor(() -> bigStep() == 5 && Box.logged("getHCCommondType(commond.getCommondType())=STOP_STUDY"));
			assertEquals(Arrays.asList("begin_study.wav@0", "open.wav@1", "close.wav@2", "stop.wav@3",
					"study_end.wav@4"), heard);
			study.finish();

			View wheel = home.findViewById(R.id.wheelMenu);
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 60, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 120, 60, 0));
			Phone.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.show_operator_success)
					.equals(ShadowToast.getTextOfLatestToast()));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

			StudyActivity again = Robolectric.setupActivity(StudyActivity.class);
			confirm();
			again.findViewById(R.id.head_back_but).performClick();
			assertTrue(again.isFinishing());
			Phone.waitFor(() -> Box.logged("write data:[2, 18, 0, 0, -95, -103]"));
		} finally {
			box.stop();
		}
	}
}
