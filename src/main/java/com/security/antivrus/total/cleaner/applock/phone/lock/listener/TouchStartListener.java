/*
 * Callback that lock screens call when the user starts entering input.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.listener;

public interface TouchStartListener {
    void onTouchStart();
}
