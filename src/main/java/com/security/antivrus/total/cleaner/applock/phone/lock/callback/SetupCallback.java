package com.security.antivrus.total.cleaner.applock.phone.lock.callback;

import com.security.antivrus.total.cleaner.applock.phone.lock.password.PasswordBase;

/**
 * Receives the password chosen during setup as a PasswordBase through onResult.
 */
public interface SetupCallback
{
    void onResult(PasswordBase passwordBase);
}
