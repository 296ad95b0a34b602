package com.sysabex.sdk.actions;

public class ActivityActionReader extends BaseActionReader {

    //==============================================================================================

    private String mOrientation;

    //==============================================================================================

    public ActivityActionReader(String orientation) {
        mOrientation = orientation;
    }

    //==============================================================================================

    @Override
    protected EventTrackInfo initTrackInfo() {

        EventTrackInfo trackInfo = super.initTrackInfo();

        trackInfo.Orientation = mOrientation;

        return trackInfo;
    }

    //==============================================================================================

    @Override
    protected String getTrackInfoElement() {
        return "form";
    }

    //==============================================================================================

    @Override
    protected String getTrackInfoId() {
        return null;
    }

    //==============================================================================================
}
