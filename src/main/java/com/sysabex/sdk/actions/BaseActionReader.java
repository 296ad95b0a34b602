package com.sysabex.sdk.actions;

import android.app.Activity;
import android.util.Log;

import com.sysabex.sdk.utility.ActivityTracker;

public abstract class BaseActionReader {

    //==============================================================================================
    // Protected constants
    //==============================================================================================

    protected static final String TAG = "SYSABEX";
    protected static final String SEPARATOR = ":";

    //==============================================================================================
    // Protected members
    //==============================================================================================

    protected Activity mParent;

    //==============================================================================================
    // Private members

    private String mAction;

    // A tag for the element that fired the event. Can be button, check_box, custom...
    protected String mElementTag;

    //==============================================================================================
    // Setup
    //==============================================================================================

    public void setParent(Activity parent) {
        mParent = parent;
    }

    //==============================================================================================

    protected abstract String getTrackInfoElement();

    protected abstract String getTrackInfoId();

    //==============================================================================================
    // Action reading
    //==============================================================================================

    public void performAction(String action) {

        setAction(action);
        performAction();
    }

    //==============================================================================================

    public void performAction() {

        EventTrackInfo trackInfo = initTrackInfo();

        trackAction(trackInfo.serialize());
    }

    //==============================================================================================

    protected void setAction(String action) {
        mAction = action;
    }

    //==============================================================================================

    protected String getAction() {
        return mAction;
    }

    //==============================================================================================

    protected EventTrackInfo initTrackInfo() {

        EventTrackInfo trackInfo = createTrackInfo();

        trackInfo.Element = getTrackInfoElement();

        trackInfo.Id = getTrackInfoId();

        trackInfo.Action = getAction();

        if (mParent != null) {
            EventTrackParent parent = new EventTrackParent();
            parent.Type = mParent.getClass().getSimpleName();

            if (mParent.getTitle() != null) {
                parent.Title = mParent.getTitle().toString();
            }

            trackInfo.Parent = parent;
        }

        return trackInfo;
    }

    //==============================================================================================

    protected EventTrackInfo createTrackInfo() {
        return new EventTrackInfo();
    }

    //==============================================================================================

    protected void trackAction(String json) {
        Log.i(TAG, json);
        ActivityTracker.getInstance().track(json);
    }

    //==============================================================================================
}
