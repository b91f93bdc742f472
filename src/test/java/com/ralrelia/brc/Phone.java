package com.ralrelia.brc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.ralrelia.brc.control.HostControlProxyService;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Does the phone's part that Robolectric leaves out, and waits for work on other threads. */
public final class Phone {

	private Phone() {
	}

	/** Binds HostControlProxyService as Android would; Robolectric alone hands a null binder. */
	public static RalreliaApplication bindHostService() {
		RalreliaApplication app = (RalreliaApplication) RuntimeEnvironment.getApplication();
		HostControlProxyService service = Robolectric.setupService(HostControlProxyService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, HostControlProxyService.class), service.onBind(null));
		app.bindHostProxyService();
		idle();
		return app;
	}

	/** Whether a toast of that string was shown. */
	public static boolean toasted(int text) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
	}

	/** Whether a toast of that string was shown and the last dialog, the loading one, is gone. */
	public static boolean toldAndFreed(int text) {
		return toasted(text) && !ShadowDialog.getLatestDialog().isShowing();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, or fails after 15 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				Thread.sleep(20);
				idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
