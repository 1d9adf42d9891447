/*
 * Plain data holder that describes a numeric-keypad lock theme. It holds an id, icon and
 * background strings, and a nested NumberInfoBean. That bean has cancel-key image strings and two
 * lists of entries, each entry with a default and a selected image string. Every getter returns
 * the stored reference itself, and no setter validates or copies, so unset fields read as null, 0
 * or false.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.entity;

import java.util.List;

public class NumberEntity {

    /**
     * Stays 0 until setThemeId is called. ThemeUtils.isExternalTheme treats values above 300 as
     * external themes.
     */
    private int themeId;
    private NumberInfoBean numberInfo;
    private String iconUrl;
    private String bgImagePath;

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public void setNumberInfo(NumberInfoBean numberInfo) {
        this.numberInfo = numberInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Either list may be null if it was never set. getNumberInfos and getIndicatorInfos hand back
     * the same list object, so changes made through it also appear here.
     */
    public static class NumberInfoBean {

        /**
         * These hold the cancel-key image strings for the normal and pressed states, stored
         * exactly as set.
         */
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        private List<NumberInfosBean> numberInfos;
        private List<IndicatorInfosBean> indicatorInfos;

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public void setCancelNormalfilePath(String cancelNormalfilePath) {
            this.cancelNormalfilePath = cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public void setCancelPressfilePath(String cancelPressfilePath) {
            this.cancelPressfilePath = cancelPressfilePath;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        public void setNumberInfos(List<NumberInfosBean> numberInfos) {
            this.numberInfos = numberInfos;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public void setIndicatorInfos(List<IndicatorInfosBean> indicatorInfos) {
            this.indicatorInfos = indicatorInfos;
        }

        /**
         * Each entry pairs a default and a selected image string with a flag read through
         * isIsDrawText. The flag is false until it is set.
         */
        public static class NumberInfosBean {

            private boolean isDrawText;
            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public boolean isIsDrawText() {
                return isDrawText;
            }

            public void setIsDrawText(boolean isDrawText) {
                this.isDrawText = isDrawText;
            }

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public void setDefaultbgfilePath(String defaultbgfilePath) {
                this.defaultbgfilePath = defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }

            public void setSelectedbgfilePath(String selectedbgfilePath) {
                this.selectedbgfilePath = selectedbgfilePath;
            }
        }

        /**
         * Holds the same pair of default and selected image strings as NumberInfosBean, but
         * without the flag. Because it is a separate class, entries of the two lists are not
         * interchangeable.
         */
        public static class IndicatorInfosBean {

            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public void setDefaultbgfilePath(String defaultbgfilePath) {
                this.defaultbgfilePath = defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }

            public void setSelectedbgfilePath(String selectedbgfilePath) {
                this.selectedbgfilePath = selectedbgfilePath;
            }
        }
    }
}
