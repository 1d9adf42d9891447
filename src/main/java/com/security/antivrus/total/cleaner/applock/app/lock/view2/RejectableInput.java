package com.security.antivrus.total.cleaner.applock.app.lock.view2;

/**
 * A password input that can reject the current entry: dismiss shakes the input and clears it.
 */
public interface RejectableInput {
   /**
    * Called after a wrong entry; afterwards the input is expected to be empty again.
    */
   void dismiss();
}
