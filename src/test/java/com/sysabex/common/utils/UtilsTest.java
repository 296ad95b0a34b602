package com.sysabex.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sysabex.common.managers.SchedulerManager;
import com.sysabex.common.settings.Config;
import com.sysabex.common.tools.MetadataReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The URL expected whenever no override applies.
     */
    private static final String MAIN_SERVER = "https://beta.service.example/";

    @Test
    public void aDeviceWithoutARealIdKeepsOneStoredId() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("359881030314356");
        // A real device id is returned unchanged.
        assertEquals("359881030314356", DeviceInfo.getUdid(context));

        // With this id a generated 32-hex-digit id is used instead; it is stored under "udid_key"
        // and returned by every later call.
        shadowOf(telephony).setDeviceId("000000000000000");
        String udid = DeviceInfo.getUdid(context);

        assertTrue(udid, udid.matches("[0-9a-f]{32}"));
        assertEquals(udid, DeviceInfo.getUdid(context));
        assertEquals(udid, PreferenceCache.getInstance().getString(context, "udid_key"));
    }

    @Test
    public void byteCountsAreShownInTheirUnit() {
        assertEquals("1023 B", StringUtils.convertBytes("1023"));
        // Units step by 1024 with one decimal: 1536 gives "1.5 kB" and 1048576 gives "1.0 MB",
        // while 1023 stays in bytes.
        assertEquals("1.5 kB", StringUtils.convertBytes("1536"));
        assertEquals("1.0 MB", StringUtils.convertBytes("1048576"));
        // Empty or non-numeric input gives an empty string, not an exception.
        assertEquals("", StringUtils.convertBytes(""));
        assertEquals("", StringUtils.convertBytes("12x"));
    }

    @Test
    public void serverDatesAreReadAsUtcInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        // A zone whose offset is not a whole number of hours exposes any parsing in local time;
        // the default is restored in finally so later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu"));
        try {
            long expected = LocalDateTime.of(2026, 1, 2, 3, 4, 5).toInstant(ZoneOffset.UTC).toEpochMilli();
            assertEquals(expected, StringUtils.convertDateToMillis("2026-01-02T03:04:05Z"));
            // Unparsable or empty text gives 0.
            assertEquals(0, StringUtils.convertDateToMillis("yesterday"));
            assertEquals(0, StringUtils.convertDateToMillis(""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theIdentityPackageKeepsItsValuesToItself() {
        // Only a context reporting the identity package name may write; the app's own context gets
        // false.
        Context identity = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.sysabex.identity";
            }
        };

        assertTrue(CacheProvider.getInstance().putString(identity, "udid", "42"));
        assertEquals("42", CacheProvider.getInstance().getString(identity, "udid"));
        assertFalse(CacheProvider.getInstance().putString(RuntimeEnvironment.getApplication(), "udid", "7"));
    }

    @Test
    public void anAppWithoutMetaDataHasNoProjectId() {
        // Without meta-data the project id is null.
        assertNull(MetadataReader.readProjectId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aDestroyedSchedulerIsReplacedOnItsNextUse() throws Exception {
        // Destroying the shared scheduler must not break later callers; the next execute gets a
        // working one. The 5 s wait bounds the test.
        SchedulerManager.getInstance().destroy();
        CountDownLatch ran = new CountDownLatch(1);

        SchedulerManager.getInstance().execute(ran::countDown);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void theServerComesFromTheSchemaOrUtConfigTxt() throws Exception {
        // The "dev-sysabex" schema takes the given URL; any other schema gets the main server.
        assertEquals("http://localhost:8080/", Config.serverUrl("dev-sysabex", "http://localhost:8080/"));
        assertEquals(MAIN_SERVER, Config.serverUrl("prod", "http://localhost:8080/"));

        // Storage is mounted but has no ut_config.txt yet, so the main server is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(MAIN_SERVER, Config.serverUrl());

        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (FileWriter writer = new FileWriter(new File(storage, "ut_config.txt"))) {
            // Only the first line is read, trimmed of spaces.
            writer.write("  http://beta.service.example/  \nignored\n");
        }
        assertEquals("http://beta.service.example/", Config.serverUrl());
        try (FileWriter writer = new FileWriter(new File(storage, "ut_config.txt"))) {
            // This line is not accepted, so the main server is used.
            writer.write("http://localhost:8080/api\n");
        }
        assertEquals(MAIN_SERVER, Config.serverUrl());

        // With storage unmounted the file is no longer read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(MAIN_SERVER, Config.serverUrl());
    }
}
