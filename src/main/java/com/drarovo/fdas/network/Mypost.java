/*
 * Builds a one-part multipart body by hand. The bitmap is first compressed to JPEG in memory, then
 * the part header, the image bytes and the closing boundary are written in that order. The
 * boundary string must not appear inside the JPEG bytes. The context passed to the constructor is
 * not kept.
 */
package com.drarovo.fdas.network;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Sends a picture to the service's image.ashx as a multipart/form-data POST.
 */
public class Mypost {

	private static final String BOUNDARY = "----FDASImageBoundary";
	private Bitmap bitmap;
	private String url;
	private String name;

	public Mypost(Bitmap bitmap, Context context, String url, String name) {
		this.bitmap = bitmap;
		this.url = url;
		this.name = name;
	}

	/**
	 * Posts the bitmap as a JPEG part named after name; gives back the service's answer.
	 */
	public String executeMultipartPost_Image() throws Exception {
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		// Quality 75 out of 100. The whole JPEG is held in memory before the connection opens.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, image);
		HttpURLConnection conn = HttpGetHandler.open(url);
		// Raises the read timeout from open's 15 s to 30 s; the connect timeout stays at 15 s.
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name
				+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		image.writeTo(out);
		// The leading CRLF ends the image bytes, and the trailing -- marks this boundary as the
		// last one.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		// Unlike the other helpers, this lets failures reach the caller as exceptions.
		return HttpGetHandler.readBody(conn.getInputStream());
	}
}
