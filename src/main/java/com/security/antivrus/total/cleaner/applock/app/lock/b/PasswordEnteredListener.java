package com.security.antivrus.total.cleaner.applock.app.lock.b;

/**
 * Receives each finished pin or pattern entry, to be checked or stored.
 */
public interface PasswordEnteredListener {
	/**
	 * Called once per finished entry. A pin and a pattern both arrive as one String.
	 */
	void onPasswordEntered(String password);
}
