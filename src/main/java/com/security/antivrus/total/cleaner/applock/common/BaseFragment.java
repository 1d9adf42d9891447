package com.security.antivrus.total.cleaner.applock.common;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments the privacy tabs show.
 */
public class BaseFragment extends Fragment {
}
