/*
 * Produces a device identifier, chosen from the hardware id on phones and the secure Android id on
 * tablets. When neither yields anything usable, a random id is made once and kept in
 * PreferenceCache, so later calls return the same value.
 */
package com.sysabex.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceInfo {

	private final static String _udidKey = "udid_key";

    public static String getUdid(Context context) {

        String udid = getRealUdid(context);
		// an id made only of zeros counts as missing
		String testUdid = (udid != null) ? udid.replace("0", "") : "";

        // Covers null, empty and all-zero ids; PreferenceCache.getString returns "" for a missing
        // key, so the isEmpty check below also catches a first run.
        if(TextUtils.isEmpty(testUdid)) {
			udid = PreferenceCache.getInstance().getString(context, _udidKey);
			if(!TextUtils.isEmpty(udid)) {
				return udid;
			}

            UUID uuid = UUID.randomUUID();
            // A UUID string minus its four dashes leaves 32 hex characters.
            udid = uuid.toString().replace("-","");
			PreferenceCache.getInstance().putString(context, _udidKey, udid);
        }

        return udid;
    }

	public static String getRealUdid(Context context) {
		return isTablet(context) ? getTabletUdId(context) : getPhoneUdId(context);
	}

	/**
	 * Checks only for emptiness, so an all-zero id counts as present here even though getUdid
	 * replaces it.
	 */
	public static boolean hasRealUDID(Context context) {
		return !TextUtils.isEmpty(getRealUdid(context));
	}

	private static String getPhoneUdId(Context context) {
		try {
			TelephonyManager mngr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return mngr.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	private static String getTabletUdId(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean isTablet(Context context) {
		// The masked screen-size bits compare as ordered levels, so both large and xlarge screens
		// count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// get display metrics
	public static DisplayMetrics getMetric(Context context)
	{
		return context.getResources().getDisplayMetrics();
	}
}
