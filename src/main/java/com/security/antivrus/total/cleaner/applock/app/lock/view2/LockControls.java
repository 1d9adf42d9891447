package com.security.antivrus.total.cleaner.applock.app.lock.view2;

import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;

/**
 * Show, hide and validation-listener controls shared by both lock view types.
 */
public interface LockControls {
   void hidePasswordInput();

   void setOnValidatePasswordListener(PasswordEnteredListener listener);

   void showPasswordInput();
}
