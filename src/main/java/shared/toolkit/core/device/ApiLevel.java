/*
 * Answers whether the device runs Android N (API 24) or newer.
 */
package shared.toolkit.core.device;

import android.os.Build;

/**
 * The Class ApiLevel.
 */
public class ApiLevel {

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
