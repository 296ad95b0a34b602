package app;

import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void showAndHideMenuOpenAndHideTheHubsPage() {
        SysabexService hub = Phone.startWithHub();

        Sysabex.showMenu();
        Sysabex.hideMenu();

        List<SysabexService.Received> received = hub.received();
        // Read from the end, since startWithHub has already put other messages in the list; open
        // must come right before hide.
        assertEquals(TransactCode.OPEN_UT_PAGE, received.get(received.size() - 2).code);
        assertEquals(TransactCode.HIDE_UT_PAGE, received.get(received.size() - 1).code);
    }
}
