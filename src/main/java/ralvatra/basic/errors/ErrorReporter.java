/*
 * Sends an exception's full stack trace to the error log through Logger.
 */
package ralvatra.basic.errors;

import android.util.Log;

import shared.toolkit.core.log.Logger;

/**
 * The Class ErrorReporter.
 */
public class ErrorReporter {

    /**
     * Logs the exception with its stack trace.
     */
    public static void report(Exception e) {
        // getStackTraceString also includes the chain of causes.
        Logger.error(Log.getStackTraceString(e));
    }
}
