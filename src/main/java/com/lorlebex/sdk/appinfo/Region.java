package com.lorlebex.sdk.appinfo;

/**
 * The cloud service's region; CloudScanner maps each one to its base URL.
 */
public enum Region {
    /**
     * Order matters. SdkPrefs.getRegion picks its default by ordinal: 0 is INTL, 1 is CHN.
     */
    INTL,
    CHN,
}
