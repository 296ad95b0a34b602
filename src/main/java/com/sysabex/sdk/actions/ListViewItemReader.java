package com.sysabex.sdk.actions;

import android.view.View;
import android.widget.AbsListView;

public class ListViewItemReader extends ViewActionReader {

    //==============================================================================================

    public ListViewItemReader(View view) {
        super(view);

        mElementTag = "list_item";
    }

    //==============================================================================================

    @Override
    protected EventTrackInfo initTrackInfo() {

        EventTrackInfo trackInfo = super.initTrackInfo();

        AbsListView lv = (AbsListView) mView.getParent();

        int position = lv.getPositionForView(mView);

        trackInfo.Text = "position:" + position;

        return trackInfo;
    }

    //==============================================================================================
}
