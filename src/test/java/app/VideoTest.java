package app;

import android.view.View;

import com.sysabex.common.db.model.Screenshot;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void recordingSendsEachChangedFrameUntilItStops() {
        SysabexService hub = Phone.startWithHub();
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        String appId = Phone.appId(hub);

        // A recording started for another app id sends no frame; the 1.5 s idle gives the recorder
        // time to show that nothing arrives.
        hub.startRecord("another-app");
        Phone.idle(1500);
        assertEquals(0, frames(hub).size());

        hub.startRecord(appId);
        // Starting for this app sends a first frame without any change on screen.
        assertTrue(Phone.idleUntil(() -> frames(hub).size() == 1));
        // Each frame carries the app id at values[0] and the Screenshot at values[1].
        assertEquals(appId, frames(hub).get(0).values.get(0));
        Screenshot frame = (Screenshot) frames(hub).get(0).values.get(1);
        File file = new File(frame.getPath());
        assertTrue(file.getName().endsWith(".png"));
        assertEquals(file.length(), frame.getSize());
        View decorView = activity.getWindow().getDecorView();
        assertEquals(decorView.getWidth(), frame.getWidth());
        assertEquals(decorView.getHeight(), frame.getHeight());

        // An unchanged screen sends nothing more, however long it idles.
        Phone.idle(1500);
        assertEquals(1, frames(hub).size());

        activity.text.setText("changed");
        assertTrue(Phone.idleUntil(() -> frames(hub).size() == 2));

        hub.stopRecord(appId);
        // The short idle lets the stop take hold before the text changes, so that change must not
        // add a frame.
        Phone.idle(300);
        activity.text.setText("changed again");
        Phone.idle(1500);
        assertEquals(2, frames(hub).size());
    }

    private static List<SysabexService.Received> frames(SysabexService hub) {
        return hub.received(TransactCode.VIDEO_RECORDED);
    }
}
