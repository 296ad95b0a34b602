/*
 * Installs itself as the process-wide default uncaught exception handler, remembering the handler
 * it replaced. A crash with no listener set goes to that previous handler. Otherwise the listener
 * receives the crash together with the previous handler. disableCrashLogging drops the listener
 * and puts the previous handler back.
 */
package com.sysabex.sdk.utility;

import com.sysabex.common.tools.Log;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashLogger implements UncaughtExceptionHandler {
	
	private static CrashLogger _instance;
	
	public static void enableCrashLogging(CrashLogger.IListener listener, boolean canReadLogs) {
		// The constructor reads the current default handler before it is replaced on the next
		// line, so calling this twice makes the second instance chain to the first.
		_instance = new CrashLogger(listener, canReadLogs);
		Thread.setDefaultUncaughtExceptionHandler(_instance);
	}
	
	public static void disableCrashLogging() {
		if (_instance == null) {
			return;
		}
		// _instance stays set, so getInstance still returns the now inactive logger.
		_instance._listener = null;
		Thread.setDefaultUncaughtExceptionHandler(_instance._defaultHandler);
	}
	
	private CrashLogger() {
		
	}
	
	/**
	 * Null until enableCrashLogging has been called.
	 */
	public static CrashLogger getInstance() {
		return _instance;
	}
	
	public interface IListener
	{
		/**
		 * The previous handler is passed so the listener can hand the crash on itself; errors is
		 * null from uncaughtException.
		 */
		void onCrash(UncaughtExceptionHandler defaultHandler, Thread thread, Throwable error, String errors);
	}
	
	private IListener _listener;
	private UncaughtExceptionHandler _defaultHandler;

	private CrashLogger(CrashLogger.IListener listener, boolean canReadLogs) {
		_listener = listener;
		_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable error) {
		
		Log.i("CrashLogger", "crash!!!!!!!!!");
		
		// A null throwable is dropped without reaching either handler.
		if (error != null) {
			// Any stack frame from a com.sysabex class sends the crash to the previous
			// handler, so the SDK never reports its own crashes.
			if (isSysabexError(error) || this._listener == null) {
				setUncaughtException(thread, error);
			} else {
				this._listener.onCrash(_defaultHandler, thread, error, null);
			}
		}
	}

	private boolean isSysabexError(Throwable error) {
		boolean result = false;

		// Only the thrown object's own frames are checked, not those of its causes; the match uses
		// contains, so any class name holding com.sysabex counts.
		StackTraceElement[] causeStackTrace = error.getStackTrace();

		if (causeStackTrace != null) {
			for (StackTraceElement element : causeStackTrace) {
				if (element.getClassName().contains("com.sysabex")) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	private void setUncaughtException(Thread thread, Throwable error) {
		// With no previous handler, the crash is not passed on.
		if (_defaultHandler != null) {
			_defaultHandler.uncaughtException(thread, error);
		}
	}
}
