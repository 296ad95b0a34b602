/*
 * Lazily creates a single shared tracker that forwards activity messages and idle changes to one
 * listener. track stamps each message with the current GMT time and a value from CounterProvider,
 * wraps it as LogData with level activity, and hands it to the listener. With no listener set,
 * every call does nothing.
 */
package com.sysabex.sdk.utility;

import com.sysabex.common.Device;
import com.sysabex.common.models.LogData;
import com.sysabex.common.utils.CounterProvider;

public class ActivityTracker
{
    private static ActivityTracker mActivityTracker;
    private static final String ACTIVITY_LEVEL = "activity";

    private Logger.OnTrackerLogListener mLogListener;

    /**
     * Replaces any earlier listener; passing null turns tracking off.
     */
    public void setOnLogUpdatedListener(Logger.OnTrackerLogListener listener)
    {
        mLogListener = listener;
    }

    private ActivityTracker()
    {
    }

    /**
     * Double-checked lock: only the first caller that finds the field null creates the instance.
     */
    public static ActivityTracker getInstance()
    {
        if (mActivityTracker == null)
        {
            synchronized (ActivityTracker.class)
            {
                if (mActivityTracker == null)
                {
                    mActivityTracker = new ActivityTracker();
                }
            }
        }
        return mActivityTracker;
    }

    /**
     * Synchronized, so messages reach the listener one at a time; the time is read at the start of
     * the call.
     */
    public synchronized void track(String message)
    {
        long actualTime = Device.currentGMTTimeInMills();

        if (mLogListener == null)
        {
            return;
        }

        LogData logData = new LogData(actualTime, message, ACTIVITY_LEVEL, CounterProvider.getInstance().getLongValue());
        mLogListener.onLogUpdate(logData);
    }

    public void idle()
    {
        if (mLogListener != null)
        {
            mLogListener.onIdle();
        }
    }

    public void unIdle()
    {
        if (mLogListener != null)
        {
            mLogListener.onUnIdle();
        }
    }
}
