package com.lorlebex.sdk.appinfo;

/**
 * One signing certificate of an app: issuer, validity in seconds since the epoch, serial as hex.
 */
public class CertInfo {
    /**
     * Setters only. The fields are written here, and no getter in this class reads them.
     */
    private String pemIssuer;
    private long pemStartDate;
    private long pemExpiredDate;
    private String pemSerialNumber;

    public void setPemIssuer(String pemIssuer) {
        this.pemIssuer = pemIssuer;
    }

    /**
     * The value is in seconds, not milliseconds. Multiply by 1000 before building a Date from it.
     */
    public void setPemStartDate(long pemStartDate) {
        this.pemStartDate = pemStartDate;
    }

    public void setPemExpiredDate(long pemExpiredDate) {
        this.pemExpiredDate = pemExpiredDate;
    }

    public void setPemSerialNumber(String pemSerialNumber) {
        this.pemSerialNumber = pemSerialNumber;
    }
}
