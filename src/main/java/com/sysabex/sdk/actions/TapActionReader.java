package com.sysabex.sdk.actions;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TapActionReader extends BaseActionReader {

    //==============================================================================================
    // Private members
    //==============================================================================================

    private String mOrientation;
    private Point mPoint;

    //==============================================================================================

    public TapActionReader(String orientation, Point point) {
        mOrientation = orientation;
        mPoint = point;
    }

    //==============================================================================================

    public void setPoint(Point point) {
        mPoint = point;
    }

    //==============================================================================================

    @Override
    protected EventTrackInfo initTrackInfo() {

        TapEventTrackInfo trackInfo = (TapEventTrackInfo) super.initTrackInfo();

        trackInfo.Orientation = mOrientation;

        trackInfo.Point = mPoint;

        return trackInfo;
    }

    //==============================================================================================

    @Override
    protected EventTrackInfo createTrackInfo() {
        return new TapEventTrackInfo();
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

    protected class TapEventTrackInfo extends EventTrackInfo {

        protected Point Point;

        @Override
        protected JSONObject getJsonObject() throws JSONException {

            JSONObject object = super.getJsonObject();

            if (Point != null) {

                JSONArray pointArray = new JSONArray();
                pointArray.put(Point.x);
                pointArray.put(Point.y);

                object.put("point", pointArray);
            }

            return object;
        }
    }

    //==============================================================================================
}
