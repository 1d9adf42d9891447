/*
 * Callback receiving an entered password string for the implementer to check.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.listener;

public interface PasswordValidationListener {
    void validatePassword(String password);
}
