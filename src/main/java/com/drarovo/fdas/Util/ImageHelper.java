/*
 * Plain holder pairing raw image bytes with their size, an ID and a tag.
 */
package com.drarovo.fdas.Util;

public class ImageHelper implements Cloneable {

	// byte array of image data
	byte[] image=null;
	
	/* ---- store image size ----- */
	int image_size=0;
	
	/* ---- unique id ---- */
	int id=0;
	
	/* ---------- image tag ------> sent along with image ----*/
	String tag=null;
	
}
