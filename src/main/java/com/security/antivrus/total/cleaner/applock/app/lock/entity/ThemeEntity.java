/*
 * Plain data holder that pairs a theme id with four URL strings. The values can be set one at a
 * time or all together through the five-argument constructor.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.entity;

public class ThemeEntity {

    private int themeId;
    private String marketUrl;
    private String googleUrl;
    private String zipUrl;
    private String iconUrl;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getGoogleUrl() {
        return googleUrl;
    }

    public void setGoogleUrl(String googleUrl) {
        this.googleUrl = googleUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Leaves themeId at 0 and every URL null.
     */
    public ThemeEntity() {
    }

    /**
     * Arguments are assigned in declaration order. Swapping two of the four String arguments still
     * compiles, with no error.
     */
    public ThemeEntity(int themeId, String marketUrl, String googleUrl, String zipUrl, String iconUrl) {
        this.themeId = themeId;
        this.marketUrl = marketUrl;
        this.googleUrl = googleUrl;
        this.zipUrl = zipUrl;
        this.iconUrl = iconUrl;
    }

    /**
     * Each URL is wrapped in single quotes, so an unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "ThemeEntity{" +
                "themeId=" + themeId +
                ", marketUrl='" + marketUrl + '\'' +
                ", googleUrl='" + googleUrl + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
