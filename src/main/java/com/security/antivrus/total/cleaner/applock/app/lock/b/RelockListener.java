package com.security.antivrus.total.cleaner.applock.app.lock.b;

/**
 * Receives the name of the package being relocked.
 */
public interface RelockListener {
	void onRelock(String packageName);
}
