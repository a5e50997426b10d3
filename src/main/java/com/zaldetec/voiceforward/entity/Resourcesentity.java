package com.zaldetec.voiceforward.entity;

/**
 * A resource row (ResourcesAdapter): time, author name, image and author logo.
 */
public class Resourcesentity {

    public Resourcesentity() {
    }

    /**
     * The outer class has no fields. The row data is InfoBean, and all of its fields are text as
     * sent.
     */
    public static class InfoBean {
        private String creTime;
        private String logoName;
        private String imgUrl;
        private String logoUrl;

        public InfoBean() {
        }

        public String getCreTime() {
            return creTime;
        }

        public String getLogoName() {
            return logoName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
