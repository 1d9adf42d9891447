/*
 * Base lock-screen fragment whose applyWhiteTheme hook does nothing by default.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

import android.support.v4.app.Fragment;

public class LockFragment extends Fragment {

    public void applyWhiteTheme() {

    }
}
