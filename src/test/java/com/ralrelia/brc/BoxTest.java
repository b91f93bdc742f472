/*
 * Checks, against a BoxStub on port 1112, the state each HostControl command reports through
 * OnHostControlResponseListener as study mode is entered and left. The listener turns every
 * callback into one string in a queue. expect sends a command and takes the next string, so each
 * command must answer exactly once, or later expectations read the wrong reply.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertEquals;

import com.ralrelia.brc.control.CommondType;
import com.ralrelia.brc.control.HCFaildState;
import com.ralrelia.brc.control.HCState;
import com.ralrelia.brc.control.HostControl;
import com.ralrelia.brc.control.OnHostControlResponseListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.BoxStub;

/** The box's answers, as HostControl hands them to the caller: command and state. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

	/**
	 * A thread-safe queue lets callbacks from any thread hand their replies to the test thread,
	 * which waits on them with a timeout.
	 */
	private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	private final OnHostControlResponseListener listener = new OnHostControlResponseListener() {
		@Override
		public void onResponse(CommondType type, HCState state, byte[] data) {
			// Produces strings such as "OPEN SUCCESS", as expected below; the data bytes are
			// ignored.
			replies.add(type + " " + state);
		}

		@Override
		public void onFaild(HCFaildState state) {
			replies.add(String.valueOf(state));
		}
	};

	private interface Command {
		/**
		 * Matches HostControl's command methods as method references; the int they return is not
		 * checked.
		 */
		int send(OnHostControlResponseListener listener);
	}

	@BeforeClass
	public static void noServer() {
		Box.noServer();
	}

	private void expect(String reply, Command command) throws InterruptedException {
		command.send(listener);
		// poll returns null if no reply comes within five seconds, so a silent box fails the
		// assertion instead of hanging the test.
		assertEquals(reply, replies.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void studyModeDecidesTheAnswers() throws Exception {
		BoxStub box = new BoxStub(1112);
		box.start();
		try {
			Box.setUp(true);
			Box.onBoxNetwork();
			HostControl control = Phone.bindHostService().getHostControl();
			Box.linkUp();
			// Before any study, open reports ERROR_UNSTUDY. Between beginStudy and stopStudy,
			// every command reports ERROR_STUDY_SUCCESS. After stopStudy, the same commands report
			// SUCCESS.
			expect("OPEN ERROR_UNSTUDY", control::open);
			expect("START_STUDY ERROR_STUDY_SUCCESS", control::beginStudy);
			expect("OPEN ERROR_STUDY_SUCCESS", control::open);
			expect("CLOSE ERROR_STUDY_SUCCESS", control::close);
			expect("STOP ERROR_STUDY_SUCCESS", control::stop);
			expect("STOP_STUDY ERROR_STUDY_SUCCESS", control::stopStudy);
			expect("OPEN SUCCESS", control::open);
			expect("CLOSE SUCCESS", control::close);
			expect("STOP SUCCESS", control::stop);
			// init gives up a study: what follows is done, not learned
			expect("START_STUDY ERROR_STUDY_SUCCESS", control::beginStudy);
			expect("INIT SUCCESS", control::reset);
			expect("STOP ERROR_UNSTUDY", control::stop);
		} finally {
			// Stopped in finally, so a failed expectation still stops the box.
			box.stop();
		}
	}
}
