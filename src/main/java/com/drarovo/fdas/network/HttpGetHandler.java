/*
 * Shared HTTP code. open creates a connection with the app's timeouts and readBody reads a whole
 * stream as UTF-8. connect combines the two for a GET, and the POST helpers reuse both.
 */
package com.drarovo.fdas.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL and gives back the body; "" when the request fails, never null.
 */
public class HttpGetHandler {

	public String connect(String url) {
		try {
			return readBody(open(url).getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure becomes an empty string, whether it is a bad URL, a timeout, or an error
			// status that makes getInputStream throw.
			return "";
		}
	}

	/**
	 * A connection to url with the app's timeouts (15 s to connect, 15 s to read).
	 */
	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read blocks until it has at least one byte, or returns -1 at the end of the stream,
		// which stops the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded only once, at the end, so a multi-byte character split across two
		// reads still comes out whole.
		return out.toString("UTF-8");
	}
}
