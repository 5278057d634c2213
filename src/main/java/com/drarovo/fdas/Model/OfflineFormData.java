package com.drarovo.fdas.Model;

import java.util.ArrayList;

/**
 * class for all type of data along with images in the offline mode
 */

public class OfflineFormData {
	public String formId;
	public String date;
	public String uniqueID;
	/**
	 * images has package access and starts as an empty list, while the other fields start null.
	 */
	ArrayList<byte[]> images = new ArrayList<byte[]>();
	public String fdata;
	public boolean status;
	public String userID;
}
