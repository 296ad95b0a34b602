/*
 * Small string helpers for byte-size display, version labels, UTC timestamp parsing, image-URL
 * flattening, Base64 and query-string building. Each method is static and independent; none keeps
 * state.
 */
package com.sysabex.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringUtils {

    /**
     * Matches timestamps with a literal trailing Z and no fractional seconds; any other shape
     * fails to parse.
     */
    private final static  String PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public final static String EMPTY = "";

    public static String convertBytes(String bytes) {
        if(TextUtils.isEmpty(bytes)) {
            return EMPTY;
        }
        Long bytesLong = null;
        try {
            bytesLong = Long.parseLong(bytes);
        } catch (NumberFormatException e) {
            return EMPTY;
        }

        int unit = 1024;
        // Values under 1024, negatives included, echo the input string with " B".
        if (bytesLong < unit) {
            return bytes + " B";
        }
        // exp is how many times 1024 fits: for "1536", log(1536)/log(1024) is about 1.06, so exp
        // is 1, the prefix is 'k', and 1536/1024 gives "1.5 kB"; String.format uses the default
        // locale, so the decimal mark may be a comma.
        int exp = (int) (Math.log(bytesLong) / Math.log(unit));
        String pre = String.valueOf("kMGTPE".charAt(exp - 1));
        return String.format("%.1f %sB", (bytesLong / Math.pow(unit, exp)), pre);
    }

    public static String formatBuild(String versionName, int versionBuild){
        // For "1.2" and 34 this gives "1.2 (34)".
        return versionName + " (" + String.valueOf(versionBuild) + ")";
    }

    public static long convertDateToMillis(String timeFromServer){
        if(TextUtils.isEmpty(timeFromServer)){
            return 0;
        }

        // The literal 'Z' does not set the zone, so UTC is set here.
        SimpleDateFormat sdf = new SimpleDateFormat(PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 0 is returned both for empty input and for a parse failure, so callers cannot tell those
        // from the epoch.
        long millis = 0;
        try {
            Date date = sdf.parse(timeFromServer);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String parseImgUrl(String imgUrl){
        // Drops everything up to and including the first "//", then turns each slash into an
        // underscore, so "x//a/b.png" becomes "a_b.png"; a null argument throws
        // NullPointerException.
        int startCutIndx = imgUrl.indexOf("//");
        if(startCutIndx == -1) {
            return imgUrl.replace('/', '_');
        }
        String result = imgUrl.substring(startCutIndx + 2);
        return result.replace('/', '_');
    }

	public static String toBase64(String src) {
		// Uses the platform default charset, and Base64.DEFAULT wraps long output and ends it with
		// a newline.
		return Base64.encodeToString(src.getBytes(), Base64.DEFAULT);
	}

	public static String fromBase64(String src) {
		// Decodes with Base64.DEFAULT and builds the string with the platform default charset,
		// reversing toBase64.
		return new String(Base64.decode(src.getBytes(), Base64.DEFAULT));
	}

	public static String addGetParams(String url, String parameter, String value) {
		try {
			// Adds the first parameter with "?" and every later one with "&"; the value is
			// URL-encoded in ISO-8859-1, so a space becomes "+".
			if(!url.contains("?")) {
				url += "?" + parameter + "=" + URLEncoder.encode(value, "ISO-8859-1");
			} else {
				url += "&" + parameter + "=" + URLEncoder.encode(value, "ISO-8859-1");
			}
		} catch (Exception e) {
		}
		// If encoding throws, the concatenation never runs and the URL comes back unchanged, or
		// null when url itself was null.
		return url;
	}
}
