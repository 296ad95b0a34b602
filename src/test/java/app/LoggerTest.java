package app;

import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void theAppsLogLinesReachTheHubWithTheirLevels() {
        SysabexService hub = Phone.startWithHub();

        Sysabex.logger().info("cart opened");
        Sysabex.logger().warn("slow network");
        Sysabex.logger().error("payment failed");

        // The test waits only for the last line and expects the two earlier ones to have arrived
        // by then.
        assertTrue(Phone.awaitLog(hub, "error", "payment failed"));
        assertEquals(Collections.singletonList("cart opened"), Phone.logs(hub, "info"));
        assertEquals(Collections.singletonList("slow network"), Phone.logs(hub, "warn"));
    }
}
