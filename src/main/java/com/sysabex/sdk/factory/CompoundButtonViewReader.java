/*
 * Reports actions on checkable buttons under the "check_box" tag; the text is "checked=true" or
 * "checked=false" at reporting time.
 */
package com.sysabex.sdk.factory;

import android.widget.CompoundButton;

class CompoundButtonViewReader extends AbstractViewReader<CompoundButton> {

	public CompoundButtonViewReader(CompoundButton view) {
		super(view);
		mElementTag = "check_box";
	}

	@Override
	public void performAction(String action) {
		EventTrackInfo trackInfo = this.getTrackInfo();
		trackInfo.mAction = action;
		trackInfo.mText = "checked=" + mView.isChecked();
		trackAction(trackInfo.serialize());
	}
}
