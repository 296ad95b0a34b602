package app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.models.PackageInfo;
import com.sysabex.common.utils.TransactCode;
import com.sysabex.identity.services.SysabexService;
import com.sysabex.sdk.Sysabex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void initializeSendsThePackageInfoThenChangedModes() throws Exception {
        SysabexService hub = Phone.startWithHub();

        List<Object> values = hub.received(TransactCode.PACKAGE_INFO_V2).get(0).values;
        PackageInfo info = (PackageInfo) values.get(0);
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo appPackage = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The app id is the unpadded Base64 of 2_<package>__<versionName>__<versionCode>, such as
        // 2_app__1.0__1.
        String friendlyId = "2_" + app.getPackageName() + "__" + appPackage.versionName + "__" + appPackage.versionCode;
        assertEquals(Base64.getEncoder().withoutPadding().encodeToString(friendlyId.getBytes(StandardCharsets.UTF_8)),
                info.getAppInfo().getAppId());
        assertEquals(app.getPackageName(), info.getAppInfo().getPackageName());
        assertEquals(Phone.PROJECT_ID, info.getAppInfo().getApiKey());
        assertEquals("2.1.6", info.getLibraryInfo().getVersion());
        assertEquals("Beta", info.getLibraryInfo().getType());
        // initialize(app) without modes defaults to DisableSysabex and Widget.
        assertEquals(LockingMode.DisableSysabex, info.getLockingMode());
        assertEquals(ActivationMode.Widget, info.getActivationMode());
        assertEquals(1248, values.get(1));
        assertEquals(Sysabex.LIB_VERSION, values.get(2));

        // A second initialize with other modes sends one INIT_CHANGED_V2 carrying the new modes.
        Sysabex.initialize(app, LockingMode.LockApplication, ActivationMode.Shake);

        List<SysabexService.Received> changes = hub.received(TransactCode.INIT_CHANGED_V2);
        assertEquals(1, changes.size());
        InitData initData = (InitData) changes.get(0).values.get(0);
        assertEquals(LockingMode.LockApplication, initData.getLockingMode());
        assertEquals(ActivationMode.Shake, initData.getActivationMode());
        assertEquals(Sysabex.LIB_VERSION, initData.getLibVersion());
    }

    @Test
    public void aBuildThatIsNotDebuggableSendsTheHubNothing() {
        Application app = Phone.debugApp();
        // Clears only the flag debugApp set; the project id stays.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        SysabexService hub = SysabexService.install(app);

        Sysabex.initialize(app);
        // 300 ms gives any message time to arrive before the test checks that none did.
        Phone.idle(300);

        assertTrue(hub.received().isEmpty());
    }
}
