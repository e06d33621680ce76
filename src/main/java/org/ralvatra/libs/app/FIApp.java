/*
 * Keeps the running Application in a static field so that static getters can reach its
 * preferences, version, label and locale helper from any class.
 */
package org.ralvatra.libs.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The Class FIApp. Base of the app's Application: gives static access to the app's preferences,
 * version and language from anywhere.
 */
public class FIApp extends Application {

    /**
     * Set in onCreate, so every static getter below needs onCreate to have run first; before that,
     * instance is null and they throw.
     */
    private static FIApp instance;

    /**
     * Created once when the class loads and shared by every caller, independent of instance.
     */
    private static final LocaleHelper localeHelper = new LocaleHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SharedPreferences getPreferences() {
        // Uses one private preferences file named after the package, so every caller reads and
        // writes the same store.
        return instance.getSharedPreferences(instance.getPackageName(), MODE_PRIVATE);
    }

    /**
     * The manifest's versionName, or an empty string when the package can't be read.
     */
    public static String getVersionName() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The empty string makes getAppInfo produce the label followed by " v" with no number.
            return "";
        }
    }

    /**
     * The app's name and version, e.g. "DEI v1.0".
     */
    public static String getAppInfo() {
        // Joins the label, " v" and the versionName; a label of ABC with versionName 2.3 gives
        // "ABC v2.3".
        return instance.getApplicationInfo().loadLabel(instance.getPackageManager()) + " v" + getVersionName();
    }

    public static LocaleHelper getLocaleHelper() {
        return localeHelper;
    }
}
