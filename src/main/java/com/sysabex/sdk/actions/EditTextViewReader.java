package com.sysabex.sdk.actions;

import android.widget.EditText;

public class EditTextViewReader extends ViewActionReader<EditText> {

    //==============================================================================================

    public EditTextViewReader(EditText view) {
        super(view);

        mElementTag = "edit_text";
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
