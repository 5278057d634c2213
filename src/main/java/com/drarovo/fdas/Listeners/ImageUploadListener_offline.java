package com.drarovo.fdas.Listeners;

/**
 * Interface for Image Upload async task 
 */
public interface ImageUploadListener_offline {

	void onImageUploadTaskCallback(String response);
	/**
	 * ImageUploadAsyncTask calls both overloads, this one second, with the same response.
	 */
	void onImageUploadTaskCallback(String response, int imageid, String uniqueID);

}
