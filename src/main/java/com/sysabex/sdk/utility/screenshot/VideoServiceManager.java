/*
 * Records the screen as a series of deduplicated screenshots. startRecording sets a volatile flag
 * and schedules one repeating task through SchedulerManager, with a 300 ms initial delay and a 600
 * ms delay argument. Each tick captures a bitmap and compares it with the previous one. On a
 * change, it saves the bitmap, builds a Screenshot record with path, size, dimensions and tick
 * time, runs the statistics module on it, and passes it to the listener. pauseRecording only
 * clears the flag, while stopRecording also cancels the task so a later start schedules a new one.
 */
package com.sysabex.sdk.utility.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.sysabex.common.db.model.Screenshot;
import com.sysabex.common.features.IVideoService;
import com.sysabex.common.features.modules.CompareImagesBitmapModule;
import com.sysabex.common.features.modules.SaveFileModule;
import com.sysabex.common.features.modules.StatisticsModule;
import com.sysabex.common.managers.SchedulerManager;
import com.sysabex.sdk.utility.screenshot.modules.TakeScreenshotModule;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class VideoServiceManager implements IVideoService
{
    private final String TAG = getClass().getSimpleName();

    private IVideoScreenshotListener screenshotListener;
    private ScheduledFuture scheduledFuture;
    private volatile boolean isStart;
    /**
     * Holds the last captured bitmap, even when it is unchanged, so each capture is compared with
     * the one just before it; it is recycled when replaced.
     */
    private Bitmap prevBitmap;
    private String prevChecksum;
    private Context mContext;

    public VideoServiceManager(IVideoScreenshotListener listener)
    {
        this.screenshotListener = listener;
    }

    @Override
    public void startRecording()
    {
        // Ignored while already recording. After a pause, restarting only sets the flag, because
        // executeScheduler returns early while the task is still scheduled.
        if (isStart) return;
        Log.i(TAG, "startRecording");
        isStart = true;

        executeScheduler();
    }

    @Override
    public void pauseRecording()
    {
        isStart = false;
    }

    @Override
    public void stopRecording()
    {
        isStart = false;
        SchedulerManager.getInstance().cancelSchedule(scheduledFuture);
        scheduledFuture = null;
    }

    public void setContext(Context context)
    {
        this.mContext = context;
    }

    private void executeScheduler()
    {
        // Keeps at most one scheduled task at a time.
        if (scheduledFuture != null)
        {
            return;
        }

        scheduledFuture = SchedulerManager.getInstance().addScheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run()
            {
                // Ticks keep firing while paused but return at once; without a listener nothing is
                // captured.
                if (!isStart || screenshotListener == null) return;
                Log.i(TAG, "Tick.. start taking screenshot and perform all modules");

                long time = System.currentTimeMillis();

                TakeScreenshotModule takeScreenshotModule = new TakeScreenshotModule();

                Bitmap bitmap = takeScreenshotModule.doAction(null); // Get bitmap;

                if (bitmap != null)
                {
                    // On the first tick prevBitmap is null. The comparison must run before
                    // prevBitmap is recycled below.
                    Boolean isScreenshotsEquals = new CompareImagesBitmapModule().doAction(new Bitmap[]{prevBitmap, bitmap});
                    Log.i("CompareImagesBitmap", "compare result " + isScreenshotsEquals);

                    if (prevBitmap != null)
                    {
                        prevBitmap.recycle(); // need to destroy bitmap
                        prevBitmap = null;
                    }

                    // The new bitmap becomes the reference even when it equals the old one, so
                    // gradual changes are compared frame by frame.
                    prevBitmap = bitmap;

                    if (!isScreenshotsEquals)
                    {
                        SaveFileModule fileModule = new SaveFileModule();
                        String filePath = fileModule.doAction(bitmap);
                        // A screenshot is reported only when saving returned a non-empty path to
                        // an existing file; otherwise the tick ends without a callback.
                        if (!TextUtils.isEmpty(filePath))
                        {
                            File file = new File(filePath);
                            if (file.exists())
                            {
                                long fileSize = file.length();

                                Screenshot screenshot = new Screenshot();
                                screenshot.setPath(filePath);
                                screenshot.setSize(fileSize);
                                screenshot.setWidth(bitmap.getWidth());
                                screenshot.setHeight(bitmap.getHeight());
                                // The timestamp is when the tick started, not when saving
                                // finished.
                                screenshot.setTimeStamp(time);

                                StatisticsModule statisticsModule = new StatisticsModule();
                                if (mContext != null)
                                    statisticsModule.setContext(mContext);

                                statisticsModule.doAction(screenshot);

                                screenshotListener.onVideoScreenshotSaved(screenshot);
                            }
                        }
                    }
                }

                Log.i(TAG, "Tack.. stop taking. It take time " + (System.currentTimeMillis() - time));
            }
        }, 300, 600, TimeUnit.MILLISECONDS);
    }
}
