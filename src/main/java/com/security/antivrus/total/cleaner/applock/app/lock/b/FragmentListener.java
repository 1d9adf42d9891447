/*
 * Callback through which an implementer is handed a support-library Fragment once it is ready.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.b;

import android.support.v4.app.Fragment;

public interface FragmentListener {
	public void onFragmentReady(Fragment fragment);
}
