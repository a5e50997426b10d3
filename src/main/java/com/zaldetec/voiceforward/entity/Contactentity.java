package com.zaldetec.voiceforward.entity;

/**
 * Answer of getSaleCode: the service contact (WeChat id).
 */
public class Contactentity {
    private int code;
    private String msg;
    /**
     * Null unless the answer carries info. Check it before calling getWxCode.
     */
    private InfoBean info;

    public Contactentity() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Contactentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    public static class InfoBean {
        private String wxCode;

        public InfoBean() {
        }

        public String getWxCode() {
            return wxCode;
        }

        @Override
        public String toString() {
            return "InfoBean{wxCode='" + wxCode + "'}";
        }
    }
}
