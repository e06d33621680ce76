/*
 * Parses a server reply into a success code, error text, a position and formatted text, falling
 * back to defaults instead of throwing.
 */
package org.galrano.dei.d;

import android.text.TextUtils;

import shared.toolkit.core.text.TextFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoResponse {
	public final int success;
	public final String error;
	public final int position;
	public final String text;

	public InfoResponse(String json) {
		int successTmp = -1;
		String errorTmp;
		JSONObject data = new JSONObject();
		if (TextUtils.isEmpty(json)) {
			errorTmp = "Error desconocido";
		} else {
			try {
				JSONObject response = new JSONObject(json);
				int successValue = response.optInt("success", -1);
				// The data value may be a nested object or a string holding JSON. Unparseable text
				// jumps to the catch, which leaves success at -1.
				data = new JSONObject(response.optString("data", "{}"));
				errorTmp = response.optString("error", null);
				successTmp = successValue;
			} catch (JSONException e) {
				data = new JSONObject();
				errorTmp = "Error no controlado";
			}
		}
		position = data.optInt("position", 0);
		text = TextFormatter.format(data.optString("text", ""));
		success = successTmp;
		error = errorTmp;
	}
}
