/*
 * Converts the shared model objects to and from JSON strings so they can be passed as text. Each
 * model has a toJson method and a matching reader, and both use the same key constants, so a key
 * renamed on one side will no longer be read by the other. Readers start from a fresh object with
 * its defaults and overwrite only the keys present. A bad value stops parsing at that key, and the
 * partly filled object is still returned. AppInfo and LibraryInfo are created through their
 * no-argument constructors by reflection and converted through nested JSON objects.
 */
package com.sysabex.common.transactions;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sysabex.common.containers.ExtraDataMap;
import com.sysabex.common.models.ActivationMode;
import com.sysabex.common.models.AppInfo;
import com.sysabex.common.models.InitData;
import com.sysabex.common.models.LibraryInfo;
import com.sysabex.common.models.LockingMode;
import com.sysabex.common.models.PackageInfo;
import com.sysabex.common.utils.JSONSerializeHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionConverter {

    private static final String MAP = "hash_map";
    private static final String ACTIVATION_MODE = "activation_mode";
    private static final String LOCKING_MODE = "locking_mode";
		
    private TransactionConverter() { }
	
	/**
	 * A null map gives null rather than "{}"; otherwise every entry of the backing hash map
	 * becomes a JSON member.
	 */
	public static String toJson(ExtraDataMap extraDataMap) {
        if (extraDataMap == null) {
            return null;
        }

        JSONObject object = new JSONObject(extraDataMap.getHashMap());
		return object.toString();
	}
	
	/**
	 * Null or empty input gives null, but malformed JSON gives an empty ExtraDataMap, so callers
	 * cannot tell "no data" from "bad data" by a null check alone. The cast needs
	 * JSONSerializeHelper.toMap to return a HashMap; any other map type would throw an uncaught
	 * ClassCastException.
	 */
	public static ExtraDataMap toExtraDataMap(String json) {
		if (TextUtils.isEmpty(json)) {
            return null;
        }
		
		ExtraDataMap extraDataMap = new ExtraDataMap();

        try {
			JSONObject object = new JSONObject(json);
			Map<String, String> map = JSONSerializeHelper.toMap(object);
			extraDataMap.setHashMap((HashMap<String, String>) map);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return extraDataMap;
	}

    private static String LIB_VERSION = "lib_v";

    private static final String IS_IGNORED = "is_ignored";
    private static final String APP_DIR = "app_dir";
    private static final String APP_INFO = "app_info";
    private static final String LIB_INFO = "lib_info";
    private static final String CAN_RECORD_VIDEO = "can_record_video";

    private static final String APP_ID = "app_id";
    private static final String VERSION_NAME = "version_name";
    private static final String VERSION_CODE = "version_code";
    private static final String API_KEY = "api_key";
    private static final String PACKAGE_NAME = "package_name";

    private static final String VERSION = "version";
    private static final String BUILD = "build";
    private static final String API = "api";
    private static final String TYPE = "type";

    /**
     * Enums are stored by toString so toInitData can restore them with valueOf, which works while
     * toString returns the constant name. A null initData or a null mode throws
     * NullPointerException, which is not caught here.
     */
    public static String toJson(InitData initData) {
        JSONObject object = new JSONObject();
        try {
            object.put(ACTIVATION_MODE, initData.getActivationMode().toString());
            object.put(LOCKING_MODE, initData.getLockingMode().toString());
            object.put(LIB_VERSION, initData.getLibVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Each key is optional and a missing key keeps InitData's default. For
     * {"activation_mode":"Widget","locking_mode":"X","lib_v":"1"} the activation mode is set,
     * valueOf("X") throws IllegalArgumentException, and the catch skips lib_v, so that value stays
     * at its default.
     */
    public static InitData toInitData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        InitData initData = new InitData();

        try {
            JSONObject object = new JSONObject(json);
            if (object.has(ACTIVATION_MODE)) {
                ActivationMode activationMode = ActivationMode.valueOf(object.getString(ACTIVATION_MODE));
                initData.setActivationMode(activationMode);
            }

            if (object.has(LOCKING_MODE)) {
                LockingMode lockingMode = LockingMode.valueOf(object.getString(LOCKING_MODE));
                initData.setLockingMode(lockingMode);
            }

            if (object.has(LIB_VERSION)) {
                initData.setLibVersion(object.getString(LIB_VERSION));
            }

        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return initData;
    }

    /**
     * Only these seven fields are written; offline mode, the current issue and attachments are
     * not, so they come back as defaults after a round trip through toPackageInfo. A null AppInfo
     * or LibraryInfo makes toJsonObject return null, and JSONObject.put with a null value removes
     * the key, so it is simply absent.
     */
    public static String toJson(PackageInfo packageInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put(ACTIVATION_MODE, packageInfo.getActivationMode().toString());
            object.put(LOCKING_MODE, packageInfo.getLockingMode().toString());
            object.put(IS_IGNORED, packageInfo.getIsIgnored());
            object.put(APP_DIR, packageInfo.getAppDir());

            object.put(APP_INFO, toJsonObject(packageInfo.getAppInfo()));
            object.put(LIB_INFO, toJsonObject(packageInfo.getLibraryInfo()));
            object.put(CAN_RECORD_VIDEO, packageInfo.canRecordVideo());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Fields are applied in key order; the first wrong-typed or unknown enum value ends parsing,
     * and later keys keep PackageInfo's defaults. An app_info value that is present but is not an
     * object throws JSONException, so lib_info and can_record_video are then not read.
     */
    public static PackageInfo toPackageInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PackageInfo packageInfo = new PackageInfo();

        try {
            JSONObject object = new JSONObject(json);
            if (object.has(ACTIVATION_MODE)) {
                ActivationMode activationMode = ActivationMode.valueOf(object.getString(ACTIVATION_MODE));
                packageInfo.setActivationMode(activationMode);
            }

            if (object.has(LOCKING_MODE)) {
                LockingMode lockingMode = LockingMode.valueOf(object.getString(LOCKING_MODE));
                packageInfo.setLockingMode(lockingMode);
            }

            if (object.has(IS_IGNORED)) {
                packageInfo.setIsIgnored(object.getBoolean(IS_IGNORED));
            }

            if (object.has(APP_DIR)) {
                packageInfo.setAppDir(object.getString(APP_DIR));
            }

            if (object.has(APP_INFO)) {
                AppInfo appInfo = toAppInfo(object.getJSONObject(APP_INFO));
                packageInfo.setAppInfo(appInfo);
            }

            if (object.has(LIB_INFO)) {
                LibraryInfo libraryInfo = toLibInfo(object.getJSONObject(LIB_INFO));
                packageInfo.setLibInfo(libraryInfo);
            }

            if (object.has(CAN_RECORD_VIDEO)) {
                packageInfo.setCanRecordVideo(object.getBoolean(CAN_RECORD_VIDEO));
            }

        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * Returns null for a null AppInfo so the caller's put drops the key instead of writing an
     * empty object.
     */
    @Nullable
    public static JSONObject toJsonObject(AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            object.put(APP_ID, appInfo.getAppId());
            object.put(VERSION_NAME, appInfo.getVersionName());
            object.put(VERSION_CODE, appInfo.getVersionCode());
            object.put(API_KEY, appInfo.getApiKey());
            object.put(PACKAGE_NAME, appInfo.getPackageName());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * The constructor is looked up and made accessible by reflection, so a non-public no-argument
     * constructor still works; passing null to newInstance means no arguments. If construction
     * fails, null is returned, and if a field fails, the partly filled AppInfo is returned,
     * because every exception is caught.
     */
    private static AppInfo toAppInfo(JSONObject object) {
        if (object == null) {
            return null;
        }

        AppInfo appInfo = null;

        try {
            Class<?> c = Class.forName("com.sysabex.common.models.AppInfo");
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            appInfo = (AppInfo) constructor.newInstance(null);

            if (object.has(APP_ID)) {
                appInfo.setAppId(object.getString(APP_ID));
            }

            if (object.has(VERSION_NAME)) {
                appInfo.setVersionName(object.getString(VERSION_NAME));
            }

            // getString coerces non-string values, so a version code written as the number 17
            // reads back as "17".
            if (object.has(VERSION_CODE)) {
                appInfo.setVersionCode(object.getString(VERSION_CODE));
            }

            if (object.has(API_KEY)) {
                appInfo.setApiKey(object.getString(API_KEY));
            }

            if (object.has(PACKAGE_NAME)) {
                appInfo.setPackageName(object.getString(PACKAGE_NAME));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return appInfo;
    }

    /**
     * Mirrors the AppInfo writer, using the version, build, api and type keys read back by
     * toLibInfo.
     */
    @Nullable
    public static JSONObject toJsonObject(LibraryInfo libInfo) {
        if (libInfo == null) {
            return null;
        }

        JSONObject object = new JSONObject();

        try {
            object.put(VERSION, libInfo.getVersion());
            object.put(BUILD, libInfo.getBuild());
            object.put(API, libInfo.getApi());
            object.put(TYPE, libInfo.getType());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Follows the same pattern as toAppInfo: a null object or a failed construction gives null,
     * and a failure on a field returns whatever was set before it.
     */
    public static LibraryInfo toLibInfo(JSONObject object) {
        if (object == null) {
            return null;
        }

        LibraryInfo libraryInfo = null;

        try {
            Class<?> c = Class.forName("com.sysabex.common.models.LibraryInfo");
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            libraryInfo = (LibraryInfo) constructor.newInstance(null);

            if (object.has(VERSION)) {
                libraryInfo.setVersion(object.getString(VERSION));
            }

            if (object.has(BUILD)) {
                libraryInfo.setBuild(object.getString(BUILD));
            }

            if (object.has(API)) {
                libraryInfo.setApi(object.getString(API));
            }

            if (object.has(TYPE)) {
                libraryInfo.setType(object.getString(TYPE));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return libraryInfo;
    }

}
