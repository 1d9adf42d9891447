package com.lorlebex.sdk.cloud;

/**
 * Mapped to result code 6 by CloudScanner.
 */
final class ServerException extends Exception {
}
