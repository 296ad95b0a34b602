package com.sysabex.common.features.modules;

import android.text.TextUtils;

/**
 * Compares two checksum strings; two nulls count as equal.
 */
public class CompareImagesChecksumModule extends ICompareModule<String> {

    @Override
    public Boolean doAction(String[] args) {

        if (args == null || args.length < 2) {
            return false;
        }
        return TextUtils.equals(args[0], args[1]);
    }
}
