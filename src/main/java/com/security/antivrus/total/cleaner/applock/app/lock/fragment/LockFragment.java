/*
 * Base fragment for lock-screen inputs, whose applyTheme does nothing unless overridden.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.fragment;

import android.support.v4.app.Fragment;

public class LockFragment extends Fragment {
    public void applyTheme() {
    }
}
