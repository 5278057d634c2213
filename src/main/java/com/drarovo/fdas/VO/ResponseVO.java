/*
 * Fetches an XML reply and keeps the text of its "string" element. The inherited fetch calls
 * parseXMLAndStoreIt. Callers poll parsingComplete, which starts true and turns false once the
 * parse reaches the end of the document.
 */
package com.drarovo.fdas.VO;

import com.drarovo.fdas.constants.ConstantVO;

import org.xmlpull.v1.XmlPullParser;

public class ResponseVO extends ConstantVO {

	/**
	 * Until a parse stores something, getString returns this literal "string".
	 */
	private String string= "string";

	// to indicate if the data has been parsed
	public volatile boolean parsingComplete = true;
	
	public ResponseVO(String url) {
		super();
		urlString =url;
	}
	
	public String getString(){
		return string;	
	}

	
	// Parser
	@Override
	public void parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
		String text=null;
		try {
			event = myParser.getEventType();
			// Remembers the latest TEXT event and copies it on a closing "string" tag; for
			// example, <string>OK</string> sets string to "OK".
			while (event != XmlPullParser.END_DOCUMENT) {
				 String name=myParser.getName();
		         switch (event){
		            case XmlPullParser.START_TAG:
		            break;
		            case XmlPullParser.TEXT:
		            text=myParser.getText();
		            break;
		            case XmlPullParser.END_TAG:
		                    if(name.equals("string")){
		                    	string = text;
		                    }
		            break;
		         }
		        event = myParser.next();
		     }
		     parsingComplete = false;	
			
		} catch (Exception e) {
			// After an exception, parsingComplete stays true and string keeps its earlier value.
			e.printStackTrace();
		}
	
	 
	}

}
