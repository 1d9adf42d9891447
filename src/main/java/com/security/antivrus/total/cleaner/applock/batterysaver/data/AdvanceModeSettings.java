package com.security.antivrus.total.cleaner.applock.batterysaver.data;

/**
 * The user's own saving mode, stored as JSON (Gson) under the "adMode_data" preference. The
 * brightness is a percent.
 */
public class AdvanceModeSettings {
    private int brightness;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
