// Stand-in for Facebook Audience Network (com.facebook.ads.AdError): why an ad failed to load.
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        // errorCode is dropped here; the real AdError returns it from getErrorCode.
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
