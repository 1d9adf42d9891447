/*
 * Lock controls for a stealth-mode lock view, plus a tactile-feedback toggle.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.view2;

public interface StealthLockView extends LockControls {
   void setInStealthMode(boolean inStealthMode);

   void setTactileFeedbackEnabled(boolean enabled);
}
