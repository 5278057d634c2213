/*
 * A plain holder for one row of the offline image table: the picture's bytes plus the ids, tag,
 * form data and base URL that go with it. It has no logic. Each field keeps Java's default (0,
 * null or false) until its setter runs.
 */
package com.drarovo.fdas.Model;

/**
 * An image kept offline in the image table, with the form it belongs to.
 */
public class Image {
	private int imageID;
	/**
	 * Stored by reference: the setter and getImage hand over the caller's own array, so a later
	 * change to that array shows here.
	 */
	private byte[] image;
	private String uniqueID;
	private String tag;
	private String formId;
	private String formData;
	private String userID;
	private String baseURL;
	private boolean dataUpdate;

	public int getImageID() {
		return imageID;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public void setFormData(String formData) {
		this.formData = formData;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public void setDataUpdate(boolean dataUpdate) {
		this.dataUpdate = dataUpdate;
	}
}
