package com.zaldetec.voiceforward.entity;

/**
 * Answer of obtainUserInfo: the user's id, member level and its times (yyyy-MM-dd HH:mm:ss).
 */
public class UserInfoentity {
    private int code;
    /**
     * Has no getter; it shows only in toString.
     */
    private String msg;
    private InfoBean info;

    public UserInfoentity() {
    }

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "UserInfoentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    public static class InfoBean {
        private String id;
        private int vtype;
        /**
         * Both times are strings; parse them with yyyy-MM-dd HH:mm:ss before comparing.
         */
        private String regTime;
        private String dueTime;

        public InfoBean() {
        }

        public String getId() {
            return id;
        }

        public int getVtype() {
            return vtype;
        }

        public String getRegTime() {
            return regTime;
        }

        public String getDueTime() {
            return dueTime;
        }

        @Override
        public String toString() {
            return "InfoBean{id='" + id + "', vtype=" + vtype + ", regTime='" + regTime + "', dueTime='" + dueTime + "'}";
        }
    }
}
