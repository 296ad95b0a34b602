/*
 * Takes a screenshot on the Android main thread and hands it back to the calling thread, which
 * waits at most two seconds. The capture is posted to a main-looper Handler, and a one-count latch
 * signals when it is done.
 */
package com.sysabex.sdk.utility.screenshot.modules;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.sysabex.common.features.modules.BaseVideoModule;
import com.sysabex.sdk.utility.screenshot.IScreenshotProvider;
import com.sysabex.sdk.utility.screenshot.VideoScreenShotProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TakeScreenshotModule extends BaseVideoModule<Bitmap, Object> {
    private IScreenshotProvider mScreenshotProvider = new VideoScreenShotProvider();

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Bitmap doAction(Object object) {
        // A one-element array lets the anonymous Runnable write the result, because captured
        // locals must be final.
        final Bitmap[] bitmap = new Bitmap[1];

        if (mScreenshotProvider != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            final CountDownLatch downLatch = new CountDownLatch(1);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    bitmap[0] = mScreenshotProvider.takeScreenshot();
                    downLatch.countDown();
                }
            });

            try {
                // The await result is ignored, so after a timeout the method returns null if the
                // capture has not run yet. Called from the main thread, the posted task cannot run
                // until this returns, so the wait always times out.
                downLatch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return bitmap[0];
    }
}
