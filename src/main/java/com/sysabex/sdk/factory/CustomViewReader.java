/*
 * Fallback reader for views matching no specific widget; its events carry the "custom" tag,
 * action, id and parent, but no text.
 */
package com.sysabex.sdk.factory;

import android.view.View;

public class CustomViewReader extends AbstractViewReader {

	public CustomViewReader(View view) {
		super(view);
		mElementTag = "custom";
	}

	@Override
	public void performAction(String action) {
		EventTrackInfo trackInfo = this.getTrackInfo();
		trackInfo.mAction = action;
		trackAction(trackInfo.serialize());
	}
}
