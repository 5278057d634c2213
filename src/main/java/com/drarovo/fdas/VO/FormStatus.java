/*
 * An immutable pair for one list row: the form's display name and its id, both set once in the
 * constructor.
 */
package com.drarovo.fdas.VO;

/**
 * One row of the forms list: the form's name and its id.
 */
public class FormStatus {

	private String formName;
	private String id;

	public FormStatus(String formName, String id) {
		this.formName = formName;
		this.id = id;
	}

	public String getFormName() {
		return formName;
	}

	public String getId() {
		return id;
	}
}
