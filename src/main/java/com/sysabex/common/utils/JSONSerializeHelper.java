package com.sysabex.common.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the flat JSON objects of the models; an absent key and a JSON null both read
 * as null.
 */
public class JSONSerializeHelper {

    /**
     * Entries whose value is null are left out.
     */
    public static JSONObject serialize(Map<String, Object> map) {
        JSONObject object = new JSONObject();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Null values are skipped, so the object never holds them and the readers below see
            // those keys as absent, that is null.
            if (entry.getValue() == null) {
                continue;
            }

            try {
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    public static String getString(JSONObject object, String key) throws JSONException {
        // isNull is true for a missing key and for JSONObject.NULL alike, so neither reaches
        // getString.
        return object.isNull(key) ? null : object.getString(key);
    }

    public static Long getLong(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getLong(key);
    }

    public static JSONObject getJSONObject(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getJSONObject(key);
    }

    public static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();

        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value goes through getString, so a JSON null becomes a null map value and
            // numbers or nested objects become text.
            map.put(key, getString(object, key));
        }

        return map;
    }
}
