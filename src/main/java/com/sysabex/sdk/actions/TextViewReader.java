package com.sysabex.sdk.actions;

import android.widget.TextView;

public class TextViewReader extends ViewActionReader<TextView> {

    //==============================================================================================

    public TextViewReader(TextView view) {
        super(view);

        mElementTag = "text_view";
    }

    //==============================================================================================

    @Override
    protected EventTrackInfo initTrackInfo() {

        EventTrackInfo trackInfo = super.initTrackInfo();

        trackInfo.Text = mView.getText().toString();

        return trackInfo;
    }

    //==============================================================================================
}
