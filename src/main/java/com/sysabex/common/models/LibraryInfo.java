/*
 * Holds the library's version, build, API and type strings in one process-wide instance.
 * getInstance lazily creates a blank one, and setInstance can replace it; every field stays null
 * until set.
 */
package com.sysabex.common.models;

import java.io.Serializable;

public class LibraryInfo implements Serializable {

	private static LibraryInfo mInstance;
	
	private LibraryInfo() {	}
	
	public static LibraryInfo getInstance() {
		if (mInstance == null) {
			mInstance = new LibraryInfo();
		}
		
		return mInstance;
	}
	
	/**
	 * Passing null makes the next getInstance create a new blank instance.
	 */
	public static void setInstance(LibraryInfo info) {
		mInstance = info;
	}
	
	private String _version;

	private String _build;
	
	private String _api;
	
	private String _type;
		
	public String getVersion() {
		return _version;
	}
	
	public void setVersion(String version) {
		_version = version;
	}
	
	public String getBuild() {
		return _build;
	}
	
	public void setBuild(String build) {
		_build = build;
	}
	
	public String getApi() {
		return _api;
	}

	public void setApi(String api) {
		this._api = api;
	}
	
	public String getType() {
		return _type;
	}
	
	public void setType(String type) {
		this._type = type;
	}
}
