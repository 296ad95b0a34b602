package app;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.utils.StringUtils;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void crashesOfTheAppReachTheHubAndThoseOfTheSdkDoNot() {
        List<Throwable> previouslyHandled = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, error) -> previouslyHandled.add(error);
        // Installed before the SDK starts, so the SDK's handler wraps it and must forward every
        // uncaught error to it.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        SysabexService hub = Phone.startWithHub();
        // The listener's extras go with each crash and show up at index 2 of its values.
        Sysabex.setBeforeSendCrashListener(map -> map.add("screen", "cart"));

        Sysabex.sendCrash("checkout broke");
        // An empty message sends nothing; only the first call reaches the Hub.
        Sysabex.sendCrash("");

        List<SysabexService.Received> crashes = hub.received(TransactCode.CRASH_V2);
        assertEquals(1, crashes.size());
        List<Object> values = crashes.get(0).values;
        assertEquals("checkout broke", ((Throwable) values.get(0)).getMessage());
        assertEquals("cart", ((ExtraDataMap) values.get(2)).getHashMap().get("screen"));
        assertEquals(Phone.appId(hub), values.get(3));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), values.get(4));
        // sendCrash reports directly and never goes through the previous handler.
        assertEquals(0, previouslyHandled.size());

        RuntimeException appError = new RuntimeException("app crash");
        // An uncaught app error is sent to the Hub and then passed on to the previous handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), appError);

        assertEquals(2, hub.received(TransactCode.CRASH_V2).size());
        assertEquals("app crash", ((Throwable) hub.received(TransactCode.CRASH_V2).get(1).values.get(0)).getMessage());
        assertSame(appError, previouslyHandled.get(0));

        Throwable sdkError = null;
        try {
            // This NullPointerException comes from an SDK class, so the handler passes it on
            // without sending it.
            StringUtils.parseImgUrl(null);
        } catch (NullPointerException e) {
            sdkError = e;
        }
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), sdkError);

        assertEquals(2, hub.received(TransactCode.CRASH_V2).size());
        assertSame(sdkError, previouslyHandled.get(1));

        // Disabling puts back the handler that was in place before the SDK started.
        Sysabex.disableCrashHandler();

        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
    }
}
