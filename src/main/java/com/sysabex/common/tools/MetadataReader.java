/*
 * Reads values from the manifest meta-data of an installed package through PackageManager.
 * readProjectId looks in the calling app's own meta-data, trying the organization-token key first
 * and the project-id key second. getIdentityVersion builds a version label for any named package
 * from its meta-data and its versionName and versionCode. Lookup failures are printed and turned
 * into a null or empty result rather than thrown.
 */
package com.sysabex.common.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Set;

public class MetadataReader {
    private static final String PROJECT_ID_TAG = "sysabex_project_id";
    private static final String ORGANIZATION_TOKEN_TAG = "sysabex_organization_token";

    /**
     * Returns null when the package cannot be found, when it has no meta-data, or when neither key
     * holds a string; an empty organization token also falls through to the project id.
     */
    public static String readProjectId(Context context) {
        String result = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = getMetaDataByKey(applicationInfo.metaData, ORGANIZATION_TOKEN_TAG);
            if (TextUtils.isEmpty(result)) {
                result = getMetaDataByKey(applicationInfo.metaData, PROJECT_ID_TAG);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Nullable
    private static String getMetaDataByKey(@Nullable Bundle metadata, @NonNull String key) {
        if (metadata == null) {
            return null;
        }
        Set<String> keySet = metadata.keySet();
        String result = null;
        for (String metaKey : keySet) {
            if (metaKey.equalsIgnoreCase(key)) {
                result = metadata.getString(metaKey);
                break;
            }
        }
        return result;
    }

    /**
     * Produces "<identity_version>:<versionName>_<versionCode>"; for identity_version "2",
     * versionName "1.4" and versionCode 17 the result is "2:1.4_17". Missing meta-data appends the
     * text "null" in the first part, and an unknown package returns an empty string because
     * nothing is appended before the exception.
     */
    public static String getIdentityVersion(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        StringBuilder ver = new StringBuilder();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String _apiVersion = metaData == null ? null : metaData.getString("identity_version");
            String _appVersion = packageManager.getPackageInfo(packageName, 0).versionName +
                    "_" + packageManager.getPackageInfo(packageName, 0).versionCode;
            ver.append(_apiVersion).append(":").append(_appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ver.toString();
    }

}
