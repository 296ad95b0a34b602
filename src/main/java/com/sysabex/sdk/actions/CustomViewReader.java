package com.sysabex.sdk.actions;

import android.view.View;

public class CustomViewReader extends ViewActionReader {

    //==============================================================================================

    public CustomViewReader(View view) {
        super(view);

        mElementTag = "custom";
    }

    //==============================================================================================
}
