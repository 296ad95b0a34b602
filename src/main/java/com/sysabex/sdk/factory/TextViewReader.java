/*
 * Reports actions on a plain text view under the "text_view" tag, with its displayed text.
 */
package com.sysabex.sdk.factory;

import android.widget.TextView;

public class TextViewReader extends AbstractViewReader<TextView> {

	public TextViewReader(TextView view) {
		super(view);
		mElementTag = "text_view";

	}

	@Override
	public void performAction(String action) {

		EventTrackInfo trackInfo = getTrackInfo();
		trackInfo.mAction = action;
		trackInfo.mText = mView.getText().toString();
		trackAction(trackInfo.serialize());

	}

}
