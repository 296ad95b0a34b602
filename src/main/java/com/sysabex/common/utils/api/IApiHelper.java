/*
 * Operations whose Android call differs across API levels. ApiHelper forwards each one to the
 * implementation chosen for the device, and the helper classes form an inheritance chain in which
 * each level overrides only what changed.
 */
package com.sysabex.common.utils.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

public interface IApiHelper {

    void setBackgroundDrawable(View dest, Drawable background);

    void removeOnGlobalLayoutListener(View dest, ViewTreeObserver.OnGlobalLayoutListener listener);

    int getContextWordReadableMode();

    float getViewX(View view);

    float getViewY(View view);

    void setRotation(View view, float angle);

    Point getScreenSize(Context context);
}
