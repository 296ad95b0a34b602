/*
 * Plain holder for start-up settings: activation mode, locking mode and library version string,
 * each null until set.
 */
package com.sysabex.common.models;

public class InitData {
	private ActivationMode mActivationMode;
	private LockingMode mLockingMode;
	private String mLibVersion;

	public InitData() {
	}
	
	public void setLibVersion(String value) {
		mLibVersion = value;
	}
	
	public String getLibVersion() {
		return mLibVersion;
	}
	
	public LockingMode getLockingMode() {
		return mLockingMode;
	}
	
	public void setLockingMode(LockingMode mode) {
		mLockingMode = mode;
	}
	
	public ActivationMode getActivationMode() {
		return mActivationMode;
	}
	
	public void setActivationMode(ActivationMode mode) {
		mActivationMode = mode;
	}
}
