package com.sysabex.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.sysabex.common.managers.SchedulerManager;
import com.sysabex.common.utils.DeviceState;
import com.sysabex.sdk.actions.Action;
import com.sysabex.sdk.actions.ActivityActionReader;
import com.sysabex.sdk.actions.ScrollActionReader;
import com.sysabex.sdk.actions.TapActionReader;
import com.sysabex.sdk.actions.UTViewFactory;
import com.sysabex.sdk.actions.ViewActionReader;
import com.sysabex.sdk.utility.ActivityTracker;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class UTCallBack implements Window.Callback {

    private final String TAG = getClass().getSimpleName();

    private ScheduledFuture<?> idleTimer;

    private Window.Callback mOldCallback;
    private GestureDetector mGestureDetector;
    private boolean mCanSendActivityLog = true;
    private Activity mActivity;
    private View mDecorView;

    //----------------------------------------------------------------------------------------------

    /**
     * Wraps the activity's window callback and starts the idle timer.
     **/
    public UTCallBack(Activity activity, Window.Callback callback) {
        mOldCallback = callback;
        mActivity = activity;
        mDecorView = mActivity.getWindow().getDecorView();
        mGestureDetector = new GestureDetector(activity, mSimpleOnGestureListener);
        mGestureDetector.setOnDoubleTapListener(mSimpleOnGestureListener);

        startIdleTimer();
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            Log.i(TAG, "Key pressed with code - " + event.getKeyCode());
            trackBackActivity(mActivity, event.getKeyCode());
        }

        return mOldCallback.dispatchKeyEvent(event);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        return mOldCallback != null ? mOldCallback.dispatchKeyShortcutEvent(keyEvent) : false;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        restartIdleTimer();

        boolean result = false;

        if (mOldCallback != null) {
            result = mOldCallback.dispatchTouchEvent(event);
        }

        processEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            mCanSendActivityLog = true;
        }

        return result;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        return mOldCallback != null ? mOldCallback.dispatchTrackballEvent(motionEvent) : false;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        return mOldCallback != null ? mOldCallback.dispatchGenericMotionEvent(motionEvent) : false;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return mOldCallback != null ? mOldCallback.dispatchPopulateAccessibilityEvent(accessibilityEvent) : false;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public View onCreatePanelView(int featureId) {
        return mOldCallback.onCreatePanelView(featureId);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return mOldCallback.onCreatePanelMenu(featureId, menu);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return mOldCallback.onPreparePanel(featureId, view, menu);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return mOldCallback.onMenuOpened(featureId, menu);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
        return mOldCallback.onMenuItemSelected(featureId, menuItem);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        mOldCallback.onWindowAttributesChanged(layoutParams);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void onContentChanged() {
        if (mOldCallback != null) {
            mOldCallback.onContentChanged();
        }
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mOldCallback != null) {
            mOldCallback.onWindowFocusChanged(hasFocus);
        }

        Log.i(TAG, mActivity.getLocalClassName() + (hasFocus ? " gain a focus" : " lost a focus"));
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void onAttachedToWindow() {
        mOldCallback.onAttachedToWindow();
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void onDetachedFromWindow() {
        if (mOldCallback != null) {
            mOldCallback.onDetachedFromWindow();
        }
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        mOldCallback.onPanelClosed(featureId, menu);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean onSearchRequested() {
        return mOldCallback != null ? mOldCallback.onSearchRequested() : false;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return mOldCallback != null ? mOldCallback.onSearchRequested(searchEvent) : false;
    }

    //----------------------------------------------------------------------------------------------

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return mOldCallback.onWindowStartingActionMode(callback);
    }

    //----------------------------------------------------------------------------------------------

    @Nullable
    @TargetApi(Build.VERSION_CODES.M)
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return mOldCallback != null ? mOldCallback.onWindowStartingActionMode(callback, type) : null;
    }

    //----------------------------------------------------------------------------------------------

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActionModeStarted(ActionMode actionMode) {
        mOldCallback.onActionModeStarted(actionMode);
    }

    //----------------------------------------------------------------------------------------------

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onActionModeFinished(ActionMode actionMode) {
        mOldCallback.onActionModeFinished(actionMode);
    }

    //----------------------------------------------------------------------------------------------

    private void processEvent(MotionEvent event) {
        processMotionEvent(event);
    }

    //----------------------------------------------------------------------------------------------

    public void onStopCallback() {

        mOldCallback = null;

        cancelIdleTimer(idleTimer);
    }

    //----------------------------------------------------------------------------------------------

    private void trackBackActivity(Activity activity, int keyCode) {

        try {

            String action = null;

            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    action = Action.BACK;
                    break;
                case KeyEvent.KEYCODE_MENU:
                    action = Action.MENU;
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    action = Action.VOLUME_UP;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    action = Action.VOLUME_DOWN;
                    break;
                default:
                    return;
            }

            ActivityActionReader reader = new ActivityActionReader(DeviceState.getOrientation(activity));
            reader.setParent(activity);

            reader.performAction(action);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //----------------------------------------------------------------------------------------------

    private void processMotionEvent(MotionEvent event) {

        if (event == null) {
            return;
        }

        // user start touch screen
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }

        ArrayList<View> views = mDecorView.getTouchables();

        int x = (int) event.getX();
        int y = (int) event.getY();

        Rect rect = new Rect();

        View result = null;

        for (View touchableView : views) {

            if (!touchableView.onFilterTouchEventForSecurity(event)) {
                continue;
            }

            touchableView.getGlobalVisibleRect(rect);

            if (rect.contains(x, y)) {
                result = touchableView;
                break;
            }
        }

        if (result == null) {

            TapActionReader tapActionReader = new TapActionReader(DeviceState.getOrientation(mActivity), new Point(x, y));

            tapActionReader.setParent(mActivity);

            tapActionReader.performAction(Action.TAP);

            return;
        }

        try {

            // всегда должны вычеслить номер элемента этой вью что был тапнут
            // например в списке

            int itemNumber = 0;

            for (View element : views) {

                if (element.equals(result)) {
                    break;
                }

                if (element.getClass().getSimpleName().equals(result.getClass().getSimpleName())) {
                    itemNumber++;
                }

            }

            ViewActionReader reader = UTViewFactory.getViewReader(result);

            if (reader != null) {
                reader.setParent(mActivity);
                reader.setItemNumber(itemNumber);
                reader.setPoint(new Point(x, y));
                reader.performAction(Action.TOUCH);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    //----------------------------------------------------------------------------------------------

    GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        public void onLongPress(MotionEvent motionEvent) {

            if (mCanSendActivityLog) {

                mCanSendActivityLog = false;

                TapActionReader actionReader = new TapActionReader(DeviceState.getOrientation(mActivity), new Point((int) motionEvent.getX(), (int) motionEvent.getY()));
                actionReader.setParent(mActivity);

                actionReader.performAction(Action.LONG_TAP);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (mCanSendActivityLog && e1 != null) {

                mCanSendActivityLog = false;

                ScrollActionReader actionReader = new ScrollActionReader(new Point((int) e1.getX(), (int) e1.getY()), DeviceState.getOrientation(mActivity), distanceX, distanceY);
                actionReader.setParent(mActivity);
                actionReader.performAction();
            }

            return false;
        }
    };

    //----------------------------------------------------------------------------------------------

    private void startIdleTimer() {

        Log.i(TAG, "startIdleTimer");

        idleTimer = SchedulerManager.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {

                Log.i(TAG, "run Idle timer");

                ActivityTracker.getInstance().idle();
            }
        }, 1L, TimeUnit.MINUTES);
    }

    //----------------------------------------------------------------------------------------------

    private void cancelIdleTimer(ScheduledFuture<?> idleTimer) {
        Log.i(TAG, "cancelIdleTimer");
        SchedulerManager.getInstance().cancelSchedule(idleTimer);
    }

    //----------------------------------------------------------------------------------------------

    private void restartIdleTimer() {

        Log.i(TAG, "restartIdleTimer");

        if (idleTimer != null) {
            if (idleTimer.isDone()) {
                ActivityTracker.getInstance().unIdle();
            }
        }

        cancelIdleTimer(idleTimer);
        startIdleTimer();
    }

    //----------------------------------------------------------------------------------------------

}
