/*
 * Reports actions on a direct child of a list view under the "list_item" tag.
 */
package com.sysabex.sdk.factory;

import android.view.View;
import android.widget.AbsListView;

public class ListViewItemReader extends AbstractViewReader {
	public ListViewItemReader(View view) {
		super(view);
		mElementTag = "list_item";
	}

	@Override
	public void performAction(String action) {
		// The unchecked cast relies on UTViewFactory having seen an AbsListView parent; position
		// is -1 when the view is not in the list.
		AbsListView lv = (AbsListView) mView.getParent();
		int position = lv.getPositionForView(mView);

		EventTrackInfo trackInfo = this.getTrackInfo();
		trackInfo.mAction = action;
		trackInfo.mText = "position:" + position;
		trackAction(trackInfo.serialize());
	}
}
