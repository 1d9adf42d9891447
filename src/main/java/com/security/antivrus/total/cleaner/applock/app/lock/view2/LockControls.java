package com.security.antivrus.total.cleaner.applock.app.lock.view2;

import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;

/**
 * Clear, reject and validation-listener controls shared by both lock view types.
 */
public interface LockControls {
   void rejectPasswordInput();

   void setOnValidatePasswordListener(PasswordEnteredListener listener);

   void clearPasswordInput();
}
