/*
 * Reports actions on a button under the "button" tag.
 */
package com.sysabex.sdk.factory;

import android.widget.Button;

public class ButtonViewReader extends AbstractViewReader<Button> {

	public ButtonViewReader(Button view) {
		super(view);
		mElementTag = "button";
	}

	@Override
	public void performAction(String action) {
		EventTrackInfo trackInfo = this.getTrackInfo();
		trackInfo.mAction = action;
		// The button's label as it reads when the action is reported.
		trackInfo.mText = mView.getText().toString();
		trackAction(trackInfo.serialize());
	}

}
