package com.sysabex.sdk.actions;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public class UTViewFactory {

    //==============================================================================================

    public static ViewActionReader getViewReader(View view) {

        if (view == null) {
            return null;
        }

        // first case to check
        if (view.getParent() != null) {
            if (view.getParent() instanceof AbsListView) {
                return new ListViewItemReader(view);
            }
        }

        if (view instanceof CompoundButton) {
            return new CompoundButtonViewReader((CompoundButton) view);
        }

        if (view instanceof Button) {
            return new ButtonViewReader((Button) view);
        }

        if (view instanceof EditText) {
            return new EditTextViewReader((EditText) view);
        }

        if (view instanceof TextView) {
            return new TextViewReader((TextView) view);
        }

        if (view.toString().startsWith("android.support.v7.internal.view.menu.ActionMenuItemView")) {
        }

        return new CustomViewReader(view);
    }

    //==============================================================================================
}
