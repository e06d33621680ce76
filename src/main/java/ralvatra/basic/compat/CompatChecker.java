/*
 * Answers whether the device runs API 11 or newer.
 */
package ralvatra.basic.compat;

import android.os.Build;

/**
 * The Class CompatChecker.
 */
public class CompatChecker {

    /**
     * True from API 11 (Honeycomb), where Activity.onCreateView(View, String, Context,
     * AttributeSet) exists.
     */
    public static boolean isCompatible() {
        // Compared against the running SDK_INT, so the answer is fixed for the whole life of the
        // process.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
