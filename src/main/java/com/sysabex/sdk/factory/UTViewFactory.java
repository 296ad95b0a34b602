/*
 * Picks the reader for a view, checking list membership first and then the most specific widget
 * type; a null view yields null.
 */
package com.sysabex.sdk.factory;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

public class UTViewFactory {

	public static AbstractViewReader getViewReader(View view) {

		if (view == null)
			return null;

		AbstractViewReader viewReader = null;

		// A list parent overrides the widget type, so a Button inside a ListView gets a
		// ListViewItemReader.
		if (view.getParent() != null && view.getParent() instanceof AbsListView) {
			viewReader = new ListViewItemReader(view);
		}
		else {
			// Subclasses are tested before their superclasses: CompoundButton extends Button, and
			// EditText extends TextView. A checkbox is therefore never read as a plain button.
			if (view instanceof CompoundButton)
				viewReader = new CompoundButtonViewReader((CompoundButton) view);
			else if (view instanceof Button)
				viewReader = new ButtonViewReader((Button) view);
			else if (view instanceof EditText)
				viewReader = new EditTextViewReader((EditText) view);
			else if (view instanceof TextView)
				viewReader = new TextViewReader((TextView) view);
			else
				viewReader = new CustomViewReader(view);
		}

		return viewReader;
	}

}
