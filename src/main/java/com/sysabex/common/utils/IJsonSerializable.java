/*
 * Contract for objects that can turn themselves into a JSONObject.
 */
package com.sysabex.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonSerializable {
    /**
     * Implementations may throw JSONException when a field cannot be written.
     */
    public JSONObject toJson() throws JSONException;
}
