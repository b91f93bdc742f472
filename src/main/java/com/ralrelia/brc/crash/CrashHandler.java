/*
 * Process-wide singleton; init must run with a Context before a crash, or the log write fails and
 * only the delegation remains.
 */
package com.ralrelia.brc.crash;

import android.content.Context;

import com.ralrelia.brc.utils.L;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常处理：把时间和堆栈写入 files/crash.log，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself keeps a second init call from making this handler its own delegate,
		// which would recurse on every crash.
		if (current != this) {
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The file is opened in append mode, so each crash adds to earlier records; any
			// failure here, including a null context, is only logged, so delegation still happens.
			PrintWriter pw = new PrintWriter(new FileWriter(
					new File(context.getFilesDir(), "crash.log"), true));
			pw.println(new Date().toString());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			L.e(TAG, e.getMessage());
		}
		// With no earlier handler recorded, nothing runs after the log write.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
