package com.drarovo.fdas.Model;

/**
 * This class is used for store form xml
 */
public class Form {
	/**
	 * All string fields start empty rather than null, and status starts false.
	 */
	public String uniqueID="";
	public String formId="";
	public String date="";
	public String formData="";
	public String baseURL="";
	public String userID="";
	public boolean status=false;
}
