/*
 * Holds the host app's identity (package name, app id, version name and code, API key) in one
 * process-wide instance. getInstance lazily creates a blank one, and setInstance can replace it;
 * neither is synchronized.
 */
package com.sysabex.common.models;

import java.io.Serializable;

public class AppInfo implements Serializable {

	private String mPackageName;
	private String mAppId;
	private String mVersionName;
	private String mVersionCode;
	private String mApiKey;
	
	private static AppInfo mInstance;
	
	private AppInfo() {	}
	
	/**
	 * Passing null makes the next getInstance build a new blank instance.
	 */
	public static void setInstance(AppInfo value) {
		mInstance = value;
	}
	
	public static AppInfo getInstance() {
		if (mInstance == null) {
			mInstance = new AppInfo();
		}
		
		return mInstance;
	}
	
	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String value) {
		mPackageName = value;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String value) {
		mAppId = value;
	}

	public String getVersionName() {
		return mVersionName;
	}
	
	public String getBuildNumber() {
		// Joins name and code with a space, e.g. "1.2" and "34" give "1.2 34"; an unset part
		// appears as "null".
		return mVersionName + " " + mVersionCode; 
	}

	public void setVersionName(String value) {
		mVersionName = value;
	}

	public String getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(String value) {
		mVersionCode = value;
	}

	public String getApiKey() {
		return mApiKey;
	}

	public void setApiKey(String value) {
		mApiKey = value;
	}
}
