/*
 * Single callback taking an upload response string and an image id.
 */
package com.drarovo.fdas.Listeners;

public interface ImageUploadListener_online {

	void ImageUploadCallback(String response, int image_id);

}
