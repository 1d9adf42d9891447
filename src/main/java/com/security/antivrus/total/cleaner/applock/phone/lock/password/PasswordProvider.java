/*
 * A setup step that can hand back the password it confirmed.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.password;

public interface PasswordProvider extends SetupStep {
    String getConfirmedPassword();
}
