package com.zaldetec.voiceforward.entity;

import java.util.List;

/**
 * Answer of getGoosInfo: the membership goods.
 */
public class MemberPricessBean {
    private int code;
    private String msg;
    /**
     * One entry per membership offer. Null when the answer has no info.
     */
    private List<InfoBean> info;

    public MemberPricessBean() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "MemberPricessBean{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    public static class InfoBean {
        private String id;
        private String name;
        /**
         * Kept as text, exactly as sent; days is a whole number.
         */
        private String price;
        private int days;

        public InfoBean() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public int getDays() {
            return days;
        }

        @Override
        public String toString() {
            return "InfoBean{id='" + id + "', name='" + name + "', price='" + price + "', days=" + days + "}";
        }
    }
}
