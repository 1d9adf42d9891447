package com.security.antivrus.total.cleaner.applock.batterysaver.data;

/**
 * The last battery reading, as the ACTION_BATTERY_CHANGED extras give it (temperature in tenths
 * of a degree Celsius).
 */
public class BatteryInfo {
    private int level;
    private int scale;
    private int health;
    private int temperature;
    private int plugged;
    private int status;
    private String technology;
    private int voltage;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }
}
