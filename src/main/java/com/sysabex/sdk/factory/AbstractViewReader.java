/*
 * Turns a user action on a view into a JSON event. Each subclass sets the element tag and
 * implements performAction. performAction fills an EventTrackInfo from getTrackInfo, adds the
 * action and its own text, and serializes it. trackAction then logs the string and hands it to
 * ActivityTracker.
 */
package com.sysabex.sdk.factory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.sysabex.sdk.utility.ActivityTracker;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public abstract class AbstractViewReader<T extends View> {

	protected static final String TAG = "SYSABEX";
	protected final static String SEPARATOR = ":";

	/**
	 * Set by each subclass constructor; used in the element field and in the fallback id.
	 */
	protected String mElementTag;
	protected T mView;
	/**
	 * Only used to build the fallback id when the view has no resource name.
	 */
	protected int mItemNumber;
	/**
	 * Optional; when null, the event carries no parent object.
	 */
	protected Activity mParent;

	protected AbstractViewReader() {

	}

	public void setItemNumber(int value) {
		mItemNumber = value;
	}

	public void setParent(Activity parent) {
		mParent = parent;
	}

	public AbstractViewReader(T view) {
		mView = view;
	}

	abstract public void performAction(String action);

	protected EventTrackInfo getTrackInfo() {
		EventTrackInfo trackInfo = new EventTrackInfo();
		// For example, a Button read by ButtonViewReader gives "button:Button".
		trackInfo.mElement = mElementTag + SEPARATOR + mView.getClass().getSimpleName();
		String viewId = getResourceName();
		if (TextUtils.isEmpty(viewId)) {
			// With no resource name, tag "button" and item number 3 give the id "button3".
			viewId = mElementTag + mItemNumber;
		}

		trackInfo.mId = viewId;

		if (mParent != null) {
			EventTrackParent parent = new EventTrackParent();
			parent.mType = mParent.getClass().getSimpleName();

			if (mParent.getTitle() != null)
				parent.mTitle = mParent.getTitle().toString();

			trackInfo.mParent = parent;
		}

		return trackInfo;
	}

	protected void trackAction(String action) {
		Log.i(TAG, action);
		ActivityTracker.getInstance().track(action);
	}

	protected class EventTrackParent {
		protected String mType;
		protected String mTitle;
		protected String mId;

		protected JSONObject serialize() {
			JSONObject object = new JSONObject();

			try {
				object.put("type", mType);
				object.put("title", mTitle);
				object.put("id", mId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return object;

		}
	}

	protected class EventTrackInfo {
		protected String mAction;
		protected String mId;
		protected String mText;
		protected String mElement;
		protected EventTrackParent mParent;

		/**
		 * Returns "" if building the JSON fails. The id is left out when empty, and JSONObject.put
		 * with a null value removes the key, so a null text or element is also left out.
		 */
		protected String serialize() {
			String result = "";
			try {
				JSONObject object = new JSONObject();
				object.put("action", mAction);
				if (!TextUtils.isEmpty(mId)) {
					object.put("id", mId);
				}
				object.put("text", mText);
				object.put("element", mElement);

				if (mParent != null) {
					JSONObject parentJson = mParent.serialize();
					object.put("parent", parentJson);
				}

				result = object.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}
	}

	protected String getResourceName() {
		String result = "";
		try {
			// getResourceEntryName throws for a view without a resolvable id; the exception is
			// caught, and "" is returned so getTrackInfo uses the fallback id.
			result = mView.getResources().getResourceEntryName(mView.getId());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Scales the longer side to 100 pixels, keeping the aspect ratio. For example, 400x200 gives
	 * destHeight 100*200/400 = 50, so 100x50. A square goes to the else branch and stays 100x100.
	 * The result is JPEG at full quality, Base64 encoded, or "" if any step throws.
	 */
	protected String bitmapToBase64(Bitmap bitmap) {
		String result = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int destWidth = 100;
			int destHeight = 100;
			// Proportional
			if (bitmap.getWidth() > bitmap.getHeight()) {
				destHeight = (destWidth * bitmap.getHeight()) / bitmap.getWidth();
			}
			else {
				destWidth = (destHeight * bitmap.getWidth()) / bitmap.getHeight();
			}

			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);

			scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bytes = baos.toByteArray();

			result = Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
}
