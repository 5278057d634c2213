/*
 * Pairs image bytes with a unique ID and tag; the bytes start null.
 */
package com.drarovo.fdas.VO;

public class ImageStatus {
	public String uniqueID="";
	public String tag="";
	public byte[] imageByte=null;
}
