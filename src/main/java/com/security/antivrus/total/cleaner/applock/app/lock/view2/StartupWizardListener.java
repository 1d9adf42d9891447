package com.security.antivrus.total.cleaner.applock.app.lock.view2;

import com.security.antivrus.total.cleaner.applock.app.lock.b.FragmentListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.password.SetupStep;

/**
 * Setup wizard host: a fragment listener that can also show the step after a finished one.
 */
public interface StartupWizardListener extends FragmentListener {
   /**
    * Called when a step finishes, with the step to show in its place.
    */
   void showStartupFragment(SetupStep fragment);
}
