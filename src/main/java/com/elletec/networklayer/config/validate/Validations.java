/*
 * Static guard checks for configuration values, each throwing on failure. The null check names the
 * field and appends a hint. The two URL checks parse the string with Android's Uri and require an
 * http/https or ws/wss scheme plus a host and a path; otherwise they throw InvalidUrlException
 * naming the field and the raw string.
 */
package com.elletec.networklayer.config.validate;

import android.net.Uri;

public final class Validations {

	private Validations() {
	}

	public static void requireNonNull(Object object, String fieldName, String hint) {
		if (object == null) {
			throw new NullPointerException(fieldName + " was null. " + hint);
		}
	}

	public static void requireHttpUrl(String urlString, String fieldName) {
		Uri uri = Uri.parse(urlString).normalizeScheme();

		boolean hasProtocol = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
		boolean hasHost = uri.getHost() != null;
		boolean hasPath = uri.getPath() != null;

		if (!(hasProtocol && hasHost && hasPath)) {
			throw new InvalidUrlException(fieldName + " (" + urlString + ") is not a valid http(s) url.");
		}
	}

	public static void requireWebSocketUrl(String urlString, String fieldName) {
		Uri uri = Uri.parse(urlString).normalizeScheme();

		boolean hasProtocol = "ws".equals(uri.getScheme()) || "wss".equals(uri.getScheme());
		boolean hasHost = uri.getHost() != null;
		boolean hasPath = uri.getPath() != null;

		if (!(hasProtocol && hasHost && hasPath)) {
			throw new InvalidUrlException(fieldName + "(" + urlString + ") is not a valid web socket url.");
		}
	}
}
