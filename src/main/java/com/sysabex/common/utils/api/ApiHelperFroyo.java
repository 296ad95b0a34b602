/*
 * Baseline IApiHelper built only on the oldest View, ViewTreeObserver and Display calls. Each
 * newer helper in the chain extends it and overrides only what later platforms replace.
 */
package com.sysabex.common.utils.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class ApiHelperFroyo implements IApiHelper {
    @Override
    public void setBackgroundDrawable(View dest, Drawable background) {
        dest.setBackgroundDrawable(background);
    }

    @Override
    public void removeOnGlobalLayoutListener(View dest, ViewTreeObserver.OnGlobalLayoutListener listener) {
        dest.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    @Override
    public int getContextWordReadableMode() {
        return Context.MODE_WORLD_READABLE;
    }

    /**
     * getTop and getLeft give the layout position relative to the parent as ints, so any
     * translation set on the view is not included.
     */
    @Override
    public float getViewY(View view) {
        return view.getTop();
    }

    @Override
    public float getViewX(View view) {
        return view.getLeft();
    }

    /**
     * At this level rotation is not applied at all, and the view is left unchanged.
     */
    @Override
    public void setRotation(View view, float angle) {

    }

    @Override
    public Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }
}
