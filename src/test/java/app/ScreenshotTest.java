package app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;
import com.sysabex.sdk.utility.screenshot.IScreenshotListener;
import com.sysabex.sdk.utility.screenshot.IScreenshotProvider;
import com.sysabex.sdk.utility.screenshot.ScreenshotProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    @Test
    public void aScreenshotWithTheDialogOverTheScreenReachesTheHubThenTheAppsOwnProviderIsUsed() throws Exception {
        SysabexService hub = Phone.startWithHub();
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        View red = new View(activity);
        red.setBackgroundColor(Color.RED);
        // 120x120 px, so 60 px in from its top-left corner is its middle.
        dialog.setContentView(red, new ViewGroup.LayoutParams(120, 120));
        dialog.show();
        // Lets the dialog's window be laid out before the capture.
        Phone.idle(0);

        Sysabex.takeScreenshot();

        assertTrue(Phone.idleUntil(() -> !hub.received(TransactCode.SCREENSHOT_SAVED).isEmpty()));
        File file = new File((String) hub.received(TransactCode.SCREENSHOT_SAVED).get(0).values.get(0));
        // The default provider saves JPEGs in UT-Screenshots under the external cache dir.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "UT-Screenshots");
        assertEquals(folder.getAbsolutePath(), file.getParentFile().getAbsolutePath());
        assertTrue(file.getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap screenshot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int[] dialogAt = new int[2];
        red.getLocationOnScreen(dialogAt);
        // A red middle shows that the dialog's window is drawn over the activity.
        assertReddish(screenshot.getPixel(dialogAt[0] + 60, dialogAt[1] + 60), true);
        // Near the bottom-left corner, outside the dialog, the blue screen shows instead.
        assertReddish(screenshot.getPixel(5, screenshot.getHeight() - 5), false);

        // A ScreenshotProvider subclass gets a folder ending in a separator and a name like
        // screenshot42, so it saves .../UT-Screenshots/screenshot42.png.
        Sysabex.setScreenshotProvider(new ScreenshotProvider() {
            private String mFolder;

            @Override
            public void takeScreenshot(String name, int quality) {
                // mListener is inherited from ScreenshotProvider.
                mListener.onScreenshotSaved(mFolder + name + ".png");
            }

            @Override
            public Bitmap takeScreenshot() {
                return null;
            }

            @Override
            public void setFolderPath(String folderPath) {
                mFolder = folderPath;
            }
        });

        Sysabex.takeScreenshot();

        assertTrue(Phone.idleUntil(() -> hub.received(TransactCode.SCREENSHOT_SAVED).size() == 2));
        String path = (String) hub.received(TransactCode.SCREENSHOT_SAVED).get(1).values.get(0);
        assertTrue(path, path.matches(".*/UT-Screenshots/screenshot\\d+\\.png"));

        // A bare IScreenshotProvider: the SDK calls takeScreenshot() and the provider reports the
        // saved path itself.
        Sysabex.setScreenshotProvider(new IScreenshotProvider() {
            private IScreenshotListener mListener;
            private String mFolder;

            @Override
            public void setListener(IScreenshotListener listener) {
                mListener = listener;
            }

            @Override
            public Bitmap takeScreenshot() {
                mListener.onScreenshotSaved(mFolder + "own.png");
                return null;
            }

            @Override
            public void setFolderPath(String folderPath) {
                mFolder = folderPath;
            }
        });

        Sysabex.takeScreenshot();

        // Each capture must be reported exactly once, so the count grows by one.
        assertTrue(Phone.idleUntil(() -> hub.received(TransactCode.SCREENSHOT_SAVED).size() == 3));
        path = (String) hub.received(TransactCode.SCREENSHOT_SAVED).get(2).values.get(0);
        assertTrue(path, path.endsWith("/UT-Screenshots/own.png"));
    }

    private static void assertReddish(int pixel, boolean expected) {
        // The thresholds are loose because JPEG compression shifts the colours.
        boolean reddish = Color.red(pixel) > 200 && Color.blue(pixel) < 60;
        assertEquals(Integer.toHexString(pixel), expected, reddish);
    }
}
