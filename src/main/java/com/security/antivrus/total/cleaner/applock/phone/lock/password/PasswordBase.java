package com.security.antivrus.total.cleaner.applock.phone.lock.password;

/**
 * Marker type with no members. It lets a secret holder be passed around without its kind.
 */
public interface PasswordBase {
}
