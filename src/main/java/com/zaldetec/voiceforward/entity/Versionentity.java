package com.zaldetec.voiceforward.entity;

/**
 * Answer of getSoftware: the current version number (digits) and what changed.
 */
public class Versionentity {
    /**
     * Has no getter; it shows only in toString.
     */
    private int code;
    private InfoBean info;

    public Versionentity() {
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Versionentity{code=" + code + ", info=" + info + "}";
    }

    public static class InfoBean {
        /**
         * Parse it as a number before comparing: as text, "10" sorts before "9".
         */
        private String versionNumber;
        private String updateContent;

        public InfoBean() {
        }

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        @Override
        public String toString() {
            return "InfoBean{versionNumber='" + versionNumber + "', updateContent='" + updateContent + "'}";
        }
    }
}
