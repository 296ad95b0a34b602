/*
 * Gives callers one object for View, Context and Display operations whose platform call depends on
 * the Android API level. getInstance builds one shared ApiHelper. While it is built, getHelper
 * picks an IApiHelper implementation from the device's SDK_INT, and each interface method then
 * forwards unchanged to that implementation.
 */
package com.sysabex.common.utils.api;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ApiHelper implements IApiHelper {
    private static ApiHelper _instance;
    /**
     * Set during construction, before the private constructor body runs, so it stays fixed for the
     * life of the shared instance; nothing reassigns it.
     */
    private IApiHelper _current = getHelper();

    @Override
    public void setBackgroundDrawable(View dest, Drawable background) {
        _current.setBackgroundDrawable(dest, background);
    }

    @Override
    public void removeOnGlobalLayoutListener(View dest, ViewTreeObserver.OnGlobalLayoutListener listener) {
        _current.removeOnGlobalLayoutListener(dest, listener);
    }

    private ApiHelper() {

    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops a thread
     * that waited for the lock from building another instance after a different thread already
     * did.
     */
    public static ApiHelper getInstance() {
        if (_instance == null) {
            synchronized (ApiHelper.class) {
                if (_instance == null) {
                    _instance = new ApiHelper();
                }
            }
        }
        return _instance;
    }

    @Override
    public int getContextWordReadableMode() {
        return _current.getContextWordReadableMode();
    }

    @Override
    public float getViewX(View view) {
        return _current.getViewX(view);
    }

    @Override
    public float getViewY(View view) {
        return _current.getViewY(view);
    }

    @Override
    public void setRotation(View view, float angle) {
        _current.setRotation(view, angle);
    }

    @Override
    public Point getScreenSize(Context context) {
        return _current.getScreenSize(context);
    }

    /**
     * Matches SDK_INT exactly, so any level not named here takes the default. For example, 19
     * (KITKAT) gives ApiHelperKitKat, while 21, or any level below FROYO, gives LollipopHelper. A
     * new level-specific helper therefore needs its own case.
     */
    private IApiHelper getHelper() {
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.FROYO:
                return new ApiHelperFroyo();
            case Build.VERSION_CODES.GINGERBREAD:
                return new ApiHelperGingerbread();
            case Build.VERSION_CODES.GINGERBREAD_MR1:
                return new ApiHelperGingerbreadMr1();
            case Build.VERSION_CODES.HONEYCOMB:
                return new ApiHelperHoneycomb();
            case Build.VERSION_CODES.HONEYCOMB_MR1:
                return new ApiHelperHoneycombM1();
            case Build.VERSION_CODES.HONEYCOMB_MR2:
                return new ApiHelperHoneycombM2();
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                return new ApiHelperIceCreamSandwich();
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                return new ApiHelperIceCreamSandwichM1();
            case Build.VERSION_CODES.JELLY_BEAN:
                return new ApiHelperJellyBean();
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                return new ApiHelperJellyBeanM1();
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                return new ApiHelperJellyBeanM2();
            case Build.VERSION_CODES.KITKAT:
                return new ApiHelperKitKat();
            default:
                return new LollipopHelper();
        }
    }
}
