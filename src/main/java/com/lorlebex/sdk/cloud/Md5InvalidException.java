/*
 * Checked exception with no fields that query and askServer map to code 8.
 */
package com.lorlebex.sdk.cloud;

final class Md5InvalidException extends Exception {
}
