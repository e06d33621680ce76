/*
 * Builds the POST parameter list: action, app version, UI language, the first character of nac,
 * and ced.
 */
package org.galrano.dei.d;

import java.util.ArrayList;

import org.ralvatra.libs.app.FIApp;

import shared.toolkit.core.model.NameValue;

public class RequestParams {

	public static ArrayList<NameValue> build(String action, String nac, String ced) {
		ArrayList<NameValue> params = new ArrayList<>();
		params.add(new NameValue("action", action));
		params.add(new NameValue("ver", FIApp.getVersionName()));
		params.add(new NameValue("lang", FIApp.getLocaleHelper().getLanguage()));
		// nac must be non-empty; "Xyz" sends "X".
		params.add(new NameValue("nac", nac.substring(0, 1)));
		params.add(new NameValue("ced", ced));
		return params;
	}
}
