package com.sysabex.common.features.modules;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;

import com.sysabex.common.db.model.Screenshot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills a Screenshot with network, CPU and memory stats; a null argument gets a new Screenshot.
 */
public class StatisticsModule extends BaseVideoModule<Screenshot, Screenshot> {

    @Override
    public Screenshot doAction(Screenshot arg) {

        if (arg == null) {
            arg = new Screenshot();
        }

        // Network traffic
        final int uid =  android.os.Process.myUid();
        // Counts are totals for this app's uid since boot, not per frame.
        final long rxBytes = TrafficStats.getUidRxBytes(uid);
        final long txBytes = TrafficStats.getUidTxBytes(uid);
        arg.setRxBytes(rxBytes);
        arg.setTxBytes(txBytes);

        // CPU & memory
        Process proc = null;
        try {

            // One sample of top sorted by CPU; lines are joined with no separator before matching.
            proc = Runtime.getRuntime().exec("top -n 1 -m 1 -d 0 -s cpu");
            final InputStream is = proc.getInputStream();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
            final StringBuilder stringBuffer = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }

            reader.close();
            is.close();

            // Takes the first "User N" figure; with no match, cpuUsage keeps its earlier value.
            final Pattern p = Pattern.compile("User \\d{1,3}");
            final Matcher m = p.matcher(stringBuffer.toString());

            if (m.find()) {
                String group = m.group();
                // Drops the "User " prefix, so "User 12" gives 12.
                group = group.substring(5);
                arg.setCpuUsage(Integer.parseInt(group));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // destroy also closes the process's streams
            if (proc != null) {
                proc.destroy();
            }
        }

        // MemoryInfo.totalMem needs API 16, and a null context skips the memory fields.
        if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final ActivityManager actManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            arg.setAvailableMemory(memInfo.availMem); // Bytes
            arg.setTotalMemory(memInfo.totalMem); // Bytes
        }

        return arg;
    }
}
