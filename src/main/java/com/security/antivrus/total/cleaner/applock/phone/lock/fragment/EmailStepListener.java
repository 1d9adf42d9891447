package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

/**
 * Callback with no arguments, signalling the end of the email step.
 */
public interface EmailStepListener {

    void onStepFinished();
}
