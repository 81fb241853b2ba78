/*
 * A process-wide singleton installed as the default uncaught-exception handler. init stores the
 * context and remembers the handler it displaces. Each uncaught throwable is logged, its stack
 * trace is written to a timestamped file under files/crash, and it is then handed to the
 * remembered handler if there is one.
 */
package com.sylator.android.service;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写到应用目录下的crash文件夹，再交给系统默认处理
 */
public class EGCrash implements Thread.UncaughtExceptionHandler {

	private static final String TAG = EGCrash.class.getSimpleName();
	private static EGCrash sInstance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private EGCrash() {
	}

	public static synchronized EGCrash getInstance() {
		if (sInstance == null) {
			sInstance = new EGCrash();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
		// a second init keeps the handler it found first, rather than handing on to itself
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaughtException", ex);
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			// Names have one-second resolution, so two crashes in the same second write to the
			// same file, and the later one overwrites the earlier.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "write crash log", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
