package com.evvetro.games.basketball.shared;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the handler that was the default before this one.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "Uncaught exception in thread " + thread.getName(), ex);
		if (previous != null) previous.uncaughtException(thread, ex);
	}
}
