package com.sysabex.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Converter {

    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes, 32 characters long.
     */
    public static String toMD5(String text) {
        try {
            // A null text throws NullPointerException here; only a missing MD5 algorithm is
            // caught.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));

            StringBuilder result = new StringBuilder();
            for (byte value : digest) {
                // %02x keeps each byte's leading zero, so 16 digest bytes always give 32
                // characters.
                result.append(String.format("%02x", value));
            }

            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
