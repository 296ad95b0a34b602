/*
 * Overrides the Froyo baseline where Honeycomb added calls: getX and getY include translation,
 * rotation is actually applied, and the mode becomes MODE_MULTI_PROCESS. TargetApi only silences
 * lint, because this chain is reached from Honeycomb onward.
 */
package com.sysabex.common.utils.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class ApiHelperHoneycomb extends ApiHelperGingerbreadMr1 {

    @Override
    public int getContextWordReadableMode() {
        return Context.MODE_MULTI_PROCESS;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public float getViewX(View view) {
        return view.getX();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public float getViewY(View view) {
        return view.getY();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setRotation(View view, float angle) {
        view.setRotation(angle);
    }
}
