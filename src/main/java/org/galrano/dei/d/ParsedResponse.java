/*
 * Turns a server reply, or the last cached one, into a success code, error text and a list of
 * name/value pairs taken from its data object.
 */
package org.galrano.dei.d;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.galrano.dei.c.JsonPrefs;
import org.json.JSONException;
import org.json.JSONObject;

import shared.toolkit.core.model.NameValue;

public class ParsedResponse {
	public final int success;
	public final String error;
	public final ArrayList<NameValue> entries;

	public ParsedResponse() {
		this(JsonPrefs.getJson());
	}

	public ParsedResponse(String json) {
		entries = new ArrayList<>();
		int successTmp = -1;
		String errorTmp;
		JSONObject data = new JSONObject();
		if (TextUtils.isEmpty(json)) {
			errorTmp = "Error desconocido";
		} else {
			try {
				JSONObject response = new JSONObject(json);
				int successValue = response.optInt("success", -1);
				data = new JSONObject(response.optString("data", "{}"));
				// Unlike InfoResponse, a missing error yields an empty string, not null.
				errorTmp = response.optString("error");
				successTmp = successValue;
			} catch (JSONException e) {
				data = new JSONObject();
				errorTmp = "Error no controlado";
			}
		}
		if (data.length() > 0) {
			Iterator<String> it = data.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = data.optString(key);
				// Keys with empty values are dropped: data {"a":"1","b":""} gives only the pair
				// a=1.
				if (!TextUtils.isEmpty(value)) {
					entries.add(new NameValue(key, value));
				}
			}
			// Cache the raw response only when it produced entries
			if (entries.size() > 0) {
				// A failed or empty reply therefore never replaces the last good cache, which the
				// no-argument constructor reads back.
				JsonPrefs.saveJson(json);
			}
		}
		success = successTmp;
		error = errorTmp;
	}
}
