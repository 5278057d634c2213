/*
 * Sends one POST using HttpGetHandler's connection and body reader and returns the answer text. On
 * any failure it returns null instead of the GET helper's "", so callers must check for null.
 */
package com.drarovo.fdas.network;

import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * POSTs a JSON body and gives back the answer's body, or null when the request fails.
 */
public class HttpPostHandler {

	/**
	 * contentType defaults to JSON when null.
	 */
	public String connect_formData(String url, String body, String contentType) {
		try {
			HttpURLConnection conn = HttpGetHandler.open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType != null ? contentType : "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			// The body is always encoded as UTF-8, matching the charset in the default content
			// type.
			out.write(body.getBytes("UTF-8"));
			out.close();
			return HttpGetHandler.readBody(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
