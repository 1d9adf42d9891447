package com.security.antivrus.total.cleaner.applock.app.lock.view2;

/**
 * Password-based lock controls with visibility and tactile-feedback toggles.
 */
public interface PasswordLockView extends LockControls {
   void setPasswordVisible(boolean visible);

   void setTactileFeedbackEnabled(boolean enabled);
}
