package com.security.antivrus.total.cleaner.applock.phone.lock.password;

/**
 * Marker type with no members for a step of the setup wizard (a password step or the email step).
 */
public interface SetupStep {
}
