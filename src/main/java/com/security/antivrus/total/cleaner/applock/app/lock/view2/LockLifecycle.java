package com.security.antivrus.total.cleaner.applock.app.lock.view2;

/**
 * Contract with a single operation for dismissing the implementing component.
 */
public interface LockLifecycle {
   void dismiss();
}
