package com.lorlebex.sdk.cloud;

/**
 * Mapped to result code 9 by CloudScanner.
 */
final class QuotaExceededException extends Exception {
}
