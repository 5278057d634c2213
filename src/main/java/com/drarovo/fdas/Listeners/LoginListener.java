package com.drarovo.fdas.Listeners;

import com.drarovo.fdas.Model.User;

/**
 * Receives a User whose public fields start null until assigned.
 */
public interface LoginListener {

	/**
	 * This method used for sending user object
	 * 
	 * @param user
	 */
	public void logincallback(User user);
}
