package com.security.antivrus.total.cleaner.applock.app.lock.b;

/**
 * Receives the security email entered in the reset wizard, to be checked against the stored one.
 */
public interface SecurityEmailListener {
	/**
	 * Gets the email as the caller passes it. Comparing it with the stored one is left to the
	 * implementer.
	 */
	void onSecurityEmailEntered(String email);
}
