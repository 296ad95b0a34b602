package com.sysabex.common.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

import static com.sysabex.common.db.DbUtils.COLUMN_ACTION_ID;
import static com.sysabex.common.db.DbUtils.COLUMN_FEED_ID;
import static com.sysabex.common.db.DbUtils.COLUMN_ID;
import static com.sysabex.common.db.DbUtils.COLUMN_SCREENSHOT_IS_PROCESSING;
import static com.sysabex.common.db.DbUtils.COLUMN_SCREENSHOT_IS_SENT;
import static com.sysabex.common.db.DbUtils.COLUMN_SCREEN_HEIGHT;
import static com.sysabex.common.db.DbUtils.COLUMN_SCREEN_WIDTH;
import static com.sysabex.common.db.DbUtils.COLUMN_TIMESTAMP;

/**
 * One captured frame with its file, checksum, send state and device stats, stored by OrmLite and
 * passed across components as a Parcelable.
 */
@DatabaseTable(tableName = "screenshots")
public class Screenshot implements Parcelable {

    /**
     * Assigned by the database on insert; stays 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    private int id;

    @DatabaseField(columnName = COLUMN_FEED_ID)
    private String mFeedId;

    @DatabaseField(columnName = "path")
    private String mPath;

    @DatabaseField(columnName = "size")
    private long mSize;

    @DatabaseField(columnName = "checksum")
    private String mChecksum;

    @DatabaseField(columnName = COLUMN_TIMESTAMP)
    private long mTimeStamp;

    @DatabaseField(columnName = COLUMN_SCREENSHOT_IS_PROCESSING)
    private boolean isProcessing;

    @DatabaseField(columnName = COLUMN_SCREENSHOT_IS_SENT)
    private boolean isSent;

    @DatabaseField(columnName = COLUMN_ACTION_ID)
    private long mActionId;

    @DatabaseField(columnName = COLUMN_SCREEN_WIDTH)
    private int mWidth;

    @DatabaseField(columnName = COLUMN_SCREEN_HEIGHT)
    private int mHeight;

    /**
     * These columns take the field names as column names, so renaming a field renames its column.
     */
    @DatabaseField
    private long rxBytes; // Incoming bytes

    @DatabaseField
    private long txBytes; // Outgoing bytes

    @DatabaseField
    private int cpuUsage; // CPU usage for all process

    @DatabaseField
    private long availableMemory;  // Available memory

    @DatabaseField
    private long totalMemory;  // Total memory

    public Screenshot() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFeedId() {
        return mFeedId;
    }

    public void setFeedId(String mFeedId) {
        this.mFeedId = mFeedId;
    }

    @Nullable
    public String getPath() {
        return mPath;
    }

    @Nullable
    public File getFilePath() {
        // Returns null rather than a File when no path has been set.
        return mPath != null ? new File(mPath) : null;
    }

    /**
     * Returns false both when no path is set and when the delete fails; the row itself is left in
     * place.
     */
    public boolean deleteFile() {
        if (mPath != null) {
            File file = new File(mPath);
            return file.delete();
        }
        return false;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }

    public String getChecksum() {
        return mChecksum;
    }

    public void setChecksum(String mChecksum) {
        this.mChecksum = mChecksum;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean processing) {
        isProcessing = processing;
    }

    public boolean isSent() {
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(long txBytes) {
        this.txBytes = txBytes;
    }

    public int getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(int cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public long getAvailableMemory() {
        return availableMemory;
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order and these types; adding or moving a
        // field means changing both sides together.
        dest.writeInt(this.id);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
        dest.writeInt(this.cpuUsage);
        dest.writeString(this.mFeedId);
        dest.writeString(this.mPath);
        dest.writeLong(this.mSize);
        dest.writeString(this.mChecksum);
        dest.writeLong(this.mTimeStamp);
        dest.writeLong(this.mActionId);
        dest.writeLong(this.rxBytes);
        dest.writeLong(this.txBytes);
        dest.writeLong(this.availableMemory);
        dest.writeLong(this.totalMemory);
        // Booleans go as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.isProcessing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSent ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field by field; any nonzero byte reads back as true.
     */
    protected Screenshot(Parcel in) {
        this.id = in.readInt();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
        this.cpuUsage = in.readInt();
        this.mFeedId = in.readString();
        this.mPath = in.readString();
        this.mSize = in.readLong();
        this.mChecksum = in.readString();
        this.mTimeStamp = in.readLong();
        this.mActionId = in.readLong();
        this.rxBytes = in.readLong();
        this.txBytes = in.readLong();
        this.availableMemory = in.readLong();
        this.totalMemory = in.readLong();
        this.isProcessing = in.readByte() != 0;
        this.isSent = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Screenshot> CREATOR = new Parcelable.Creator<Screenshot>() {
        @Override
        public Screenshot createFromParcel(Parcel source) {
            return new Screenshot(source);
        }

        @Override
        public Screenshot[] newArray(int size) {
            return new Screenshot[size];
        }
    };

    @Override
    public String toString() {
        // Only the id is printed, so unsaved instances all show "0".
        return String.valueOf(id);
    }
}
