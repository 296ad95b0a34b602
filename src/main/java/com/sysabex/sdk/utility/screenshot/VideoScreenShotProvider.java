/*
 * Reuses the base synchronous capture unchanged and ignores any listener passed in.
 */
package com.sysabex.sdk.utility.screenshot;

import android.graphics.Bitmap;

public class VideoScreenShotProvider extends BaseScreenShotProvider 
{
	@Override
	public void setListener( IScreenshotListener listener ) {}

	@Override
	public Bitmap takeScreenshot() 
	{
		return super.takeScreenshot();
	}
}
