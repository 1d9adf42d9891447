package com.lorlebex.sdk.cloud;

/**
 * Mapped to result code 11 by CloudScanner.
 */
final class NotFoundException extends Exception {
}
