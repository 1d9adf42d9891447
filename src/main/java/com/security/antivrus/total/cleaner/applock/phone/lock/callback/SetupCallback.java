package com.security.antivrus.total.cleaner.applock.phone.lock.callback;

import com.security.antivrus.total.cleaner.applock.phone.lock.password.SetupStep;

/**
 * Receives each finished setup step (a password step or the email step) through onResult.
 */
public interface SetupCallback
{
    void onResult(SetupStep setupStep);
}
