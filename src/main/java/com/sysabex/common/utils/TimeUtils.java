/*
 * Time helpers built on the default time zone's offset from UTC. getUTCZeroInMilliseconds takes
 * the current instant and subtracts that offset, and the seconds form divides its result.
 */
package com.sysabex.common.utils;

import com.sysabex.common.Device;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static long getUTCOffset() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        // getOffset includes daylight saving at this instant, so the result changes across DST
        // switches.
        int offsetFromUtc = tz.getOffset(now.getTime());

        return offsetFromUtc;
    }

    public static long getUTCZeroInMilliseconds() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        long result = calendar.getTimeInMillis();
        long offset = TimeUtils.getUTCOffset();

        // In a zone at UTC+2 the offset is 7,200,000 ms, so the result is the current epoch time
        // minus two hours.
        return result - offset;
    }

    public static long getTimeInMilliseconds() {
        return Device.currentGMTTimeInMills();
    }

    public static long getUTCZeroInSeconds() {
        // Integer division drops any leftover milliseconds.
        return TimeUtils.getUTCZeroInMilliseconds() / 1000;
    }

    private TimeUtils() {

    }
}
