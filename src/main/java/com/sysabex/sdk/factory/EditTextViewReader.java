/*
 * Reports actions on an editable field under the "edit_text" tag, sending the field's current
 * contents as the text.
 */
package com.sysabex.sdk.factory;

import android.widget.EditText;

public class EditTextViewReader extends AbstractViewReader<EditText> {

	public EditTextViewReader(EditText view) {
		super(view);
		mElementTag = "edit_text";
	}

	@Override
	public void performAction(String action) {
		EventTrackInfo trackInfo = this.getTrackInfo();
		trackInfo.mAction = action;
		trackInfo.mText = mView.getText().toString();
		trackAction(trackInfo.serialize());
	}

}
