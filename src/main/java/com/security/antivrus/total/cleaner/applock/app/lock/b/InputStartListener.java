package com.security.antivrus.total.cleaner.applock.app.lock.b;

/**
 * Told when the user starts a pattern or the first digit of a pin.
 */
public interface InputStartListener {
	/**
	 * Carries no value; it only signals that an entry has begun.
	 */
	void onInputStart();
}
