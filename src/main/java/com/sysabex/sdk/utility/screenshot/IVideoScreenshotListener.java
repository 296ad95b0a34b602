/*
 * Callback receiving each Screenshot record saved during video capture.
 */
package com.sysabex.sdk.utility.screenshot;

import com.sysabex.common.db.model.Screenshot;

public interface IVideoScreenshotListener
{
    void onVideoScreenshotSaved( Screenshot screenshot );
}
