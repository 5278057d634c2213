/*
 * Fetches an XML reply and keeps the text of its ValidateRegistration element. ConstantVO's fetch
 * feeds the parser below. parsingComplete flips from true to false only after a full parse, and
 * callers wait on that change.
 */
package com.drarovo.fdas.VO;

import com.drarovo.fdas.constants.ConstantVO;

import org.xmlpull.v1.XmlPullParser;

/* To fetch the ValidateRegistration layer
 */

public class ResponseValidRegistration extends ConstantVO {

	/**
	 * Holds the literal "ValidateRegistration" until a parse overwrites it, so callers can't tell
	 * an unparsed reply from that value.
	 */
	private String validateRegistration= "ValidateRegistration";

	// to indicate if the data has been parsed
	public volatile boolean parsingComplete = true;
	
	public ResponseValidRegistration(String url) {
		super();
		urlString =url;
	}
	
	public String getValidateRegistration(){
		return this.validateRegistration;	
	}

	
	// Parser
	@Override
	public void parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
		String text=null;
		try {
			event = myParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				 String name=myParser.getName();
		         switch (event){
		            case XmlPullParser.START_TAG:
		            break;
		            case XmlPullParser.TEXT:
		            text=myParser.getText();
		            break;
		            case XmlPullParser.END_TAG:
		                    // Stores the last text seen, so an empty ValidateRegistration element
		                    // keeps the text of an earlier element, or null if there was none.
		                    if(name.equals("ValidateRegistration")){
		                    	validateRegistration = text;
		                    }
		            break;
		         }
		        event = myParser.next();
		     }
		     parsingComplete = false;	
			
		} catch (Exception e) {
			// An exception here leaves parsingComplete true, so a caller waiting for false keeps
			// waiting.
			e.printStackTrace();
		}
	
	 
	}

}
