package com.security.antivrus.total.cleaner.applock.antivirus.entity;

/**
 * The server's answer to a file upload, read by Gson: md5 is the hash of the bytes it received,
 * the key under which the report is then queried.
 */
public class PostFileResponse {
    /**
     * Gson fills fields by name, so these names must match the JSON keys.
     */
    private int response_code;
    private String resource;
    private String md5;
    private String verbose_msg;

    public String getMd5() {
        return this.md5;
    }
}
