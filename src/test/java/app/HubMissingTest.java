package app;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysabex.common.utils.ViewHelper;
import com.sysabex.sdk.Sysabex;
import com.sysabex.sdk.utility.LockScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HubMissingTest {

    @Test
    public void theLockScreenOffersToInstallTheHub() {
        // Debuggable and with a project id, but no Hub is installed.
        Application app = Phone.debugApp();

        Sysabex.initialize(app);
        // idle(0) still runs the main looper, so the posted lock screen is shown.
        Phone.idle(0);

        LockScreen lockScreen = lockScreen();
        assertNotNull(lockScreen);
        // A Button is a TextView too, so in tree order the message comes first and the Install
        // button second.
        ArrayList<TextView> texts = new ViewHelper().getCurrentViews(TextView.class, lockScreen, true);
        assertEquals("Please, install the latest Sysabex Hub version.", texts.get(0).getText().toString());
        Button install = (Button) texts.get(1);
        assertEquals("Install", install.getText().toString());

        install.performClick();
        Phone.idle(0);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://beta.sysabex.com/m", intent.getDataString());
        // Clicking Install also removes the lock screen window.
        assertNull(lockScreen());
    }

    private static LockScreen lockScreen() {
        for (View view : new ViewHelper().getWindowDecorViews()) {
            if (view instanceof LockScreen) {
                return (LockScreen) view;
            }
        }
        return null;
    }
}
