package com.drarovo.fdas.Model;

/**
 * class for all type of data
 */

public class FinalData {
	/**
	 * Static fields hold one shared set of values per process, not per instance.
	 */
	public static byte[] image=null;
	public static String uniqueId="";
	public static String formId="";
	public static String tag="";
	public static String imageUrl="";
	public static String formUploadUrl="";
}
