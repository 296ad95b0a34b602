package com.sysabex.sdk.actions;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sysabex.sdk.utility.ActivityTracker;

public abstract class ViewActionReader<T extends View> extends TapActionReader {

    //==============================================================================================
    // Protected members
    //==============================================================================================

    protected T mView;
    protected int mItemNumber;

    //==============================================================================================

    public ViewActionReader(T view) {
        super(null, null);

        mView = view;
    }

    //==============================================================================================

    public void setItemNumber(int number) {
        this.mItemNumber = number;
    }

    //==============================================================================================

    @Override
    protected String getTrackInfoElement() {
        return mElementTag + SEPARATOR + mView.getClass().getSimpleName();
    }

    //==============================================================================================

    @Override
    protected String getTrackInfoId() {

        String viewId = getResourceName();

        if (TextUtils.isEmpty(viewId)) {

            viewId = mElementTag + mItemNumber;
        }

        return viewId;
    }

    //==============================================================================================

    @Override
    protected void trackAction(String json) {
        Log.i(TAG, json);
        ActivityTracker.getInstance().track(json);
    }

    //==============================================================================================

    protected String getResourceName() {

        String result = "";

        try {
            result = mView.getResources().getResourceEntryName(mView.getId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    //==============================================================================================
}
