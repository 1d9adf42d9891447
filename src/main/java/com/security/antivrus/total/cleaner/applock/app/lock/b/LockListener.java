package com.security.antivrus.total.cleaner.applock.app.lock.b;

/**
 * A lock event carries no package or activity details.
 */
public interface LockListener {
	void onLockEvent();
}
