/*
 * Collects device facts once, on the first getInstance call, into four maps: main identifiers plus
 * general, hardware and sensor properties, with feature flags stored as 1 or 0. init fills the
 * three property maps from a shared TelephonyManager, PackageManager features and system services,
 * then fills the main map with udid, OS version, system name and encoded build fingerprint.
 * serialize turns the main map into JSON, can nest the three groups under "properties", and always
 * adds an MD5 checksum of those groups. The singleton keeps the first Context it gets, and static
 * helpers report GMT time and storage totals.
 */
package com.sysabex.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sysabex.common.utils.DeviceInfo;
import com.sysabex.common.utils.MD5Converter;
import com.sysabex.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {

    /**
     * Single instance; volatile so the double-checked locking in getInstance hands other threads a
     * fully built object.
     */
    private volatile static Device _instance;
    //region --- Vars --------------------
    private Map<String, Object> _deviceInfo = new HashMap<String, Object>();
    /**
     * Groups filled once by init and nested by serialize; values are Strings, Integer 1/0 flags
     * and Long byte counts.
     */
    private Map<String, Object> _generalInfo = new HashMap<String, Object>();
    private Map<String, Object> _sensorsInfo = new HashMap<String, Object>();
    private Map<String, Object> _hardwareInfo = new HashMap<String, Object>();
    private static final String TAG = "Device";
    /**
     * Context from the first getInstance call, kept for getUdId and never replaced.
     */
    private Context _context;
    //endregion

    public class DeviceInfoKeys {
        /**
         * Top-level keys of the serialized JSON; PROPERTIES and PROPERTIES_CHECKSUM are added by
         * serialize, the rest come from init.
         */
        public static final String PROPERTIES = "properties";
        public static final String UDID = "udid";
        public static final String SYSTEM_NAME = "system_name";
        public static final String SYSTEM_FINGERPRINT = "system_fingerprint";
        public static final String SYSTEM_VERSION = "system_version";
        public static final String PROPERTIES_CHECKSUM = "properties_checksum";
    }

    /**
     * Keys of the three groups inside the properties object, matching the general, sensors and
     * hardware maps.
     */
    public class PropertyTypeKeys {
        public static final String GENERAL = "general";
        public static final String SENSORS = "sensors";
        public static final String HARDWARE = "hardware";
    }

    /**
     * Entry keys inside the groups; API_LEVEL is stored under the text sdk_level.
     */
    public class PropertyKeys {
        public static final String MCC = "mcc";
        public static final String MNC = "mnc";
        public static final String KERNEL_VERSION = "kernel_version";
        public static final String HARDWARE_VERSION = "hardware_version";
        public static final String RAM = "ram";
        public static final String DEVICE_MODEL = "device_model";
        public static final String DEVICE_NAME = "device_name";
        public static final String MANUFACTURER = "manufacturer";
        public static final String NAME = "name";
        public static final String WIFI = "wifi";
        public static final String API_LEVEL = "sdk_level";
        public static final String DISPLAY_SIZE = "display_size";
        public static final String ROM = "rom";
        public static final String SDCARD_TOTAL = "sdcard_total";
        public static final String BLUETOOTH = "bluetooth";
        public static final String GPS = "gps";
        public static final String MICROPHONE = "microphone";
        public static final String ACCELEROMETER = "accelerometer";
        public static final String GYROSCOPE = "gyroscope";
        public static final String LIGHT = "light";
        public static final String MAGNETIC_FIELD = "magnetic_field";
        public static final String BAROMETER = "barometer";
        public static final String PROXIMITY = "proximity";
        public static final String TEMPERATURE = "temperature";
        public static final String COMPASS = "compass";
        public static final String CAMERA = "camera";
        public static final String TELEPHONY_CDMA = "telephony_cdma";
        public static final String TELEPHONY_GSM = "telephony_gsm";
        public static final String CAMERA_FRONT = "camera_front";
        public static final String USB_HOST = "usb_host";
        public static final String TELEVISION = "television";
        public static final String OS_VERSION = "os_version";
        public static final String SERIAL_NUMBER = "serial_number";
        public static final String TIME_ZONE = "time_zone";
        public static final String COUNTRY_CODE = "country_code";
        public static final String LOCALE = "locale";
    }

    /**
     * Seconds since the epoch; integer division drops the millisecond part, e.g. 12,999 ms gives
     * 12.
     */
    public static long currentGMTTime() {
        return currentGMTTimeInMilliseconds() / 1000;
    }

    public static long currentGMTTimeInMills() {
        return currentGMTTimeInMilliseconds();
    }

    /**
     * Calendar's epoch milliseconds don't depend on the zone, so the GMT zone only affects
     * calendar fields, not this value.
     */
    public static long currentGMTTimeInMilliseconds() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
    }

    /**
     * Computes the same value as currentGMTTimeInMilliseconds.
     */
    public static long getGMTZeroBeltTimeInMilliseconds() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
    }

    private Device() {
    }

    /**
     * Gathers every property eagerly, so the maps are a snapshot taken when the singleton is first
     * created.
     */
    private Device(Context context) {
        _context = context;
        init(context);
    }

    /**
     * The check outside the lock skips locking once the instance exists; the second check inside
     * stops two threads that both saw null from each running init. Context arguments after the
     * first are ignored.
     */
    public static Device getInstance(Context context) {
        if (_instance == null) {
            synchronized (Device.class) {
                if (_instance == null) {
                    _instance = new Device(context);
                }
            }
        }

        return _instance;
    }

    /**
     * Returns null when the key is missing or when its value isn't a String, since the
     * ClassCastException is caught.
     */
    public String getDeviceInfo(String deviceInfoKey) {
        try {
            return (String) _deviceInfo.get(deviceInfoKey);
        } catch (ClassCastException ex) {
            return null;
        }
    }

    /**
     * Delegates to DeviceInfo.getUdid; this is the value under the udid key, not the telephony
     * device id used in the serial number.
     */
    public static String getUdid(Context context) {
        return DeviceInfo.getUdid(context);
    }

    public String getUdId() {
        return getUdid(_context);
    }

    /**
     * These getters return the live maps, so changes made by callers show up in later serialize
     * output and checksums.
     */
    public Map<String, Object> getGeneralInfo() {
        return _generalInfo;
    }

    public Map<String, Object> getHardwareInfo() {
        return _hardwareInfo;
    }

    public Map<String, Object> getSensorsInfo() {
        return _sensorsInfo;
    }

    public Map<String, Object> getMainInfo() {
        return _deviceInfo;
    }

    /**
     * Joins udid and encoded fingerprint with an underscore, e.g. udid abc and fingerprint XYZ
     * give abc_XYZ.
     */
    public String getDeviceToken() {
        return String.format("%s_%s", getUdId(), fingerprint());
    }

    public String getDevicePlatform() {
        return "android";
    }

    //region --- Private methods ----------------

    private void setHardwareInfo(Context context, TelephonyManager tm) {
        // Fills the hardware group; feature flags are 1 or 0, and RAM, ROM and SD-card totals are
        // byte counts.
        _hardwareInfo.put(PropertyKeys.HARDWARE_VERSION, hardwareVersion());
        _hardwareInfo.put(PropertyKeys.DISPLAY_SIZE, displaySize(context));
        _hardwareInfo.put(PropertyKeys.RAM, ram(context));
        _hardwareInfo.put(PropertyKeys.ROM, phoneStorageSize());
        _hardwareInfo.put(PropertyKeys.SDCARD_TOTAL, sdCardSize());
        _hardwareInfo.put(PropertyKeys.WIFI, hardwareSupport(context, PackageManager.FEATURE_WIFI));
        _hardwareInfo.put(PropertyKeys.BLUETOOTH, hardwareSupport(context, PackageManager.FEATURE_BLUETOOTH));
        _hardwareInfo.put(PropertyKeys.GPS, hardwareSupport(context, PackageManager.FEATURE_LOCATION_GPS));
        _hardwareInfo.put(PropertyKeys.MICROPHONE, hardwareSupport(context, PackageManager.FEATURE_MICROPHONE));
        _hardwareInfo.put(PropertyKeys.CAMERA, hardwareSupport(context, PackageManager.FEATURE_CAMERA));
        // If the Wi-Fi lookup fails, the MAC part is empty and only the telephony device id is
        // used; a missing device id adds nothing.
        String udid = udid(tm);
        _hardwareInfo.put(PropertyKeys.SERIAL_NUMBER, macAddress(context) + (udid == null ? "" : udid));

        // Each of these three features is checked only from the API level in its gate; below it
        // the key is left out of the map rather than set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            _hardwareInfo.put(PropertyKeys.USB_HOST, hardwareSupport(context, PackageManager.FEATURE_USB_HOST));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            _hardwareInfo.put(PropertyKeys.TELEVISION, hardwareSupport(context, PackageManager.FEATURE_TELEVISION));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            _hardwareInfo.put(PropertyKeys.CAMERA_FRONT, hardwareSupport(context, PackageManager.FEATURE_CAMERA_FRONT));
        }
    }

    /**
     * Sensors are checked through PackageManager features, except temperature, which asks
     * SensorManager for a default sensor.
     */
    private void setSensorsInfo(Context context) {
        _sensorsInfo.put(PropertyKeys.ACCELEROMETER, hardwareSupport(context, PackageManager.FEATURE_SENSOR_ACCELEROMETER));
        _sensorsInfo.put(PropertyKeys.GYROSCOPE, hardwareSupport(context, PackageManager.FEATURE_SENSOR_GYROSCOPE));
        _sensorsInfo.put(PropertyKeys.LIGHT, hardwareSupport(context, PackageManager.FEATURE_SENSOR_LIGHT));
        _sensorsInfo.put(PropertyKeys.BAROMETER, hardwareSupport(context, PackageManager.FEATURE_SENSOR_BAROMETER));
        _sensorsInfo.put(PropertyKeys.PROXIMITY, hardwareSupport(context, PackageManager.FEATURE_SENSOR_PROXIMITY));
        // Below Ice Cream Sandwich the older temperature sensor type is queried, otherwise the
        // ambient one; a missing sensor stores 0 either way.
        _sensorsInfo.put(PropertyKeys.TEMPERATURE, Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? hardwareSupport(context, Sensor.TYPE_TEMPERATURE) : hardwareSupport(context, Sensor.TYPE_AMBIENT_TEMPERATURE));
        _sensorsInfo.put(PropertyKeys.COMPASS, hardwareSupport(context, PackageManager.FEATURE_SENSOR_COMPASS));
    }

    /**
     * mcc and mnc each read the network operator string and return empty when none is reported.
     */
    private void setGeneralInfo(Context context, TelephonyManager tm) {
        _generalInfo.put(PropertyKeys.MCC, mcc(tm));
        _generalInfo.put(PropertyKeys.MNC, mnc(tm));
        _generalInfo.put(PropertyKeys.KERNEL_VERSION, kernelVersion());
        _generalInfo.put(PropertyKeys.DEVICE_NAME, deviceName());
        _generalInfo.put(PropertyKeys.MANUFACTURER, manufacturer());
        _generalInfo.put(PropertyKeys.API_LEVEL, apiLevel());
        _generalInfo.put(PropertyKeys.TELEPHONY_CDMA, hardwareSupport(context, PackageManager.FEATURE_TELEPHONY_CDMA));
        _generalInfo.put(PropertyKeys.TELEPHONY_GSM, hardwareSupport(context, PackageManager.FEATURE_TELEPHONY_GSM));
        _generalInfo.put(PropertyKeys.DEVICE_MODEL, deviceModel());
        // Country of the configuration locale, e.g. US, unlike COUNTRY_CODE, which comes from the
        // registered network in lowercase, e.g. us.
        _generalInfo.put(PropertyKeys.LOCALE, context.getResources().getConfiguration().locale.getCountry());
        _generalInfo.put(PropertyKeys.COUNTRY_CODE, countryCode(tm));
        _generalInfo.put(PropertyKeys.TIME_ZONE, systemTimeZone());
    }

    private void init(Context context) {
        // One TelephonyManager is shared by the general and hardware steps.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        setGeneralInfo(context, tm);
        setHardwareInfo(context, tm);
        setSensorsInfo(context);

        // Every main-map value is a String, which the cast in getDeviceInfo relies on.
        _deviceInfo.put(DeviceInfoKeys.UDID, getUdId());
        _deviceInfo.put(DeviceInfoKeys.SYSTEM_VERSION, systemVersion());
        _deviceInfo.put(DeviceInfoKeys.SYSTEM_NAME, systemName());
        _deviceInfo.put(DeviceInfoKeys.SYSTEM_FINGERPRINT, fingerprint());
    }

    /**
     * Returns an int rather than a boolean so the JSON carries 1 or 0.
     */
    private int hardwareSupport(Context ctx, String feature) {
        return ctx.getPackageManager().hasSystemFeature(feature) ? 1 : 0;
    }

    /**
     * Overload taking a Sensor type constant; gives 1 when SensorManager has a default sensor of
     * that type.
     */
    private int hardwareSupport(Context ctx, int sensorType) {
        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(sensorType) == null ? 0 : 1;
    }

    //endregion

    //region === Device Info ===================

    private String countryCode(TelephonyManager telephonyManager) {
        // ISO country code of the network the phone is registered on; it can be empty when none is
        // available.
        return telephonyManager.getNetworkCountryIso();
    }

    private String networks(TelephonyManager tel) {
        String net;
        int networkType = tel.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                net = "GSM - GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                net = "GSM - EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                net = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                net = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                net = "CDMA - EVDO A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                net = "CDMA - EVDO A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                net = "CDMA - 2000";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                net = "UMTS - HSDPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                net = "UMTS - HSUPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                net = "UMTS - HSPA ";

                break;
            default:
                net = "Unknown";
                break;
        }
        return net;
    }

    /**
     * Strips colons from the Wi-Fi MAC, e.g. aa:bb:cc:dd:ee:ff becomes aabbccddeeff; any
     * exception, including a null manager or address, yields empty.
     */
    private String macAddress(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            return wifiInf.getMacAddress().replace(":", "");
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private String displaySize(Context ctx) {
        // Older releases read width and height directly, and from Honeycomb MR2 getSize fills a
        // Point; both give text such as 1080x1920.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return display.getWidth() + "x" + display.getHeight();
        }

        Point size = new Point();
        display.getSize(size);
        return size.x + "x" + size.y;
    }

    @SuppressLint("DefaultLocale")
    private String systemTimeZone() {
        TimeZone timezone = TimeZone.getDefault();
        // Short standard-time name in US English; the false argument means daylight time is never
        // reflected.
        String systemTimeZone = timezone.getDisplayName(false, TimeZone.SHORT, Locale.US);

        // Without GMT in the name, the zone ID is appended, and if that still lacks GMT an offset
        // from the raw standard offset follows, e.g. PST, then PST America/Los_Angeles, then
        // -28,800,000 ms gives hour -8, GMT-08 and :00.
        if (!systemTimeZone.contains("GMT")) {
            systemTimeZone += " " + timezone.getID();

            if (!systemTimeZone.contains("GMT")) {
                Float offset = (float) timezone.getRawOffset()
                        / 3600000;
                // intValue truncates toward zero, so -3.5 gives hour -3 and GMT-03, and the
                // minutes step uses the absolute offset to add :30. Hours 1 to 9 and -1 to -9 get
                // a leading zero; 10 or more gives GMT+10, -10 gives GMT-10, and zero gives GMT+0.
                int hour = offset.intValue();
                if (hour > 0 && hour < 10) {
                    systemTimeZone += " GMT+0" + hour;
                } else if (hour < 0 && hour > -10) {
                    systemTimeZone += " GMT-0" + Math.abs(hour);
                } else if (hour < -9) {
                    systemTimeZone += " GMT" + hour;
                } else {
                    systemTimeZone += " GMT+" + hour;
                }
                // the minutes of the offset, e.g. 5.75 gives ":45"
                systemTimeZone += String.format(Locale.US, ":%02d", Math.abs(timezone.getRawOffset() / 60000) % 60);
            }
        }
        return systemTimeZone;
    }

    private String apiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Encodes Build.FINGERPRINT with StringUtils.toBase64, then strips trailing = characters and
     * any CRLF or LF breaks so the text stays on one line.
     */
    private String fingerprint() {

        return StringUtils.toBase64(String.valueOf(Build.FINGERPRINT)).replaceAll("=+$", "").replaceAll("(\r\n|\n)", "");
    }

    private String manufacturer() {
        return Build.MANUFACTURER;
    }

    private String deviceName() {

        return "";
    }

    private String deviceModel() {
        // Brand and model joined by a space.
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Total RAM in bytes: from Jelly Bean through ActivityManager.MemoryInfo.totalMem, otherwise
     * from the first /proc/meminfo line; a read failure returns 0.
     */
    private long ram(Context ctx) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            return memInfo.totalMem;
        }

        String path = "/proc/meminfo";
        String firstLine = null;
        long totalRAM = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            firstLine = br.readLine();
            br.close();
        } catch (IOException e) {
            return 0;
        }
        // Splits on whitespace and scales kB to bytes, e.g. MemTotal: 1024000 kB gives 1024000 *
        // 1024 = 1,048,576,000.
        String[] arrayOfString = firstLine.split("\\s+");
        totalRAM += Long.parseLong(arrayOfString[1]) * 1024;
        return totalRAM;
    }

    private String hardwareVersion() {

        String ver = Build.HARDWARE;
               Log.i(TAG, "hardwareVersion= " + ver);
        return ver;
    }

    private String kernelVersion() {

        // On Android the os.version property holds the Linux kernel version string.
        String ver = System.getProperty("os.version");
               Log.i(TAG, "kernelVersion= " + ver);
        return ver;
    }

    private String systemVersion() {

        String systemVersion = Build.VERSION.RELEASE;
               Log.i(TAG, "systemVersion= " + systemVersion);
        return systemVersion;
    }

    private String systemName() {

        // Prefixes droid_ to the release string, e.g. release X gives droid_X.
        String systemName = "droid_" + Build.VERSION.RELEASE;
               Log.i(TAG, "systemName= " + systemName);
        return systemName;
    }

    private String udid(TelephonyManager telephonyManager) {

        // Telephony device id, used only in the hardware serial number; it may be null, which
        // setHardwareInfo handles.
        String udid = telephonyManager.getDeviceId();
               Log.i(TAG, "udid= " + udid);
        return udid;
    }

    private String typeWWAN(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "Network is not available";
        }
        String type = networkInfo.getTypeName();
               Log.i(TAG, "typeWWAN= " + type);

        return type;
    }

    private String mcc(TelephonyManager telephonyManager) {

        String networkOperator = telephonyManager.getNetworkOperator();
               Log.i(TAG, "networkOperator= " + networkOperator);
        if (!TextUtils.isEmpty(networkOperator)) {
            // Operator text is the three-digit MCC followed by the MNC, e.g. 310260 gives 310 here
            // and 260 in mnc.
            String mcc = networkOperator.substring(0, 3);
                   Log.i(TAG, "mcc= " + mcc);
            return mcc;
        } else {
            return "";
        }
    }

    private String mnc(TelephonyManager telephonyManager) {

        String networkOperator = telephonyManager.getNetworkOperator();
               Log.i(TAG, "networkOperator= " + networkOperator);
        if (!TextUtils.isEmpty(networkOperator)) {
            // Takes everything after the first three characters, so both two- and three-digit MNCs
            // come through whole.
            String mnc = networkOperator.substring(3);
                   Log.i(TAG, "mnc= " + mnc);
            return mnc;
        } else {
            return "";
        }
    }

    /**
     * Total size of the data partition; both factors are cast to long before multiplying, since
     * e.g. 4,000,000 blocks of 4096 bytes is 16,384,000,000, past int range.
     */
    public static long phoneStorageSize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        return (long) stat.getBlockCount()
                * (long) stat.getBlockSize();
    }

    public static long sdCardSize() {

        String state = Environment.getExternalStorageState();
        long sdCardTotalSize = 0;

        // Any state other than mounted, such as removed or shared, gives 0.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            sdCardTotalSize = (long) stat.getBlockCount()
                    * (long) stat.getBlockSize();
            return sdCardTotalSize;
        }

        return 0;
    }

    //endregion

    public JSONObject serialize(boolean addProperties) {

        // The main map becomes the top-level object; the three groups go into props whether or not
        // addProperties is set.
        JSONObject info = new JSONObject(_deviceInfo);
        JSONObject props = new JSONObject();
        try {
            props.put(PropertyTypeKeys.GENERAL, new JSONObject(_generalInfo));
            props.put(PropertyTypeKeys.SENSORS, new JSONObject(_sensorsInfo));
            props.put(PropertyTypeKeys.HARDWARE, new JSONObject(_hardwareInfo));

            // With addProperties false the output is smaller but still carries the checksum.
            if (addProperties) {
                info.put(DeviceInfoKeys.PROPERTIES, props);
            }

            // MD5Converter.toMD5 of the props JSON text, so it changes whenever any group value
            // changes.
            info.put(DeviceInfoKeys.PROPERTIES_CHECKSUM, MD5Converter.toMD5(props
                    .toString()));
            
        } catch (JSONException e) {
            // On a JSON failure the info object gets an error entry; if even that put fails, info
            // is returned without it.
            e.printStackTrace();
            try {
                return info.put("error", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return info;
    }
    
    public String getPropertiesCheckSumm() {
        
        // Builds props exactly as serialize does, so the result equals its properties_checksum; a
        // JSON failure returns empty.
        JSONObject props = new JSONObject();
        try {
            props.put(PropertyTypeKeys.GENERAL, new JSONObject(_generalInfo));
            props.put(PropertyTypeKeys.SENSORS, new JSONObject(_sensorsInfo));
            props.put(PropertyTypeKeys.HARDWARE, new JSONObject(_hardwareInfo));
            
            return MD5Converter.toMD5(props.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Default form with nested properties, which getDeviceProps in BaseJavaScriptInterface returns
     * to JavaScript.
     */
    public JSONObject serialize() {
        return serialize(true);
    }

    public static Device desiarialize(JSONObject jsonObject) {

        return _instance;
    }
}
