/*
 * Log entry whose creation time, message and level are fixed at construction and exposed through
 * getters.
 */
package com.sysabex.sdk.model;

public class LogData {
	
	private long createdAt;
	private String message;
	private String level;
	
	public LogData(long mCreatedAt, String mMessage, String mLevel) {
		createdAt = mCreatedAt;
		message = mMessage;
		level = mLevel;
	}
	
	public long getCreatedAt() {
		return createdAt;
	}

	public String getLevel() {
		return level;
	}
	
	public String getMessage() {
		return message;
	}
}
