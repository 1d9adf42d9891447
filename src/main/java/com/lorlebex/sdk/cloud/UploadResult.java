package com.lorlebex.sdk.cloud;

/**
 * The ask step's result: a ScanResultHolder whose active flag reads as success and whose count is
 * the error code.
 */
public class UploadResult extends ScanResultHolder {

    /**
     * This is the inherited active flag, so setActive and setSuccess change the same value.
     */
    public boolean isSuccess() {
        return isActive();
    }

    public void setSuccess(boolean success) {
        setActive(success);
    }

    /**
     * The code lives in the count field, so setCount changes it too.
     */
    public void setCode(int code) {
        setCount(code);
    }
}
