package com.drarovo.fdas.Model;

/**
 * Encapsulations for all type of data
 */

public class Organization {
	/**
	 * All fields are public and start null until assigned.
	 */
	public String fullName;
	public String organizationName;
	public String organizationEmailId;
	public String password;
}
