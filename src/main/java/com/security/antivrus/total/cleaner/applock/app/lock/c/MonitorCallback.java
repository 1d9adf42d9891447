/*
 * Contract for foreground monitors: take each foreground package and activity, stop listening, and
 * clear tracked state.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.c;

public interface MonitorCallback {
	public void onForegroundChanged(String packageName, String activity);

	public void stop();

	public void reset();
}
