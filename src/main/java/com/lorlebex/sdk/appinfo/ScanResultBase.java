package com.lorlebex.sdk.appinfo;

/**
 * Active flag and count shared by scan results; on failure count is the error code.
 */
public abstract class ScanResultBase {
    private boolean active;
    private int count;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
