/*
 * Holds app-wide static values and the fetch-then-parse pattern for XML layers. A subclass sets
 * urlString, fetchXML opens it with the app's timeouts, and the subclass's parseXMLAndStoreIt
 * fills its own fields from the parser. The static fields are shared by every instance and thread
 * without locking.
 */
package com.drarovo.fdas.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarovo.fdas.network.HttpGetHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Values shared across the app, and the base of the XML layers (ResponseVO and the like):
 * fetchXML reads urlString and hands the parser to parseXMLAndStoreIt.
 */
public class ConstantVO {

	public static final String PREFERENCES = "FDAS_PREFERENCES";
	public static String username;
	public static String password;
	public static String version = "1.0";
	public static int resCode;

	/**
	 * Set by the subclass constructor. If it is still null, fetchXML catches the resulting
	 * exception and returns false.
	 */
	protected String urlString;

	public static void saveUserDataToPrefrences(String key, Context context, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously; its success flag is ignored.
		editor.commit();
	}

	public static void saveUserDataToPrefrencesInt(String key, Context context, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Percent-escapes what a URL can't hold (spaces, quotes, non-ASCII ...), keeping the URL's own
	 * delimiters such as : / ? = &.
	 */
	public static String stringByAddingPercentEscapesUsingEncoding(String url) {
		StringBuilder sb = new StringBuilder();
		// Works on UTF-8 bytes, so a non-ASCII character gets one escape per byte: é is bytes C3
		// A9 and becomes %C3%A9, and a space becomes %20.
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "-._~:/?#[]@!$&()*+,;=".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	/**
	 * GETs urlString and parses the answer through parseXMLAndStoreIt. False when the request
	 * or the parser fails.
	 */
	public boolean fetchXML() {
		try {
			InputStream stream = HttpGetHandler.open(urlString).getInputStream();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// A null encoding lets the parser take the encoding from the XML declaration or use
			// its default.
			parser.setInput(stream, null);
			parseXMLAndStoreIt(parser);
			stream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Empty here; each layer overrides it to read its own tags.
	 */
	public void parseXMLAndStoreIt(XmlPullParser myParser) {
	}

	public String getRandomUiid() {
		return UUID.randomUUID().toString();
	}

	public String getCurrentDate() {
		// Uses the device's local time zone and a 24-hour clock, so a quarter past two in the
		// afternoon gives 14:15:00 for the time part.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
