/*
 * Defines a log entry that ORMLite stores in the "logs" table and that Android can pass between
 * components as a Parcelable. Each entry has a database-generated id, action time, level, message,
 * action id and optional token. The protected Parcel constructor reads fields in the exact order
 * writeToParcel writes them, so a new field must be added to both at the same position.
 */
package com.sysabex.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "logs")
public class LogData implements Parcelable {
	/**
	 * Column names exposed so queries can refer to these columns by name.
	 */
	public static final String ACTION_ID = "action_id";
	public static final String TOKEN = "token";
	
	/**
	 * Assigned by the database on insert; stays 0 on entries not yet stored.
	 */
	@DatabaseField(generatedId = true)
	private int mId;
	@DatabaseField(canBeNull = false, dataType = DataType.LONG)
	private long mActionTime;
	@DatabaseField(canBeNull = false, dataType = DataType.STRING)
	private String mLevel = "";
	@DatabaseField(canBeNull = false, dataType = DataType.STRING)
	private String mMessage = "";
	@DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = ACTION_ID)
	private long mActionId = 0L;
	@DatabaseField(dataType = DataType.STRING, columnName = TOKEN)
	private String mToken;


	/**
	 * ORMLite needs a no-argument constructor to build rows it reads from the table.
	 */
	public LogData() {}
	
	public LogData(long actionTime,
				   String message,
				   String level,
				   String token) {
		this.mActionTime = actionTime;
		this.mMessage = message;
		this.mLevel = level;
		this.mToken = token;
	}

	public LogData(long actionTime,
				   String message,
				   String level,
				   long actionId) {
		this.mActionTime = actionTime;
		this.mMessage = message;
		this.mLevel = level;
		this.mActionId = actionId;
	}

	public LogData(long actionTime, String message, String level, long actionId, String token) {
		this(actionTime, message, level, token);
		this.mActionId = actionId;
	}
	
	public long getActionTime() {
		return mActionTime;
	}

	public void setActionTime(long time) {
		mActionTime = time;
	}
	
	public String getLevel() {
		return mLevel;
	}
	
	public String getMessage() {
		return mMessage;
	}

	public long getActionId() {
		return mActionId;
	}

	public String getToken() {
		return mToken;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The database id is included, so an entry passed this way keeps its stored row id.
		dest.writeInt(this.mId);
		dest.writeLong(this.mActionTime);
		dest.writeString(this.mLevel);
		dest.writeString(this.mMessage);
		dest.writeLong(this.mActionId);
		dest.writeString(this.mToken);
	}

	protected LogData(Parcel in) {
		this.mId = in.readInt();
		this.mActionTime = in.readLong();
		this.mLevel = in.readString();
		this.mMessage = in.readString();
		this.mActionId = in.readLong();
		this.mToken = in.readString();
	}

	/**
	 * Android uses this static CREATOR to rebuild entries and arrays from a Parcel.
	 */
	public static final Creator<LogData> CREATOR = new Creator<LogData>() {
		@Override
		public LogData createFromParcel(Parcel source) {
			return new LogData(source);
		}

		@Override
		public LogData[] newArray(int size) {
			return new LogData[size];
		}
	};
}
