/*
 * FrameLayout used as an overlay: init adds one 30 by 30 child at the given position, with the
 * circle drawable as its background, and keeps it for getCircle.
 */
package com.sysabex.sdk.automation;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sysabex.sdk.R;

public class TouchView extends FrameLayout
{
    public TouchView(Context context)
    {
        super(context);
    }

    private View mCircle;

    public void init(float x, float y)
    {
        View t = new TouchView(getContext());

        // Size is in raw pixels, so the marker looks smaller on denser screens.
        LayoutParams params = new LayoutParams(30, 30);

        t.setLayoutParams(params);
        t.setX(x);
        t.setY(y);

        t.setBackgroundResource(R.drawable.circle);
        addView(t);

        mCircle = t;
    }

    public View getCircle()
    {
        return mCircle;
    }
}
