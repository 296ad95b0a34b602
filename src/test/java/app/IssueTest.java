package app;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IssueTest {

    @Test
    public void theHubsIssueRequestGetsTheListenersExtras() {
        SysabexService hub = Phone.startWithHub();
        Sysabex.setBeforeSendIssueListener(map -> map.add("user", "alice"));

        hub.requestIssue();

        // The issue reply arrives asynchronously, so the test idles until the Hub has it.
        assertTrue(Phone.idleUntil(() -> !hub.received(TransactCode.ISSUE_V2).isEmpty()));
        // Index 0 holds the extras the listener added.
        ExtraDataMap extras = (ExtraDataMap) hub.received(TransactCode.ISSUE_V2).get(0).values.get(0);
        assertEquals("alice", extras.getHashMap().get("user"));
    }
}
