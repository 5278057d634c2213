/*
 * Holds an image upload count, starting at zero, and an unset upload id.
 */
package com.drarovo.fdas.constants;

public class ImageUploaded {

int imageUploadCount=0;
String imageUploadId=null;
}
