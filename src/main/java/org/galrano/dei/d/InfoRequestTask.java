/*
 * Sends a POST request to one fixed endpoint and adapts the generic server callbacks into one of
 * two listener types. Both constructors send the parameters the same way. They differ only in how
 * the response body is parsed: into a ParsedResponse, which may also cache it, or into an
 * InfoResponse. Each callback is forwarded only while the task is still active.
 */
package org.galrano.dei.d;

import android.app.Activity;

import shared.toolkit.core.log.Logger;
import shared.toolkit.core.model.NameValue;
import shared.toolkit.core.net.RequestMethod;
import shared.toolkit.core.net.ServerResponse;
import shared.toolkit.core.net.ServerTask;
import shared.toolkit.core.net.ServerTaskListener;

import java.util.List;

public class InfoRequestTask extends ServerTask {

	/**
	 * Subclasses override these callbacks. The base bodies throw, so every callback the task may
	 * call has to be overridden.
	 */
	public static class ResponseListener {
		public void onStart() {
			throw null;
		}

		public void onFinish() {
			throw null;
		}

		public void onResponse(ParsedResponse res) {
			throw null;
		}
	}

	public static class InfoListener {
		public void onStart() {
			throw null;
		}

		public void onFinish() {
			throw null;
		}

		public void onResponse(InfoResponse res) {
			throw null;
		}
	}

	public InfoRequestTask(Activity activity, List<NameValue> params, final ResponseListener listener) {
		super(activity, RequestMethod.REQUEST_METHOD_POST, "https://www.server.example/android/dei/v6/dei.get.php", params, "DEI: Sample Software", null);
		setTimeout(15);
		setListener(new ServerTaskListener() {
			@Override
			public void onFinish() {
				if (listener != null && isActive()) {
					listener.onFinish();
				}
			}

			@Override
			public void onResponse(ServerResponse.Status status, String response) {
				// The status is only logged. The body goes to the parser whatever the status, and
				// an empty body comes out as the unknown-error result.
				Logger.log("Respuesta ServerTask: " + status);
				Logger.log("Response: " + response);
				if (listener != null && isActive()) {
					// Building a ParsedResponse writes this body to preferences when it yields
					// entries.
					listener.onResponse(new ParsedResponse(response));
				}
			}

			@Override
			public void onStart() {
				if (listener != null && isActive()) {
					listener.onStart();
				}
			}

			@Override
			public void onProgress(long completado, long total) {

			}
		});
	}

	public InfoRequestTask(Activity activity, List<NameValue> params, final InfoListener listener) {
		super(activity, RequestMethod.REQUEST_METHOD_POST, "https://www.server.example/android/dei/v6/dei.get.php", params, "DEI: Sample Software", null);
		setTimeout(15);
		setListener(new ServerTaskListener() {

			@Override
			public void onFinish() {
				if (listener != null && isActive()) {
					listener.onFinish();
				}
			}

			@Override
			public void onResponse(ServerResponse.Status status, String response) {
				Logger.log("Respuesta ServerTask: " + status);
				if (listener != null && isActive()) {
					listener.onResponse(new InfoResponse(response));
				}
			}

			@Override
			public void onStart() {
				if (listener != null && isActive()) {
					listener.onStart();
				}
			}

			@Override
			public void onProgress(long completado, long total) {

			}
		});
	}
}
