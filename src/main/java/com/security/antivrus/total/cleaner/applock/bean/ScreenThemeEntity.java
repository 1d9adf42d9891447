package com.security.antivrus.total.cleaner.applock.bean;

/**
 * One lock-screen theme of the server's theme list (theme_lock/theme_list.json): its id and the
 * address of its picture.
 */
public class ScreenThemeEntity {
    private String themeId;
    private String imgUrl;

    public String getThemeId() {
        return themeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
