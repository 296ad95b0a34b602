package app;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysabex.common.models.LogData;
import com.sysabex.common.models.PackageInfo;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sets Robolectric's phone up as an app's debug build has it, and waits for what the SDK sends.
 */
public final class Phone {

    public static final String PROJECT_ID = "test-project";

    private Phone() {
    }

    /**
     * The app as its debug build has it: debuggable, with its project id in the meta-data.
     */
    public static Application debugApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK sends the Hub nothing unless the app is debuggable, as StartTest checks.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Bundle metaData = new Bundle();
        metaData.putString("sysabex_project_id", PROJECT_ID);
        // Set on the package manager's record, not only on app.getApplicationInfo(), so lookups
        // through the package manager find the project id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        return app;
    }

    /**
     * Starts the SDK as an app's onCreate does, with the Hub on the phone, and waits until the Hub
     * has the app's package info.
     */
    public static SysabexService startWithHub() {
        Application app = debugApp();
        SysabexService hub = SysabexService.install(app);
        Sysabex.initialize(app);
        // Waiting for the package info means the Hub has heard from the SDK before a test goes on.
        assertTrue(idleUntil(() -> !hub.received(TransactCode.PACKAGE_INFO_V2).isEmpty()));
        return hub;
    }

    /**
     * Idles the main looper in short steps until the condition holds, for ten seconds at most.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        // Wall-clock time, because the SDK's own threads run in real time while the paused main
        // looper moves only when idled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The 20 ms steps give background threads time to post to the main looper between
            // passes.
            idle(20);
        }
        return true;
    }

    /**
     * Idles the main looper in steps of 20 ms for this long, so what the SDK's threads post to it
     * runs.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // min keeps idle(0) from sleeping; that call runs the looper twice and returns.
                Thread.sleep(Math.min(20, millis));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // A last pass runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String appId(SysabexService hub) {
        PackageInfo info = (PackageInfo) hub.received(TransactCode.PACKAGE_INFO_V2).get(0).values.get(0);
        return info.getAppInfo().getAppId();
    }

    /**
     * The messages of the log lines with this level that reached the Hub, in order.
     */
    public static List<String> logs(SysabexService hub, String level) {
        List<String> messages = new ArrayList<>();
        for (SysabexService.Received received : hub.received(TransactCode.LOGS_V2)) {
            // Index 1 of a LOGS_V2 message holds its list of LogData.
            for (Object log : (List<?>) received.values.get(1)) {
                if (((LogData) log).getLevel().equals(level)) {
                    messages.add(((LogData) log).getMessage());
                }
            }
        }
        return messages;
    }

    /**
     * Waits until a log line of this level that contains the text reaches the Hub.
     */
    public static boolean awaitLog(SysabexService hub, String level, String text) {
        return idleUntil(() -> logs(hub, level).stream().anyMatch(message -> message.contains(text)));
    }

    public static PointF center(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Centre in window coordinates: a 200x100 view at (10, 40) gives (110, 90).
        return new PointF(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
    }

    /**
     * A finger's tap at this point of the window: down, then up.
     */
    public static void tap(View decorView, PointF point) {
        long now = SystemClock.uptimeMillis();
        decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        // The up event keeps the down time, so it ends the same gesture; 50 ms is far too short
        // for a long press.
        decorView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // Runs what the tap posted, such as the click listener.
        idle(0);
    }
}
