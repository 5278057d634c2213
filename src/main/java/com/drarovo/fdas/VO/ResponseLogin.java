/*
 * The login answer layer. The inherited fetchXML requests the URL given to the constructor and
 * passes its parser here, and the parser copies the text of five d:-prefixed elements into fields
 * that the getters return. Each field starts out as its own tag name and keeps that value when the
 * answer lacks the element.
 */
package com.drarovo.fdas.VO;

import com.drarovo.fdas.constants.ConstantVO;

import org.xmlpull.v1.XmlPullParser;

/* To fetch the FDLogIn layer
 */

public class ResponseLogin extends ConstantVO {

	private String organization_id = "d:organization_id";
	private String is_valid = "d:is_valid";
	private String password = "d:password";
	private String user_id = "d:user_id";
	private String email_id = "d:email_id";

	// to indicate if the data has been parsed
	public volatile boolean parsingComplete = true;

	public ResponseLogin(String url) {
		super();
		urlString = url;
	}

	public String getOrganization_id() {
		return organization_id;
	}

	public String getIs_valid() {
		return is_valid;
	}

	public String getPassword() {
		return password;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getEmail_id() {
		return email_id;
	}

	// Parser
	@Override
	public void parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
		String text = null;
		try {
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = myParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// Cleared at every start tag, so an element with no text, such as an empty
					// d:is_valid, stores null instead of text left over from an earlier element.
					text = null;
					break;
				case XmlPullParser.TEXT:
					text = myParser.getText();
					break;
				case XmlPullParser.END_TAG:
					// Tags are matched by their full name, prefix included. That works because
					// XmlPullParserFactory parsers don't process namespaces unless told to.
					if (name.equals("d:organization_id")) {
						organization_id = text;
					} else if (name.equals("d:is_valid")) {
						is_valid = text;
					} else if (name.equals("d:password")) {
						password = text;
					} else if (name.equals("d:user_id")) {
						user_id = text;
					} else if (name.equals("d:email_id")) {
						email_id = text;
					}
					break;
				}
				event = myParser.next();
			}
			// Set to false only when END_DOCUMENT is reached without an exception; a parse error
			// leaves it true.
			parsingComplete = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
