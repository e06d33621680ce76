/*
 * Static logging helpers that write debug and error lines under one fixed tag.
 */
package shared.toolkit.core.log;

import android.util.Log;

/**
 * The Class Logger. Writes to the Android log under one tag.
 */
public class Logger {

    /**
     * Every log line uses this tag, so filtering the log by it shows all of them.
     */
    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
