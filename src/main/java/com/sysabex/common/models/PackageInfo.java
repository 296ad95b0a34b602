/*
 * A serializable record of the settings kept for one app package: its directory, offline and
 * ignore flags, activation and locking modes, app and library details, the current issue,
 * attachments and a video-recording flag. Every field starts with a default, so a fresh instance
 * is usable before any setter runs, and TransactionConverter.toPackageInfo fills one by overriding
 * only the keys present in its JSON. isSamePackage decides identity by the app's package name
 * alone, not by any other field.
 */
package com.sysabex.common.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageInfo implements Serializable {

    /**
     * Java serialization checks this value when reading a stored instance, so changing it makes
     * previously serialized objects fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 8794364365863874838L;

    private String mAppDir = "";
    private boolean mOfflineModeEnabled = true;
    private boolean mIsIgnored = true;
    private AppInfo mAppInfo = AppInfo.getInstance();
    private LibraryInfo mLibInfo = LibraryInfo.getInstance();
    private ActivationMode mActivationMode = ActivationMode.Widget;
    private LockingMode mLockingMode = LockingMode.DisableSysabex;
    private Issue mCurrentIssue = new Issue();
    private ArrayList<String> mAttachments = new ArrayList<>();
    private boolean mCanRecordVideo;

    public Issue getCurrentIssue() {
        return mCurrentIssue;
    }

    public void setCurrentIssue(Issue value) {
        mCurrentIssue = value;
    }

    public String getAppDir() {
        return mAppDir;
    }

    public void setAppDir(String appDir) {
        mAppDir = appDir;
    }

    public boolean getOfflineModeEnabled() {
        return mOfflineModeEnabled;
    }

    public void setOfflineModeEnabled(boolean value) {
        mOfflineModeEnabled = value;
    }

    public void setCanRecordVideo(boolean canRecord) {
        mCanRecordVideo = canRecord;
    }

    public boolean canRecordVideo() {
        return mCanRecordVideo;
    }

    /**
     * Copies the elements into this object's own list instead of keeping the caller's list, so
     * later changes to the argument do not show here; a null argument throws NullPointerException
     * from addAll. The list is recreated if the field is null.
     */
    public void setAttachments(List<String> value) {
        if (mAttachments == null) {
            mAttachments = new ArrayList<>();
        }

        mAttachments.clear();
        mAttachments.addAll(value);
    }

    /**
     * Returns the internal list itself, so a caller who modifies it changes this object's
     * attachments.
     */
    public ArrayList<String> getAttachments() {
        return mAttachments;
    }

    public boolean getIsIgnored() {
        return mIsIgnored;
    }

    public void setIsIgnored(boolean value) {
        mIsIgnored = value;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public void setAppInfo(AppInfo value) {
        mAppInfo = value;
    }

    public LibraryInfo getLibraryInfo() {
        return mLibInfo;
    }

    public void setLibInfo(LibraryInfo value) {
        mLibInfo = value;
    }

    public ActivationMode getActivationMode() {
        return mActivationMode;
    }

    public void setActivationMode(ActivationMode value) {
        mActivationMode = value;
    }

    public LockingMode getLockingMode() {
        return mLockingMode;
    }

    public void setLockingMode(LockingMode value) {
        mLockingMode = value;
    }

    /**
     * Returns false when either side lacks an AppInfo or has a null or empty package name, so an
     * instance with no package name does not match anything, not even itself; otherwise the
     * package names must be exactly equal, case included.
     */
    public boolean isSamePackage(PackageInfo other) {
        if (other == null) {
            return false;
        }

        return mAppInfo != null
                && other.mAppInfo != null
                && !TextUtils.isEmpty(mAppInfo.getPackageName())
                && !TextUtils.isEmpty(other.mAppInfo.getPackageName())
                && mAppInfo.getPackageName().equals(other.mAppInfo.getPackageName());
    }
}
