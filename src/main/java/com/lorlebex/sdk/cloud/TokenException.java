/*
 * Checked exception with no fields, turned into code 7 by query and askServer.
 */
package com.lorlebex.sdk.cloud;

final class TokenException extends Exception{
}
