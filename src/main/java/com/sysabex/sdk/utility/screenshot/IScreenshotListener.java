/*
 * Callback receiving a saved screenshot's path, or an empty string or null when nothing was saved.
 */
package com.sysabex.sdk.utility.screenshot;

public interface IScreenshotListener
{
    void onScreenshotSaved( String path );
}
