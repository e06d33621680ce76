/*
 * Stores one raw JSON string under a fixed preferences key; getJson returns null until something
 * is saved.
 */
package org.galrano.dei.c;

import org.ralvatra.libs.app.FIApp;

public class JsonPrefs {
	public static void saveJson(String json) {
		FIApp.getPreferences().edit().putString("json_gets", json).apply();
	}

	public static String getJson() {
		return FIApp.getPreferences().getString("json_gets", null);
	}
}
