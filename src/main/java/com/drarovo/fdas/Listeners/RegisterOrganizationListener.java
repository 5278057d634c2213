package com.drarovo.fdas.Listeners;

/**
 * This interface is called back when the organization registration completes
 */
public interface RegisterOrganizationListener {
	/**
	 * Response arrives as raw text, with baseUrL handed over beside it.
	 */
	public void onOrganizationRegistrationCallback(String Response, String baseUrL);
}
