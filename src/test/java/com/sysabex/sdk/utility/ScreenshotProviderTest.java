package com.sysabex.sdk.utility;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotProviderTest {

    @Test
    public void aScreenThatCannotBeDrawnIsReportedAsNotSaved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drawing always throws, so the capture cannot succeed.
        activity.setContentView(new View(activity) {
            @Override
            public void draw(Canvas canvas) {
                throw new IllegalStateException("no surface");
            }
        });
        List<String> saved = new ArrayList<>();
        ScreenshotProvider provider = new ScreenshotProvider();
        // The listener receives the saved path, or null when nothing was saved.
        provider.setListener(saved::add);

        provider.takeScreenshot("broken", 80);
        // The idle runs the work posted to the main looper before checking.
        shadowOf(Looper.getMainLooper()).idle();

        // A failed capture reaches the listener exactly once, with null, instead of throwing.
        assertEquals(Collections.singletonList(null), saved);
    }
}
