package com.sysabex.sdk.actions;

import org.json.JSONObject;

public class EventTrackParent {

    //==============================================================================================

    public String Type;
    public String Title;
    public String Id;

    //==============================================================================================

    protected JSONObject serialize() {

        JSONObject object = new JSONObject();

        try {
            object.put("type", Type);
            object.put("title", Title);
            object.put("id", Id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return object;
    }

    //==============================================================================================
}
