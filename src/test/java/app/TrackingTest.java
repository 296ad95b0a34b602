package app;

import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.utility.ActivityTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void whatTheUserDoesOnScreenReachesTheHub() throws Exception {
        SysabexService hub = Phone.startWithHub();
        ActivityController<ScreenActivity> screen = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = screen.get();
        View decorView = activity.getWindow().getDecorView();
        // Lets the tracker see the new activity before input starts, so its activate line comes
        // first.
        Phone.idle(0);

        Phone.tap(decorView, Phone.center(activity.button));
        Phone.tap(decorView, Phone.center(activity.checkBox));
        Phone.tap(decorView, Phone.center(activity.text));
        // Near the bottom-left, away from the three widgets, so the tap lands on the bare layout
        // and is logged as form.
        PointF empty = new PointF(20, decorView.getHeight() - 40);
        Phone.tap(decorView, empty);

        long downTime = SystemClock.uptimeMillis();
        decorView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, empty.x, empty.y, 0));
        // Holding 1000 ms between down and up makes this a long tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The up event keeps the original down time, so it ends the same gesture.
        decorView.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, empty.x, empty.y, 0));

        downTime = SystemClock.uptimeMillis();
        // Moving up 100 px in 40 ms is logged as a slide_up scroll that starts at y 300.
        decorView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 100, 300, 0));
        decorView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
        decorView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 40, MotionEvent.ACTION_UP, 100, 200, 0));

        decorView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(Phone.awaitLog(hub, "activity", "\"back\""));
        List<String> lines = Phone.logs(hub, "activity");
        // Ten lines in all; index 7 is not checked.
        assertEquals(10, lines.size());
        JSONObject activate = new JSONObject(lines.get(0));
        assertEquals("activate", activate.getString("action"));
        assertEquals("ScreenActivity", activate.getJSONObject("parent").getString("type"));
        assertEquals("Screen", activate.getJSONObject("parent").getString("title"));

        JSONObject button = new JSONObject(lines.get(1));
        assertEquals("touch", button.getString("action"));
        assertEquals("button:Button", button.getString("element"));
        assertEquals("button0", button.getString("id"));
        assertEquals("Send", button.getString("text"));

        JSONObject checkBox = new JSONObject(lines.get(2));
        assertEquals("check_box:CheckBox", checkBox.getString("element"));
        // A check box reports its state instead of its label.
        assertEquals("checked=false", checkBox.getString("text"));

        JSONObject text = new JSONObject(lines.get(3));
        assertEquals("edit_text:EditText", text.getString("element"));
        assertEquals("hello", text.getString("text"));

        JSONObject tap = new JSONObject(lines.get(4));
        assertEquals("tap", tap.getString("action"));
        assertEquals("form", tap.getString("element"));
        // point is [x, y] in whole pixels.
        assertEquals((int) empty.y, tap.getJSONArray("point").getInt(1));

        assertEquals("tap", new JSONObject(lines.get(5)).getString("action"));
        assertEquals("long_tap", new JSONObject(lines.get(6)).getString("action"));

        JSONObject scroll = new JSONObject(lines.get(8));
        assertEquals("scroll", scroll.getString("action"));
        assertEquals("slide_up", scroll.getString("direction"));
        assertEquals(300, scroll.getJSONArray("start_point").getInt(1));

        assertEquals("back", new JSONObject(lines.get(9)).getString("action"));

        // Idle and unidle each send the app id to the Hub.
        ActivityTracker.getInstance().idle();
        ActivityTracker.getInstance().unIdle();
        assertEquals(Phone.appId(hub), hub.received(TransactCode.IDLE).get(0).values.get(0));
        assertEquals(Phone.appId(hub), hub.received(TransactCode.UNIDLE).get(0).values.get(0));

        // Input other than touches and keys still reaches the screen.
        decorView.dispatchGenericMotionEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_SCROLL, 100, 200, 0));
        assertEquals(1, activity.genericMotions);

        // A screen that pauses and resumes, then another of its kind over it: each gets its own
        // window callback back when it stops.
        screen.pause().resume().pause();
        // Built while the first screen is paused, so both screens are tracked at the same time.
        ActivityController<ScreenActivity> over = Robolectric.buildActivity(ScreenActivity.class).setup();
        screen.stop();
        // After stopping, the window callback is the activity itself again, even after repeated
        // pause and resume.
        assertSame(activity, activity.getWindow().getCallback());
        over.pause().stop();
        assertSame(over.get(), over.get().getWindow().getCallback());
    }
}
