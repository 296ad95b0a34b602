package com.sysabex.sdk.actions;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollActionReader extends BaseActionReader {

    //==============================================================================================
    // Directions
    //==============================================================================================

    private final String SLIDE_UP = "slide_up";
    private final String SLIDE_DOWN = "slide_down";
    private final String SLIDE_RIGHT = "slide_right";
    private final String SLIDE_LEFT = "slide_left";

    //==============================================================================================
    // Private members
    //==============================================================================================

    private String mOrientation;
    private String mDirection;
    private Point mPoint;

    //==============================================================================================

    public ScrollActionReader(Point point, String orientation, float deltaX, float deltaY) {

        mOrientation = orientation;
        mDirection = getDirection(deltaX, deltaY);
        mPoint = point;

        setAction(Action.SCROLL);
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

    private String getDirection(float deltaX, float deltaY) {

        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            return deltaX > 0 ? SLIDE_LEFT : SLIDE_RIGHT;
        }

        return deltaY > 0 ? SLIDE_UP : SLIDE_DOWN;
    }

    //==============================================================================================

    @Override
    protected EventTrackInfo createTrackInfo() {
        return new ScrollEventTrackInfo();
    }

    //==============================================================================================

    @Override
    protected EventTrackInfo initTrackInfo() {

        ScrollEventTrackInfo trackInfo = (ScrollEventTrackInfo) super.initTrackInfo();

        trackInfo.Orientation = mOrientation;
        trackInfo.Direction = mDirection;

        trackInfo.Point = mPoint;

        return trackInfo;
    }

    //==============================================================================================

    protected class ScrollEventTrackInfo extends EventTrackInfo {

        protected String Direction;
        protected Point Point;

        @Override
        protected JSONObject getJsonObject() throws JSONException {

            JSONObject object = super.getJsonObject();

            if (Direction != null) {
                object.put("direction", Direction);
            }

            if (Point != null) {

                JSONArray pointArray = new JSONArray();
                pointArray.put(Point.x);
                pointArray.put(Point.y);

                object.put("start_point", pointArray);
            }

            return object;
        }
    }

    //==============================================================================================
}
