package com.sysabex.sdk.utility;

import com.sysabex.common.Device;
import com.sysabex.common.models.LogData;
import com.sysabex.common.utils.CounterProvider;
import com.sysabex.sdk.model.LogLevel;

import java.util.Locale;

/**
 * Process-wide singleton that hands the app's own log lines to a single listener.
 */
public class Logger
{
    private static Logger mLogger;

    private OnTrackerLogListener mLogListener;

    public interface OnTrackerLogListener
    {
        void onLogUpdate(LogData log);

        void onIdle();

        void onUnIdle();
    }

    public void setOnLogUpdatedListener(OnTrackerLogListener listener)
    {
        // Replaces any earlier listener; setting null stops delivery.
        mLogListener = listener;
    }

    private Logger()
    {
    }

    public static synchronized Logger getInstance()
    {
        if (mLogger == null)
        {
            mLogger = new Logger();
        }
        return mLogger;
    }

    public void info(String message)
    {
        log(LogLevel.INFO, message);
    }

    public void warn(String message)
    {
        log(LogLevel.WARN, message);
    }

    public void error(String message)
    {
        log(LogLevel.ERROR, message);
    }

    /**
     * Lines logged before a listener is set are dropped, as ActivityTracker drops its own.
     */
    private synchronized void log(LogLevel level, String message)
    {
        // The time is read on entry, so it is when the line was logged, not when the listener gets
        // it.
        long actualTime = Device.currentGMTTimeInMills();

        if (mLogListener == null)
        {
            return;
        }

        // Locale.US keeps names like info ASCII; a Turkish default locale would lowercase INFO
        // with a dotless i and the Hub's level checks would miss it.
        String levelName = level.name().toLowerCase(Locale.US);
        // The method is synchronized, so lines from several threads reach the listener one at a
        // time.
        mLogListener.onLogUpdate(new LogData(actualTime, message, levelName, CounterProvider.getInstance().getLongValue()));
    }
}
