package com.zaldetec.voiceforward.entity;

/**
 * A banner entry: its image link and how it opens (approute).
 */
public class Bannerentity {

    public Bannerentity() {
    }

    /**
     * The outer class has no fields; only DataBean carries data.
     */
    public static class DataBean {
        private int approute;
        private String link;

        public DataBean() {
        }

        public int getApproute() {
            return approute;
        }

        public String getLink() {
            return link;
        }
    }
}
