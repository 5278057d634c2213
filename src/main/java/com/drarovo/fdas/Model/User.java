package com.drarovo.fdas.Model;

/**
 * Encapsulations for all type of data
 */

public class User {
	public String userId;
	public String userName;
	public String email;
	/**
	 * userPassword and password are separate fields, and all fields start null.
	 */
	public String userPassword;
	public String organizationId;
	public String password;
	public String login_status;
	public String baseUrl;
}
