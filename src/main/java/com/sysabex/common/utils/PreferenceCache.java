/*
 * Wraps one private SharedPreferences file behind a lazily created singleton with typed get and
 * put calls. Each method reopens the same named file from the Context it is given, so callers pass
 * a Context on every call instead of holding state. Methods are synchronized on the single
 * instance, and writes use commit, which blocks until the write finishes and returns whether it
 * succeeded.
 */
package com.sysabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceCache {
	
    /**
     * Name of the preferences file on disk; changing it leaves all earlier stored values behind in
     * the old file.
     */
    private static final String _filePath = "comubertesterscommon";
    /**
     * The key strings below are the names stored on disk, so editing any value makes values saved
     * under the old name unreachable.
     */
    public static final String USER_ID = "user_id";
    public final static String LOCATION_ON_SCREEN_X = "LOCATION_ON_SCREEN_X";
    public final static String LOCATION_ON_SCREEN_Y = "LOCATION_ON_SCREEN_Y";
    
    public final static String SDK_VERSION = "sdk_version";
    
    public static final String CAMERA_WAS_SHOWING = "camera_was_showing";
    public static final String IS_HUB_AUTHORIZED = "is_hub_authorized";
    public static final String IS_VIDEO_ENABLED = "is_video_enabled";
    
    public static final String TIME_OFFSET = "time_offset";
    public static final String LAST_SERVER_TIME = "last_srever_time";
    
    private PreferenceCache() {
    }
    
    private static PreferenceCache _instance;
    
	/**
	 * Double-checked creation: the lock is taken only while no instance exists yet.
	 */
	public static PreferenceCache getInstance() {
		if(_instance == null) {
			synchronized (PreferenceCache.class) {
				if(_instance == null) {
					_instance = new PreferenceCache();
				}
			}
		}
		
		return _instance;
	}
	
	/**
	 * Getters return a default for a missing key, so this is the only way to tell "absent" from a
	 * stored "", false or 0.
	 */
	public synchronized boolean hasValue(final Context baseContext, final String key) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        
        return sharedPref.contains(key);
    }
    
    public synchronized boolean removeValue(final Context baseContext, final String key) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        // Returns false if the write failed; removing a missing key still commits and succeeds.
        return editor.commit();
    }
    
    public synchronized boolean putString(final Context baseContext, final String key, String value) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        return editor.commit();
    }
    
    public synchronized String getString(final Context baseContext, final String key) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        
        // Missing keys give "", never null.
        return sharedPref.getString(key, "");  
    }
    
    public synchronized boolean putBoolean(final Context baseContext, final String key, boolean value) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }
    
    public synchronized boolean getBoolean(final Context baseContext, final String key) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        
        // Missing keys give false.
        return sharedPref.getBoolean(key, false);
    }
    
    public synchronized boolean putInt(final Context baseContext, final String key, int value) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt(key, value);
        return edit.commit();
    }
    
    public synchronized int getInt(final Context baseContext, final String key) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        
        // Missing keys give 0.
        return sharedPref.getInt(key, 0);
    }
    
    public synchronized boolean putLong(final Context baseContext, final String key, long value) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putLong(key, value);
        return edit.commit();
    }
    
    public synchronized long getLong(final Context baseContext, final String key) {
        SharedPreferences sharedPref = baseContext.getSharedPreferences(_filePath, Context.MODE_PRIVATE);
        
        // Missing keys give 0L.
        return sharedPref.getLong(key, 0);
    }
}
