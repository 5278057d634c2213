/*
 * Callbacks that receive an upload response, optionally with image id and unique ID.
 */
package com.drarovo.fdas.Listeners;

public interface ImageUploadListener {

	void onImageUploadTaskCallback(String response);
	void onImageUploadTaskCallback(String response, int imageid, String uniqueID);

}
