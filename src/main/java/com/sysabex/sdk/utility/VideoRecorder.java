/*
 * Builds a folder path under the app directory from two constants and points a
 * DefaultScreenShotProvider at it, then captures frames through that provider. startRecording and
 * takeScreenShot each trigger one capture named "frame" plus the current time in milliseconds, at
 * JPEG quality 50.
 */
package com.sysabex.sdk.utility;

import android.graphics.Bitmap;

import com.sysabex.common.Const;
import com.sysabex.sdk.Sysabex;
import com.sysabex.sdk.utility.screenshot.DefaultScreenShotProvider;
import com.sysabex.sdk.utility.screenshot.IScreenshotListener;

public class VideoRecorder implements IScreenshotListener, DefaultScreenShotProvider.IBitmapCreatedListener
{
    private DefaultScreenShotProvider mScreenShotProvider = new DefaultScreenShotProvider();
    private String mPath = "";

    public VideoRecorder()
    {
        mPath = String.format( "%s/%s/%s",
                Sysabex.getAppDir(),
                Const.SCREEN_SHOT_FOLDER,
                Const.VIDEO_FOLDER_NAME);

        // The provider's folder path is static, so this call changes the save folder for every
        // DefaultScreenShotProvider instance.
        mScreenShotProvider.setFolderPath( mPath );
    }

    public String getPath()
    {
        return mPath;
    }

    public void startRecording() throws Exception
    {
        takeScreenShot();
    }

    public void takeScreenShot()
    {
        mScreenShotProvider.takeScreenshot("frame" + System.currentTimeMillis(), 50);
    }

    public void stopRecording()
    {

    }

    @Override
    public void onScreenshotSaved( String path )
    {

    }

    @Override
    public void onBitmap( Bitmap bitmap )
    {

    }
}
