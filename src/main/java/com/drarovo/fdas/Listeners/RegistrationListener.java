package com.drarovo.fdas.Listeners;

/**
 * This Interface method calls when user details are registered
 * at server.
 *
 */
public interface RegistrationListener {
	/**
	 * Response arrives as a single raw string, not parsed into a model.
	 */
	public void registration_callback(String Response);
}
