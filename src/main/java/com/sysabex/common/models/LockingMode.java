/*
 * Defines the locking modes, each with a numeric code from 1 to 4; value() gives the code and
 * parse maps a code back to its mode. The first two modes are deprecated.
 */
package com.sysabex.common.models;

public enum LockingMode {
	@Deprecated
	LockingModeDisableSysabexIfBuildNotExist(1),
	@Deprecated
	LockingModeLockAppIfBuildNotExist(2),
	DisableSysabex(3),
	LockApplication(4);
	
	private int mValue;
	
	private LockingMode(int value) {
		mValue = value; 
	}
	
	/**
	 * An unknown value falls back to DisableSysabex; e.g. parse(9) returns DisableSysabex.
	 */
	public static LockingMode parse(int value) {
		LockingMode result = LockingMode.DisableSysabex;
		
		// Codes are unique, so at most one item matches; e.g. parse(4) returns LockApplication.
		for (LockingMode item : values()) {
			if (item.value() == value) {
				result = item;
			}
		}
		
		return result;
	}
	
	public int value() {
		return mValue;
	}
}
