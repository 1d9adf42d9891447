/*
 * Plain data holder that describes a pattern lock theme. It holds an id, icon and background
 * strings, an int line size, a NumberInfoBean with default and selected image strings, and a
 * DrawlineColorBean of four ints. Accessors store and return values unchanged, with no checks.
 * toString nests the two beans' own toString output and prints null for a bean that was never set.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.entity;

public class PatternEntity {

    /**
     * This NumberInfoBean is a different class from NumberEntity.NumberInfoBean even though the
     * simple name is the same, so imports must name the right one.
     */
    private NumberInfoBean numberInfo;
    private DrawlineColorBean drawlineColor;
    /**
     * No unit or range is enforced on this value, and it stays 0 until set.
     */
    private int drawLineSize;
    private String iconUrl;
    private String bgImagePath;
    private int themeId;

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public void setNumberInfo(NumberInfoBean numberInfo) {
        this.numberInfo = numberInfo;
    }

    public DrawlineColorBean getDrawlineColor() {
        return drawlineColor;
    }

    public void setDrawlineColor(DrawlineColorBean drawlineColor) {
        this.drawlineColor = drawlineColor;
    }

    public int getDrawLineSize() {
        return drawLineSize;
    }

    public void setDrawLineSize(int drawLineSize) {
        this.drawLineSize = drawLineSize;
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
     * Holds only a default and a selected image string, with no lists and no cancel-key fields.
     */
    public static class NumberInfoBean {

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

        /**
         * Each string is wrapped in quotes, so an unset path prints as 'null'.
         */
        @Override
        public String toString() {
            return "NumberInfoBean{" +
                    "defaultbgfilePath='" + defaultbgfilePath + '\'' +
                    ", selectedbgfilePath='" + selectedbgfilePath + '\'' +
                    '}';
        }
    }

    /**
     * The four ints are stored exactly as given, with no range check, and all of them default to
     * 0.
     */
    public static class DrawlineColorBean {

        private int R;
        private int G;
        private int B;
        private int alpha;

        public int getR() {
            return R;
        }

        public void setR(int R) {
            this.R = R;
        }

        public int getG() {
            return G;
        }

        public void setG(int G) {
            this.G = G;
        }

        public int getB() {
            return B;
        }

        public void setB(int B) {
            this.B = B;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public String toString() {
            return "DrawlineColorBean{" +
                    "R=" + R +
                    ", G=" + G +
                    ", B=" + B +
                    ", alpha=" + alpha +
                    '}';
        }
    }

    /**
     * Example with only themeId 5 set: PatternEntity{numberInfo=null, drawlineColor=null,
     * drawLineSize=0, iconUrl='null', bgImagePath='null', themeId=5}.
     */
    @Override
    public String toString() {
        return "PatternEntity{" +
                "numberInfo=" + numberInfo +
                ", drawlineColor=" + drawlineColor +
                ", drawLineSize=" + drawLineSize +
                ", iconUrl='" + iconUrl + '\'' +
                ", bgImagePath='" + bgImagePath + '\'' +
                ", themeId=" + themeId +
                '}';
    }
}
