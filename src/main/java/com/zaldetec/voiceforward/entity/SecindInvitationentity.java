package com.zaldetec.voiceforward.entity;

/**
 * An invited user row (SecondInvitationAdapter).
 */
public class SecindInvitationentity {

    public SecindInvitationentity() {
    }

    public static class InfoBean {

        public InfoBean() {
        }

        /**
         * Row data sits two levels deep, in InfoBean.ResultBean. The outer classes carry no
         * fields.
         */
        public static class ResultBean {
            private String headTmg;
            private String nickname;
            /**
             * The only number here; the other fields are text as sent.
             */
            private int invitePayment;
            private String phone;
            private String regTime;

            public ResultBean() {
            }

            public String getHeadTmg() {
                return headTmg;
            }

            public String getNickname() {
                return nickname;
            }

            public int getInvitePayment() {
                return invitePayment;
            }

            public String getPhone() {
                return phone;
            }

            public String getRegTime() {
                return regTime;
            }
        }
    }
}
