package com.security.antivrus.total.cleaner.applock.app.lock.view2;

import com.security.antivrus.total.cleaner.applock.app.lock.b.FragmentListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.password.PasswordBase;

/**
 * Fragment listener that can also be asked to show a startup fragment.
 */
public interface LockScreenListener extends FragmentListener {
   void showStartupFragment(PasswordBase fragment);
}
