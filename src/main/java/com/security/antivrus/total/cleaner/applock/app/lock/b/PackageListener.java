package com.security.antivrus.total.cleaner.applock.app.lock.b;

/**
 * Receives a package event as a single string message.
 */
public interface PackageListener {
	void onPackageEvent(String message);
}
