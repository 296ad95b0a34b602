package com.sysabex.common;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void thePageScriptGetsTheDevicePropertiesWithTheirChecksum() throws Exception {
        BaseJavaScriptInterface pageInterface = new BaseJavaScriptInterface(RuntimeEnvironment.getApplication()) {
        };

        JSONObject props = new JSONObject(pageInterface.getDeviceProps());

        assertFalse(props.getString("udid").isEmpty());
        // The system name is "droid_" followed by the OS release.
        assertEquals("droid_" + Build.VERSION.RELEASE, props.getString("system_name"));
        JSONObject properties = props.getJSONObject("properties");
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), properties.getJSONObject("general").getString("sdk_level"));
        assertTrue(properties.getJSONObject("sensors").has("accelerometer"));
        assertTrue(properties.getJSONObject("hardware").has("display_size"));
        // The checksum is the MD5 of the "properties" object's JSON text in UTF-8, written as
        // lowercase hex padded to 32 digits, so any change to that text changes it.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(properties.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), props.getString("properties_checksum"));
    }
}
