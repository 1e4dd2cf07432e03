package com.ralnozo.rideeasy.bll;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception with the device info to a file under the app's files dir
 * ("crash/"), then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(ex);
		} catch (Exception e) {
			Log.e(TAG, "saving the crash failed", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		if (context == null) {
			return;
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("MODEL=" + Build.MODEL);
		printWriter.println("SDK_INT=" + Build.VERSION.SDK_INT);
		printWriter.println(Conn.getDeviceInfo(context));
		ex.printStackTrace(printWriter);
		printWriter.close();
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		File dir = new File(context.getFilesDir(), "crash");
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() + ".log");
		FileOutputStream out = new FileOutputStream(file);
		out.write(writer.toString().getBytes("UTF-8"));
		out.close();
		Log.e(TAG, writer.toString());
	}
}
