package com.sysabex.common.transactions;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.AppInfo;
import com.sysabex.common.models.Crash;
import com.sysabex.common.models.DeviceEnvironment;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.Issue;
import com.sysabex.common.models.LibraryInfo;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.models.PackageInfo;
import com.sysabex.common.utils.TransactCode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The formats the SDK and the Hub share: transactions, crash and issue JSON, and the codes.
 */
@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {

    @Test
    public void packageInfoInitDataAndExtrasSurviveTheirRoundTrips() {
        // The values set on the AppInfo and LibraryInfo instances come back inside the read
        // PackageInfo, so they must be set before toJson.
        AppInfo appInfo = AppInfo.getInstance();
        appInfo.setAppId("id-1");
        appInfo.setPackageName("com.example.shop");
        appInfo.setVersionName("1.2");
        appInfo.setVersionCode("12");
        appInfo.setApiKey("project-7");
        LibraryInfo libInfo = LibraryInfo.getInstance();
        libInfo.setVersion("2.1.6");
        libInfo.setType("Beta");
        PackageInfo info = new PackageInfo();
        info.setActivationMode(ActivationMode.Shake);
        info.setLockingMode(LockingMode.LockApplication);
        info.setIsIgnored(false);
        info.setAppDir("/cache");
        info.setCanRecordVideo(true);

        PackageInfo read = TransactionConverter.toPackageInfo(TransactionConverter.toJson(info));

        assertEquals(ActivationMode.Shake, read.getActivationMode());
        assertEquals(LockingMode.LockApplication, read.getLockingMode());
        assertFalse(read.getIsIgnored());
        assertEquals("/cache", read.getAppDir());
        assertTrue(read.canRecordVideo());
        assertEquals("id-1", read.getAppInfo().getAppId());
        assertEquals("com.example.shop", read.getAppInfo().getPackageName());
        // The build number joins version name and code with a space: "1.2" and "12" give "1.2 12".
        assertEquals("1.2 12", read.getAppInfo().getBuildNumber());
        assertEquals("project-7", read.getAppInfo().getApiKey());
        assertEquals("2.1.6", read.getLibraryInfo().getVersion());
        assertEquals("Beta", read.getLibraryInfo().getType());

        InitData initData = new InitData();
        initData.setActivationMode(ActivationMode.Manual);
        initData.setLockingMode(LockingMode.DisableSysabex);
        initData.setLibVersion("v");
        InitData readInit = TransactionConverter.toInitData(TransactionConverter.toJson(initData));
        assertEquals(ActivationMode.Manual, readInit.getActivationMode());
        assertEquals(LockingMode.DisableSysabex, readInit.getLockingMode());
        assertEquals("v", readInit.getLibVersion());

        ExtraDataMap extras = new ExtraDataMap();
        extras.add("user", "alice");
        extras.add("cart", "3");
        assertEquals(extras.getHashMap(), TransactionConverter.toExtraDataMap(TransactionConverter.toJson(extras)).getHashMap());
        // A null map writes null, and an empty string reads back as null, not as an empty map.
        assertNull(TransactionConverter.toJson((ExtraDataMap) null));
        assertNull(TransactionConverter.toExtraDataMap(""));
    }

    @Test
    public void aCrashWithItsDeviceStateSurvivesItsJson() throws Exception {
        ExtraDataMap extras = new ExtraDataMap();
        extras.add("screen", "cart");
        Crash crash = new Crash(5L, "key", "app", "token", 1000L, extras);
        crash.setStackTrace("java.lang.RuntimeException: boom\n\tat Shop.pay(Shop.java:1)");
        crash.setMessage("not sent");
        DeviceEnvironment state = new DeviceEnvironment();
        state.setNetwork("wifi");
        state.setFreeRam(2048L);
        state.setBatteryLevel(80);
        crash.setState(state);

        JSONObject json = crash.toJson();
        Crash read = Crash.desiarialize(new JSONObject(json.toString()));

        // The battery level is written as a percentage string, 80 becoming "80%", and an unset
        // location is left out of device_env.
        assertEquals("80%", json.getJSONObject("device_env").getString("battery_level"));
        assertFalse(json.getJSONObject("device_env").has("location"));
        assertEquals(crash.getExceptionStackTrace(), read.getExceptionStackTrace());
        // The message set on the crash does not come back from its JSON.
        assertNull(read.getExceptionMessage());
        assertEquals(Long.valueOf(5), read.getRid());
        assertEquals("key", read.getApiKey());
        assertEquals("token", read.getAccessToken());
        assertEquals(1000L, read.getTime());
        assertEquals("wifi", read.getState().getNetwork());
        assertEquals(Long.valueOf(2048), read.getState().getFreeRam());
        assertEquals(80, read.getState().getBatteryLevel());
        assertNull(read.getState().getLocation());

        // A crash without its time can't be read.
        json.remove("at");
        assertNull(Crash.desiarialize(json));
    }

    @Test
    public void theBatteryLevelIsReadFromItsPercentage() throws Exception {
        // "55%" reads back as the number 55.
        assertEquals(55, DeviceEnvironment.desiarialize(new JSONObject("{\"battery_level\":\"55%\"}")).getBatteryLevel());

        // A percentage that is not a number leaves the level unset: getBatteryLevel throws, toJson
        // omits the key, and the other fields are still read.
        DeviceEnvironment notANumber = DeviceEnvironment.desiarialize(new JSONObject("{\"battery_level\":\"full%\",\"network\":\"lte\"}"));
        assertEquals("lte", notANumber.getNetwork());
        assertThrows(NullPointerException.class, notANumber::getBatteryLevel);
        assertFalse(notANumber.toJson().has("battery_level"));
        assertEquals("lte", notANumber.toJson().getString("network"));

        // A free_ram of the wrong type reads as null without losing the network.
        DeviceEnvironment wrongType = DeviceEnvironment.desiarialize(new JSONObject("{\"network\":\"lte\",\"free_ram\":\"lots\"}"));
        assertEquals("lte", wrongType.getNetwork());
        assertNull(wrongType.getFreeRam());
    }

    @Test
    public void anIssueListsItsFilesOnlyWhenItHasSome() throws Exception {
        // The subject is kept exactly as given, spaces included.
        Issue issue = new Issue(2, 3, " Title ", "Steps");
        JSONObject json = issue.toJson();
        assertEquals(2, json.getInt("tracker"));
        assertEquals(3, json.getInt("priority"));
        assertEquals(" Title ", json.getString("subject"));
        assertEquals("Steps", json.getString("description"));
        // "files" appears only once attachments are set, in list order.
        assertFalse(json.has("files"));

        issue.setAttachments(Arrays.asList("a.png", "b.png"));
        assertEquals("b.png", issue.toJson().getJSONArray("files").getString(1));
    }

    @Test
    public void anIssueIsFullWithTheTextsItsTypeNeeds() {
        // With true, a null title still passes and a blank description fails; with false, a blank
        // title fails.
        assertTrue(new Issue(1, 1, null, "Steps").isFull(true));
        assertFalse(new Issue(1, 1, "Title", "  ").isFull(true));
        assertFalse(new Issue(1, 1, " ", "Steps").isFull(false));
        assertTrue(new Issue(1, 1, "Title", "Steps").isFull(false));
    }

    @Test
    public void unknownModesAndCodesFallBack() {
        // Unknown locking values fall back: 4 gives LockApplication and 9 gives DisableSysabex.
        assertEquals(LockingMode.LockApplication, LockingMode.parse(4));
        assertEquals(LockingMode.DisableSysabex, LockingMode.parse(9));
        assertEquals(TransactCode.LOGS_V2, TransactCode.valueOf(128));
        // 113 gives UNKNOWN instead of throwing.
        assertEquals(TransactCode.UNKNOWN, TransactCode.valueOf(113));

        // An unrecognised locking_mode name does not stop the activation mode from being read.
        InitData newerInit = TransactionConverter.toInitData("{\"activation_mode\":\"Shake\",\"locking_mode\":\"LockScreen\"}");
        assertEquals(ActivationMode.Shake, newerInit.getActivationMode());
        PackageInfo newerInfo = TransactionConverter.toPackageInfo("{\"activation_mode\":\"Widget\",\"locking_mode\":\"LockScreen\"}");
        assertEquals(ActivationMode.Widget, newerInfo.getActivationMode());
    }
}
