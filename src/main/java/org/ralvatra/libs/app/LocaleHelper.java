/*
 * Reads the language of the JVM's default locale each time it is called, so a locale change is
 * seen on the next call.
 */
package org.ralvatra.libs.app;

import java.util.Locale;

/**
 * The Class LocaleHelper.
 */
public class LocaleHelper {

    /**
     * The device's current language code, e.g. "es".
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
