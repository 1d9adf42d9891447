package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

/**
 * Told by the lock screen when the entered password does not match.
 */
public interface WrongPasswordListener {

    /**
     * Implementations get no detail of the attempt, only that one failed.
     */
    void onWrongPassword();
}
