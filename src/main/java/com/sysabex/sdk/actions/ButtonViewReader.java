package com.sysabex.sdk.actions;

import android.widget.Button;

public class ButtonViewReader extends ViewActionReader<Button> {

    //==============================================================================================

    public ButtonViewReader(Button view) {
        super(view);

        mElementTag = "button";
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
