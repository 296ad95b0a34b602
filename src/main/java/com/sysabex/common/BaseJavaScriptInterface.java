/*
 * Gives JavaScript in a WebView one call that returns the singleton Device's full JSON, with
 * nested properties and checksum, logging it first.
 */
package com.sysabex.common;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public abstract class BaseJavaScriptInterface {

    /**
     * Context handed to Device.getInstance; it only takes effect if this call creates the
     * singleton.
     */
    protected Context _context;

    protected BaseJavaScriptInterface(Context context) {
        _context = context;
    }

    @JavascriptInterface
    public String getDeviceProps() {
        String params = Device.getInstance(_context).serialize().toString();

        Log.i("BaseJavaScriptInterface", params);

        return params;
    }
}
