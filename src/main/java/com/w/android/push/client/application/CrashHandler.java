/*
 * Installs a process-wide handler for uncaught exceptions. init must run with a context before any
 * crash, because uncaughtException reads that context to find the files directory. On a crash,
 * writing the log and delegating happen in that order.
 */
package com.w.android.push.client.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.w.android.push.client.util.LogTags;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未处理异常的日志。Writes each uncaught exception, with the device's info, to a file under the
 * app's files/crash, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String LOGTAG = LogTags.getTag(CrashHandler.class);

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// The earlier handler is saved before this one replaces it, so each crash is still passed
		// on.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file name carries the time to the second. Locale.US keeps the digits in ASCII.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		File dir = new File(context.getFilesDir(), "crash");
		dir.mkdirs();
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")))) {
			writer.println("time=" + time + " thread=" + thread.getName());
			writer.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + " fingerprint=" + Build.FINGERPRINT);
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e(LOGTAG, "Could not write the crash log.", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
