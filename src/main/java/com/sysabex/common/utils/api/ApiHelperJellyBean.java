/*
 * Replaces the two calls that Jelly Bean renamed: backgrounds go through setBackground, and
 * listeners are removed with removeOnGlobalLayoutListener rather than
 * removeGlobalOnLayoutListener. Every other method is inherited, and later helpers inherit these
 * overrides too.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ApiHelperJellyBean extends ApiHelperIceCreamSandwichM1{

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackgroundDrawable(View dest, Drawable background) {
        dest.setBackground(background);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void removeOnGlobalLayoutListener(View dest, ViewTreeObserver.OnGlobalLayoutListener listener) {
        dest.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
