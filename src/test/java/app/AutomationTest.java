package app;

import android.graphics.PointF;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sysabex.common.utils.ViewHelper;
import com.sysabex.sdk.automation.Script;
import com.sysabex.sdk.automation.ScriptExecutor;
import com.sysabex.sdk.automation.TestAction;
import com.sysabex.sdk.automation.TouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutomationTest {

    @Test
    public void aScriptTapsTheButtonWithAMarkerThenSendsTheKey() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        PointF button = Phone.center(activity.button);
        float density = activity.getResources().getDisplayMetrics().density;
        // TestAction takes dp, so the button's pixel centre is divided by the density.
        Script script = new Script(Arrays.asList(
                new TestAction(TestAction.TOUCH_EVENT, button.x / density, button.y / density, 0),
                new TestAction(TestAction.KEY_EVENT, 0, 0, KeyEvent.KEYCODE_VOLUME_UP)), activity);
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

        new ScriptExecutor().execute(script);
        // After 1100 ms the touch marker is shown but the button has not been clicked yet.
        mainLooper.idleFor(Duration.ofMillis(1100));

        TouchView marker = touchView();
        assertNotNull(marker);
        assertNotNull(marker.getCircle().getBackground());
        // The marker's circle sits at the button centre's pixel x, within half a pixel.
        assertEquals(button.x, marker.getCircle().getX(), 0.5f);
        assertEquals(0, activity.clicks);

        // 300 ms more lets the tap land and the marker window go away.
        mainLooper.idleFor(Duration.ofMillis(300));

        assertEquals(1, activity.clicks);
        assertNull(touchView());

        // The key action follows after a further delay; both its down and its up reach the
        // activity.
        mainLooper.idleFor(Duration.ofMillis(1100));

        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, activity.lastKeyCode);
        assertEquals(KeyEvent.KEYCODE_VOLUME_UP, activity.lastKeyUpCode);
    }

    private static TouchView touchView() {
        // The marker is looked for among window root views, so it must be added as a window of its
        // own.
        for (View view : new ViewHelper().getWindowDecorViews()) {
            if (view instanceof TouchView) {
                return (TouchView) view;
            }
        }
        return null;
    }
}
