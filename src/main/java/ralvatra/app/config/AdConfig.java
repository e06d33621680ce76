/*
 * Counts calls per key in the app's preferences and says when one lands on a multiple of an
 * interval, for pacing how often an ad appears.
 */
package ralvatra.app.config;

import android.content.SharedPreferences;

import org.ralvatra.libs.app.FIApp;

/**
 * The Class AdConfig.
 */
public class AdConfig {

    /**
     * Counts this call under key in the app's preferences, and answers true on every interval-th
     * one (with 8: the 8th, 16th, ... call).
     */
    public static boolean shouldShow(String key, int interval) {
        SharedPreferences preferences = FIApp.getPreferences();
        // A key never stored starts at 0, so the first call counts as 1.
        int times = preferences.getInt(key, 0) + 1;
        preferences.edit().putInt(key, times).apply();
        // interval must be positive, since zero makes the modulo throw ArithmeticException; with
        // 3, counts 3, 6, 9 answer true and all others false.
        return times % interval == 0;
    }
}
