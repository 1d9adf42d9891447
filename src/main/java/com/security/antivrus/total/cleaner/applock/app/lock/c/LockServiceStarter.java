/*
 * Both methods send commands to DetectorService through startService with a show_lock_screen flag.
 * Showing also adds the package and activity names under the extra keys ForegroundAppMonitor uses
 * for LockScreenActivity, while hiding sends only the flag.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.c;

import android.content.Context;
import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;

public class LockServiceStarter {
	public static void startLockScreen(Context ctx, String packageName, String activityName) {
		Intent intent = new Intent(ctx, DetectorService.class);
		intent.putExtra("show_lock_screen", true)
				.putExtra("locked activity name", activityName)
				.putExtra("locked package name", packageName);
		ctx.startService(intent);
	}

	public static void hideLockScreen(Context ctx) {
		Intent intent = new Intent(ctx, DetectorService.class);
		intent.putExtra("show_lock_screen", false);
		ctx.startService(intent);
	}
}
