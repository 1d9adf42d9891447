package com.lorlebex.sdk.appinfo;

/**
 * Active flag and count shared by scan results; count has no getter here.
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

    public void setCount(int count) {
        this.count = count;
    }

}
