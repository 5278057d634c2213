/*
 * Plain record of one form entry; all strings start empty and status starts false.
 */
package com.drarovo.fdas.VO;

public class FormDataStatus {
	
	public String uniqueID="";
	public String formId="";
	public String date="";
	public String fdata="";
	public String userID="";
	public boolean status=false;

}
