/*
 * Contract for screen capture: a listener for saved files, a synchronous capture, and a save
 * folder.
 */
package com.sysabex.sdk.utility.screenshot;

import android.graphics.Bitmap;

public interface IScreenshotProvider
{
    void setListener( IScreenshotListener listener );

    Bitmap takeScreenshot();

    void setFolderPath(String folderPath);
}
