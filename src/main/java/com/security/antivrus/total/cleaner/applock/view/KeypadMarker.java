/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.security.antivrus.total.cleaner.applock.view;

public interface KeypadMarker {
}
