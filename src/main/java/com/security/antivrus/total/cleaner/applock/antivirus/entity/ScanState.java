/*
 * Lifecycle of one app's scan, stored in parcels by ordinal.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.entity;

public enum ScanState {
    SCAN_READY,
    SCAN_ING,
    SCAN_FAIL,
    SCAN_SUCCESS
}
