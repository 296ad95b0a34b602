/*
 * Replays a list of actions against the app's most recent window, one action per doStep call, as
 * either a touch or a key press. Touch coordinates are stored in dp and converted to pixels with
 * the app's display metrics before a down event is sent to the decor view. During a touch, a
 * full-screen overlay window shows a small marker at the touch point for 300 ms. After that, an up
 * event is optionally sent and the overlay is removed. mCounter is the only progress state, so
 * steps run in list order and a Script has no way to rewind.
 */
package com.sysabex.sdk.automation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sysabex.common.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class Script implements IScript
{
    private final ViewHelper mViewFetcher = new ViewHelper();
    /**
     * Index of the next action to run; it only grows, so hasNextStep turns false once it reaches
     * the list size.
     */
    private int mCounter;
    private List<TestAction> mActions = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps a reference to the caller's list, so changes made to that list later change which
     * steps run.
     */
    public Script(List<TestAction> actions, Context context)
    {
        mActions = actions;
        mContext = context;
    }

    /**
     * Target for every injected event: the decor view that ViewHelper's getRecentDecorView picks
     * from the current window decor views, looked up again on each step.
     */
    private View getView()
    {
        return mViewFetcher.getRecentDecorView(mViewFetcher.getWindowDecorViews());
    }

    @Override
    public boolean hasNextStep()
    {
        return mCounter < mActions.size();
    }

    @Override
    public void doStep()
    {
        // Reads the action at mCounter and then advances it; callers must check hasNextStep first,
        // since List.get throws past the end. An action with any other EVENT_TYPE is consumed
        // without doing anything.
        TestAction action = mActions.get(mCounter++);

        switch (action.EVENT_TYPE)
        {
            case TestAction.TOUCH_EVENT:
                executeTouch(action);
                break;
            case TestAction.KEY_EVENT:
                executeKeyTouch(action);
                break;
        }
    }

    private void executeTouch(final TestAction action)
    {
        final View decorView = getView();

        long downTime = SystemClock.uptimeMillis();
        // The event is stamped 100 ms after its down time.
        long eventTime = SystemClock.uptimeMillis() + 100;
        Resources r = mContext.getResources();
        // With X = 100 dp on a screen whose density is 2.0, applyDimension gives 200 px.
        final float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, action.X, r.getDisplayMetrics());
        final float y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, action.Y, r.getDisplayMetrics());

        int metaState = 0;
        // Only the down half is sent now; the up half waits for the delayed runnable, so the press
        // lasts about 300 ms.
        final MotionEvent motionEventDown = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                metaState
        );

        decorView.dispatchTouchEvent(motionEventDown);

        final WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        final TouchView touchView = new TouchView(mContext);

        // Full-screen, non-focusable, translucent system window, so the marker sits over the app
        // without taking key focus.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.TOP | Gravity.LEFT;

        // The marker's y is moved up by getTitleBar(); on a high-density screen a touch at 300 px
        // is drawn at 252 px.
        touchView.init(x, y - getTitleBar());

        wManager.addView(touchView, params);

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, as it does when ScriptExecutor drives the script on the main looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // With UseUp false the press is left without an up event, but the overlay is still
                // removed.
                if (action.UseUp)
                {
                    // Fresh timestamps, so the up event's times come at least 300 ms after the
                    // down event's.
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis() + 100;

                    int metaState = 0;
                    MotionEvent motionEventUp = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            x,
                            y,
                            metaState
                    );
                    decorView.dispatchTouchEvent(motionEventUp);
                }

                // Any exception from removal is ignored, so a failed removal never interrupts the
                // script.
                try
                {
                    wManager.removeViewImmediate(touchView);
                }
                catch (Exception ex) {/* do nothing */}

            }
        }, 300);
    }

    /**
     * Returns a fixed offset in pixels picked from the screen's density bucket: 24 for low, 32 for
     * medium, 48 for high, and 60 for every other density, including the higher buckets.
     */
    private int getTitleBar()
    {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager myWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        myWM.getDefaultDisplay().getMetrics(metrics);

        int myHeight = 0;
        switch (metrics.densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                myHeight = 24;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                myHeight = 32;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                myHeight = 48;
                break;
            default:
                myHeight = 60;
                break;
        }

        return myHeight;
    }

    private void executeKeyTouch(TestAction action)
    {
        final View root = getView();
        // Sends a full key press, down then up, with the same key code to the recent decor view;
        // no delay separates the two events.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, action.KeyKode));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, action.KeyKode));
    }
}
