/*
 * Collects public static final strings, readable without an instance, grouped into tag names for
 * XML pull parsing and field names for saved forms and saved images.
 */
package com.drarovo.fdas.constants;

public class StaticConstants {
	
	// Constant values for XMLPullParser
	public static final String XML_TAG_FORM_ID ="formID";
	public static final String XML_TAG_FORM_NAME = "formName";
	public static final String XML_TAG_FORM_DATA = "formData";
	
	// Constant values for SaveForms
	public static final String SAVE_FORM_BASE_URL = "formBaseURL";
	public static final String SAVE_FORM_USER_ID = "formUserID";
	public static final String SAVE_FORM_XML_ID = "formXmlID";
	public static final String SAVE_FORM_DATE_TIME_STAMP = "formDateTimeStamp";
	public static final String SAVE_FORM_CONTENT_DATA = "formContentData";
	public static final String SAVE_FORM_STATUS= "formStatus"; 
	/**
	 * Unlike the other form keys, this value has no form prefix and is just uniqueID.
	 */
	public static final String SAVE_FORM_UNIQUE_ID= "uniqueID"; 
	
	// Constant values for SavedImage
	public static final String SAVE_IMAGE="image";
	public static final String SAVE_IMAGE_USER_ID="imageUserID";
	public static final String SAVE_IMAGE_FORM_ID="imageFormID";
	public static final String SAVE_IMAGE_BASE_URL="imageBaseUrl";
	public static final String SAVE_IMAGE_TAG="imageTag";
	public static final String SAVE_IMAGE_UNIQUE_ID="imageUniqueID";
	public static final String SAVE_IMAGE_FORM_DATA="imageFormData";
	/**
	 * This value breaks the image prefix pattern and reads isDataUpdate.
	 */
	public static final String SAVE_IMAGE_IS_DATA_UPDATE="isDataUpdate"; 

}
