package com.zaldetec.voiceforward.entity;

/**
 * Answer of codeRegister and quickLogin; info carries the user's token.
 */
public class Loginentity {
    private int code;
    private String msg;
    /**
     * Null unless the answer carries info. Check it before calling getUserToken.
     */
    private InfoBean info;

    public Loginentity() {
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
        return "Loginentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    public static class InfoBean {
        private String userToken;

        public InfoBean() {
        }

        public String getUserToken() {
            return userToken;
        }

        @Override
        public String toString() {
            return "InfoBean{userToken='" + userToken + "'}";
        }
    }
}
