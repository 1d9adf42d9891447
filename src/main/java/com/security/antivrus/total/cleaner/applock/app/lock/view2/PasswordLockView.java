package com.security.antivrus.total.cleaner.applock.app.lock.view2;

/**
 * Password-based lock controls with random-keyboard and tactile-feedback toggles.
 */
public interface PasswordLockView extends LockControls {
   void setRandomKeyboard(boolean randomKeyboard);

   void setTactileFeedbackEnabled(boolean enabled);
}
