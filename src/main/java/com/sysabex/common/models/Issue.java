/*
 * Models an issue report: type (tracker), priority, subject, description, attachment paths,
 * requirement id, test status, device state and an attached flag. The text getters turn a null
 * into "" and return the trimmed value. toJson sends only tracker, priority, subject, description
 * and files. copyFrom copies the core fields but not the state or the attached flag.
 */
package com.sysabex.common.models;

import android.text.TextUtils;

import com.sysabex.common.utils.IJsonSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Issue implements Serializable, IJsonSerializable {
	
	private Long _rid = null;
	private int _tracker;
	private int _priority;
	private String _subject;
	private String _description;
	private List<String> _attachments;
	private DeviceEnvironment mState;
	/**
	 * Starts true; copyFrom and clear do not change it on the target.
	 */
	private boolean mIsAttached = true;
	private Integer mTestStatusId;
	

    public Issue() {
	}
    
    public Issue(int tracker, int priority, String subject, String description, List<String> attachments) {
    	this(tracker, priority, subject, description);
    	
    	// The list is stored as given, not copied, so later changes by the caller show up here.
    	_attachments = attachments;
    }
    
    public Issue(int tracker, int priority, String subject, String description) {
    	_tracker = tracker;
    	_priority = priority;
    	_subject = subject;
    	_description = description;
	}
    
    public DeviceEnvironment getState() {
    	return mState;
    }
    
    public boolean isAttached() {
    	return mIsAttached;
    }

	private static final long serialVersionUID = 1L;
	
	public void setAttached(boolean value) {
		mIsAttached = value;
	}
    
    public void setState(DeviceEnvironment state) {
    	mState = state;
    }
    
    public void setRequirementId(Long rid) {
    	_rid = rid;
    }
    
	public void setTracker(int tracker) {
		this._tracker = tracker;
	}
	
	public void setPriority(int priority) {
		this._priority = priority;
	}
	
	public void setSubject(String subject) {
		this._subject = subject;
	}
	
	public void setDescription(String description) {
		this._description = description;
	}
	
	public void setAttachments(List<String> attachments) {
		this._attachments = attachments;
	}
	
	public int getIssueTypeId() {
		return _tracker;
	}
	
	public int getPriority() {
		return _priority;
	}
	
	public String getSummary() {
		// A null subject is replaced with "" in the field itself; only the returned value is
		// trimmed, e.g. "  Crash " gives "Crash".
		if (_subject == null) _subject = ""; 
		return _subject.trim();
	}
	
	public Long getRequirementId() {
		return _rid;
	}
	
	public boolean isSummaryEmpty() {
		return TextUtils.isEmpty(getSummary()); 
	}
	
	public String getDescription() {
		if (_description == null) _description = "";
		return _description.trim();
	}
	
	public boolean isDescriptionEmpty() {
	    return TextUtils.isEmpty(getDescription());
	}

	public List<String> getAttachments() {
		return _attachments;
	}

	/**
	 * Feedback reports need only a description; other types need both subject and description.
	 * Whitespace-only text counts as empty, since "   " trims to "".
	 */
	public boolean isFull(boolean isFeedbackReportType) {
		if (isFeedbackReportType) {
			return !TextUtils.isEmpty(getTrimmedValue(_description));
		} else {
			return !TextUtils.isEmpty(getTrimmedValue(_subject)) && !TextUtils.isEmpty(getTrimmedValue(_description));
		}
	}

	public static String getTrimmedValue(String value) {
		return value != null ? value.trim() : null;
	}

	public Integer getTestStatusId() {
		return mTestStatusId;
	}

	public void setTestStatusId(Integer mTestStatusId) {
		this.mTestStatusId = mTestStatusId;
	}

	public void clear() {
		
		// Empties the stored list in place, so a list passed in by a caller is emptied too. The
		// state, attached flag and test status are left unchanged.
		if (_attachments != null) _attachments.clear();
		
		_tracker = 0;
		_priority = 0;
		_subject = "";
		_description = "";
		_rid = null;
	}

	@Override
	public JSONObject toJson() {
		JSONObject jsIssue = new JSONObject();
		
		try {
			jsIssue.put("tracker", _tracker);
			jsIssue.put("priority", _priority);
			// Subject and description are sent untrimmed; a null value leaves its key out, since
			// org.json removes a key put with null.
			jsIssue.put("subject", _subject);
			jsIssue.put("description", _description);
			
			// A null or empty attachment list leaves the files key out.
			if (_attachments == null)
				return jsIssue;
			
			if (_attachments.size() == 0)
				return jsIssue;
			
			JSONArray jsAttachments = new JSONArray();
		
			for (int i=0; i<_attachments.size(); i++)
				jsAttachments.put(_attachments.get(i));	
				
			jsIssue.put(ApiField.FILES, jsAttachments);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsIssue;
	}
	
	public static Issue copyFrom(Issue another) {
		Issue result = new Issue();
		// A null source yields a blank Issue.
		if (another != null) {
			if ( another._attachments != null) {
				// A new list is made, so clearing the copy leaves the source's attachments intact.
				result._attachments = new ArrayList<String>();
				result._attachments.addAll(another._attachments);
			}
			result._description = another._description;
			result._priority = another._priority;
			result._rid = another._rid;
			result._subject = another._subject;
			result._tracker = another._tracker;
			result.mTestStatusId = another.mTestStatusId;
		}
		
		return result;
	}
}
