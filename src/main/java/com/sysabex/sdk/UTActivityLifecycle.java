/*
 * Tracks the host app's activities through the platform lifecycle callbacks. Each start or stop
 * adjusts a shared count and broadcasts whether the app is visible. On resume, windows of
 * activities outside the library package get their callback wrapped in UTCallBack, and the
 * wrapping is undone on stop. Each resume, and each configuration change after it, runs the
 * activate action with the current orientation.
 */
package com.sysabex.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.sysabex.common.tools.Log;
import com.sysabex.common.utils.DeviceState;
import com.sysabex.common.utils.UtServiceFilters;
import com.sysabex.sdk.actions.ActivityActionReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle callbacks exist only from ICE_CREAM_SANDWICH, so the class is marked for that level.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class UTActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Goes up by one on each start and down by one on each stop. The next activity starts before
     * the previous one stops, so moving from A to B runs 1, 2, 1, and the app is not reported
     * hidden in between.
     */
    public int mStartCount = 0;
    private Window.Callback oldActivityCallBack;

    public boolean isAppVisible() {
        return mStartCount > 0;
    }

    private static UTActivityLifecycle sInstance;

    public static UTActivityLifecycle instance() {
        if (sInstance == null) {
            sInstance = new UTActivityLifecycle();
        }
        return sInstance;
    }

    /**
     * The last activity passed to onActivityResumed; the configuration receiver re-tracks this
     * activity.
     */
    private Activity mCurrentActivity;
    private final static String LIBRARY_PACKAGE_NAME = "com.sysabex";
    /**
     * Holds the original window callback of each wrapped activity. An entry is added on resume and
     * removed on stop.
     */
    private Map<Activity, Window.Callback> callbacks = new HashMap<Activity, Window.Callback>();

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Called after each count change, so the broadcast carries the new isAppVisible value along
     * with the package name. Logging is switched on each time before the count is logged.
     */
    private void handleAppState(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(UtServiceFilters.UT_VISIBILITY_ACTION);
        intent.putExtra(UtServiceFilters.APP_PACKAGE, activity.getPackageName());
        intent.putExtra(UtServiceFilters.APP_VISIBLE, isAppVisible());
        Log.setEnable(true);
        Log.d("TestAppVisibility", "Count: "+ mStartCount);
        activity.sendBroadcast(intent);

    }

    public void onActivityStarted(Activity activity) {
        mStartCount++;
        handleAppState(activity);
    }

    public void onActivityResumed(Activity activity) {

        // Activities whose names contain the library package keep their own callback, and a window
        // that is still wrapped since its last resume is not wrapped again.
        if (!activity.getLocalClassName().contains(LIBRARY_PACKAGE_NAME)
                && !(activity.getWindow().getCallback() instanceof UTCallBack)) {
            // The map entry, not this field, is what onActivityStopped puts back.
            oldActivityCallBack = activity.getWindow().getCallback();
            // The original callback is kept under the activity so it can be restored on stop.
            callbacks.put(activity, oldActivityCallBack);
            activity.getWindow().setCallback(new UTCallBack(activity, oldActivityCallBack));
        }
        mCurrentActivity = activity;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registered on every resume and unregistered in onActivityPaused, so each registration is
        // paired with the pause that follows it.
        activity.registerReceiver(mBroadcastReceiver, intentFilter);
        trackActivity(activity);
    }

    public void onActivityPaused(Activity activity) {
        activity.unregisterReceiver(mBroadcastReceiver);
    }


    public void onActivityStopped(Activity activity) {
        mStartCount--;
        handleAppState(activity);
        
        // Uses the same package test as onActivityResumed. UTCallBack is told of the stop before
        // the original callback returns. An activity with no map entry keeps whatever callback it
        // has, and a later resume wraps it again.
        if (!activity.getLocalClassName().contains(LIBRARY_PACKAGE_NAME)) {
            Window.Callback oldCallback = callbacks.remove(activity);
            Window.Callback utCallback = activity.getWindow().getCallback();
            if (utCallback instanceof UTCallBack) {
                ((UTCallBack) utCallback).onStopCallback();
            }
            if (oldCallback != null) {
                activity.getWindow().setCallback(oldCallback);
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Builds a reader for the activity's current orientation and runs activate on it. Any
     * Exception is printed and swallowed, so it does not propagate into the lifecycle callback.
     */
    private void trackActivity(Activity activity) {
        try {
            ActivityActionReader reader = new ActivityActionReader(DeviceState.getOrientation(activity));
            reader.setParent(activity);
            reader.performAction("activate");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only configuration changes. Re-tracking the last resumed activity
            // runs activate again with the new orientation.
            if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                trackActivity(mCurrentActivity);
            }
        }
    };
}
