/*
 * Shared names for the FDASDatabase schema: SQL fragments that are joined into CREATE TABLE
 * statements, the database file name and version, and the column names of the form list, form data
 * and image tables.
 */
package com.drarovo.fdas.DB;

public interface DBConstants {

	public static final String _ID = "_id";
	/**
	 * Type fragments begin with a space so they can follow a column name directly, e.g. FORM_ID +
	 * TEXT gives "formID TEXT".
	 */
	public static final String TEXT = " TEXT";
	public static final String DATE_TIME = " DATETIME";
	public static final String INTEGER = " Integer";
	public static final String AUTO_ICNREMENT = " AUTOINCREMENT";
	public static final String COMMA = ",";
	public static final String START_COLUMN = " ( ";
	public static final String FINISH_COLUMN = " ) ";
	public static final String PRIMARY_KEY = " PRIMARY KEY";
	/**
	 * UNIQUE + START_COLUMN + FORM_ID + FINISH_COLUMN + ON_CONFLICT_REPLACE yields "UNIQUE (
	 * formID ) ON CONFLICT REPLACE", so inserting a duplicate key replaces the older row.
	 */
	public static final String UNIQUE = "UNIQUE";
	public static final String ON_CONFLICT_REPLACE = "ON CONFLICT REPLACE";
	public static final String ON = " ON ";
	public static final String BLOB = " BLOB";
	public static final String CREATE_TABLE_BASE = "CREATE TABLE IF NOT EXISTS ";
	/**
	 * FDASDatabase passes these to SQLiteOpenHelper; raising the version makes the platform call
	 * its onUpgrade on an existing database.
	 */
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "FDAS.db";

	

	/**
	 * Form List Table Columns
	 * */
	public static final String FORM_LIST_TABLE = " formListTable";
	public static final String FORM_ID = "formID";
	public static final String FORM_NAME = "formName";
	public static final String FORM_DATA = "formData";
	

	
	
	/**
	 * Form Data Table
	 * **/
	
	
	public static final String FORM_DATA_TABLE = " formDataTable";
	public static final String FORM_UNIQUE_ID = "uniqueID";
	public static final String FORM_XML_ID = "formXmlID";
	public static final String FORM_DATE_TIME_STAMP = "formDateTimeStamp";
	public static final String FORM_CONTENT_DATA = "formContentData";
	public static final String FORM_BASE_URL = "formBaseURL";
	public static final String FORM_USER_ID = "formUserID";
	public static final String FORM_STATUS = "formStatus";
	
	
	
	
	/**
	 * Image Table
	 * **/
	
	
	public static final String IMAGE_TABLE = " imageTable";
	public static final String IMAGE = "image";
	public static final String IMAGE_UNIQUE_ID = "imageUniqueID";
	public static final String IMAGE_TAG = "imageTag";
	public static final String IMAGE_FORM_ID = "imageFormID";
	public static final String IMAGE_FORM_DATA = "imageFormData";
	public static final String IMAGE_USER_ID = "imageUserID";
	public static final String IMAGE_BASE_URL = "imageBaseUrl";
	public static final String IMAGE_IS_DATA_UPDATE = "isDataUpdate";
	
	
	

}
