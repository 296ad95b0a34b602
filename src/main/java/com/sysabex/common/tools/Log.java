/*
 * A switchable wrapper over android.util.Log that is shared process-wide through one static flag.
 * Each public level method funnels into writeLog, which drops the message unless setEnable(true)
 * has been called, so messages logged before enabling are lost rather than buffered.
 */
package com.sysabex.common.tools;

public class Log {

    // Logging stays disabled until setEnable(true) is called
    private static boolean _canWrite = false;

    public static void setEnable(boolean enable) {
        _canWrite = enable;
    }

    public static void e(String tag, String message) {
        writeLog(tag, message, Priority.Error);
    }

    public static void i(String tag, String message) {
        writeLog(tag, message, Priority.Info);
    }

    public static void w(String tag, String message) {
        writeLog(tag, message, Priority.Warning);
    }

    public static void d(String tag, String message) {
        writeLog(tag, message, Priority.Debug);
    }

    /**
     * Maps the private priority to the matching android.util.Log call; with the flag off, nothing
     * is written at any level.
     */
    private static void writeLog(String tag, String message, Priority priority){
        if (!_canWrite) {
            return;
        }

        switch (priority) {
            case Debug:
                android.util.Log.d(tag, message);
                break;

            case Error:
                android.util.Log.e(tag, message);
                break;

            case Info:
                android.util.Log.i(tag, message);
                break;

            case Warning:
                android.util.Log.w(tag, message);
                break;
        }
    }

    /**
     * Only these four levels exist, so verbose and assert logging are not reachable through this
     * class.
     */
    private enum Priority {
        Debug, Info, Warning, Error
    }
}
