package example;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * An app that uses the SDK, on Robolectric's phone with the Hub stand-in installed: it starts the
 * SDK, opens its screen, taps its button, logs a line and asks for a screenshot, then prints what
 * the Hub received. Run it with: mvn -B -q test -Dtest=SysabexExample
 */
@RunWith(RobolectricTestRunner.class)
public class SysabexExample {

    public static class ExampleActivity extends Activity {
        Button button;
        EditText text;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("Example");
            button = new Button(this);
            button.setText("Send");
            text = new EditText(this);
            button.setOnClickListener(view -> text.setText("Sent"));
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(button);
            layout.addView(text);
            setContentView(layout);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As an app's debug build has it: debuggable, and its project id in the meta-data.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Bundle metaData = new Bundle();
        metaData.putString("sysabex_project_id", "example-project");
        // Stored in the package manager's record, so package-manager lookups of this package see
        // the meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Installed before initialize, so a bind to the Hub's service already gets this binder.
        SysabexService hub = SysabexService.install(app);

        Sysabex.initialize(app);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Lets main-looper tasks and other threads finish starting up.
        idle(200);

        int[] location = new int[2];
        activity.button.getLocationInWindow(location);
        // Centre of the button in window coordinates; at (0, 40) with width 200 and height 80, it
        // is 100, 80.
        float x = location[0] + activity.button.getWidth() / 2f;
        float y = location[1] + activity.button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decorView = activity.getWindow().getDecorView();
        // A down and an up at the same point make a click, routed by the decor view.
        decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decorView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted on ACTION_UP, so the text reads "Sent" only after this idle.
        idle(0);

        Sysabex.logger().info("Example: " + activity.text.getText());
        Sysabex.takeScreenshot();
        // Polls for at most 100 × 100 ms, about ten seconds.
        for (int i = 0; i < 100 && hub.received(TransactCode.SCREENSHOT_SAVED).isEmpty(); i++) {
            idle(100);
        }
        // Gives transactions sent after the screenshot time to arrive.
        idle(500);

        for (SysabexService.Received received : hub.received()) {
            System.out.println(received);
        }
        for (SysabexService.Received saved : hub.received(TransactCode.SCREENSHOT_SAVED)) {
            File file = new File((String) saved.values.get(0));
            System.out.println("screenshot file exists: " + file.isFile() + ", " + file.length() + " bytes");
        }
    }

    /**
     * Runs queued main-looper work, waits for other threads, then runs what they posted.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
