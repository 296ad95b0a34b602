package com.sysabex.sdk.actions;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTrackInfo {

    //==============================================================================================
    // Protected members
    //==============================================================================================

    protected String Action;
    protected String Id;
    protected String Text;
    protected String Element;
    protected EventTrackParent Parent;
    protected String Orientation;

    //==============================================================================================
    // Protected methods
    //==============================================================================================

    protected JSONObject getJsonObject() throws JSONException {

        JSONObject object = new JSONObject();

        object.put("action", Action);

        if (!TextUtils.isEmpty(Id)) {
            object.put("id", Id);
        }

        if (!TextUtils.isEmpty(Text)) {
            object.put("text", Text);
        }

        if (!TextUtils.isEmpty(Orientation)) {
            object.put("orientation", Orientation);
        }

        object.put("element", Element);

        if (Parent != null) {

            JSONObject parentJson = Parent.serialize();

            object.put("parent", parentJson);
        }

        return object;
    }

    //==============================================================================================

    protected String serialize() {

        String result = "";

        try {

            JSONObject jsonObject = getJsonObject();
            result = jsonObject.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    //==============================================================================================
}
