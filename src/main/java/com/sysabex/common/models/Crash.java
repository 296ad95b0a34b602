/*
 * Models a crash report: exception text, stack trace, logcat, device environment, extra tags and
 * the keys identifying the app and requirement. toJson puts the keys, time and a Base64 copy of
 * the stack trace into a map, passes it through JSONSerializeHelper.serialize, and then nests the
 * device environment under device_env. desiarialize reads the same keys back and decodes the
 * trace. The exception message and logcat are not part of the JSON, so they do not survive a round
 * trip.
 */
package com.sysabex.common.models;

import android.text.TextUtils;
import android.util.Base64;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.utils.IJsonSerializable;
import com.sysabex.common.utils.JSONSerializeHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Crash implements IJsonSerializable, Serializable {
	private String mExceptionMessage;
	private String mExceptionStackTrace;
	private String mLogCat;
	private DeviceEnvironment mState;
	private ExtraDataMap mExtraDataMap;
	private String mApiKey;
	private long mCreatedAt;
	private Long mRid;
	private String mAppId;
	private String mAccessToken;
	
	/**
	 * Returns a crash whose fields are all null or zero.
	 */
	public static Crash getEmpty() {
		return new Crash();
	}
	
	public Crash(Long rid,
			 	String apiKey,
				String appID,
			 	String accessToken,
			 	long time, ExtraDataMap extraDataContainer) {
		
		mRid = rid;
		mApiKey = apiKey;
		mAccessToken = accessToken;
		mAppId = appID;
		mCreatedAt = time;
		mExtraDataMap = extraDataContainer;
	}
	
	/**
	 * The primitive argument is boxed into the nullable mRid.
	 */
	public void setCurrentRequirementId(long reqId) {
		mRid = reqId;
	}
	
	public void setApiKey(String apiKey) {
		mApiKey = apiKey;
	}
	
	public void setAppId(String appID) {
		mAppId = appID;
	}
	
	public void setAccessToken(String token) {
		mAccessToken = token;
	}
	
	public void setTime(long value) {
		mCreatedAt = value;
	}
	
	private Crash() { }

	public void setState(DeviceEnvironment state) {
		this.mState = state;
	}
	
	public DeviceEnvironment getState() {
		return mState;
	}
	
	public void setMessage(String message) {
		mExceptionMessage = message;
	}
	
	public void setStackTrace(String stackTrace) {
		mExceptionStackTrace = stackTrace;
	}
	
	public void setLogCat(String logCat) {
		mLogCat = logCat;
	}
	
	public String getExceptionMessage() {
		return mExceptionMessage;
	}
	
	public String getExceptionStackTrace() {
		return mExceptionStackTrace;
	}
	
	public Long getRid() {
		return mRid;
	}
	
	public String getApiKey() {
		return mApiKey;
	}
	
	public String getAccessToken() {
		return mAccessToken;
	}
	
	public long getTime() {
		return mCreatedAt;
	}
	
	public String getLogCat() {
		return mLogCat;
	}
	
	public String toString() {
		// toJson encodes this value, so a crash with no trace is sent with an empty log.
		return mExceptionStackTrace != null ? mExceptionStackTrace : "";
	}

	@Override
	public JSONObject toJson() {
		Map<String, Object> mask = new HashMap<String, Object>();
		mask.put(ApiField.ACCESS_TOKEN, mAccessToken);
		mask.put(ApiField.API_KEY, mApiKey);
		String message = toString();
		// desiarialize decodes with the same Base64.DEFAULT flag, so both sides must change
		// together.
		message = Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
		mask.put(ApiField.LOG, message);
		mask.put(ApiField.REQUIREMENT_ID, mRid);
		mask.put(ApiField.APP_ID, mAppId);
		mask.put(ApiField.ACTION_TIME, mCreatedAt);

		// The extra key is written only when both the map and its backing hash map exist.
		if (mExtraDataMap != null && mExtraDataMap.getHashMap() != null)
			mask.put(ApiField.EXTRA, new JSONObject(mExtraDataMap.getHashMap()));
		
		JSONObject crash = JSONSerializeHelper.serialize(mask);
						
		try {
			// The environment is added after serialize; a JSONException is only printed, and the
			// crash is still returned without it.
			if (mState != null) {
				crash.put(ApiField.DEVICE_ENV, mState.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return crash;
	}
	
	/**
	 * A JSONException is printed and the partly filled crash is returned; any other exception
	 * returns null instead.
	 */
	public static Crash desiarialize(JSONObject object) {
		Crash crash = new Crash();
		
		try {
			crash.mAccessToken = JSONSerializeHelper.getString(object, ApiField.ACCESS_TOKEN);
			crash.mApiKey = JSONSerializeHelper.getString(object, ApiField.API_KEY);
			String encodedLog = JSONSerializeHelper.getString(object, ApiField.LOG);
			// An empty or missing log leaves the trace null, so no decoding is attempted.
			if (!TextUtils.isEmpty(encodedLog))  {
				crash.mExceptionStackTrace = new String(Base64.decode(encodedLog, Base64.DEFAULT));
			}
			crash.mAppId = JSONSerializeHelper.getString(object, ApiField.APP_ID);
			crash.mRid = JSONSerializeHelper.getLong(object, ApiField.REQUIREMENT_ID);
			crash.mCreatedAt = JSONSerializeHelper.getLong(object, ApiField.ACTION_TIME);
			
			JSONObject jsState = JSONSerializeHelper.getJSONObject(object, ApiField.DEVICE_ENV);
			if (jsState != null) {
				crash.mState = DeviceEnvironment.desiarialize(jsState);
			}

			JSONObject jsTags = JSONSerializeHelper.getJSONObject(object, ApiField.EXTRA);
			if (jsTags != null) {
				Iterator<String> keys = jsTags.keys();
				// The map is created only when an extra object is present; otherwise it stays
				// null.
				crash.mExtraDataMap = new ExtraDataMap();
				while ( keys.hasNext() ) {
					String key = keys.next();
					crash.mExtraDataMap.add(key, jsTags.getString(key));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			return null;
		}
		
		return crash;
	}

	public void setExtraDataMap(ExtraDataMap extraDataMap) {
		this.mExtraDataMap = extraDataMap;
	}
}
