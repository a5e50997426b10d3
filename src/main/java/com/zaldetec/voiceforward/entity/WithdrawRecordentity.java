package com.zaldetec.voiceforward.entity;

/**
 * A withdrawal row (WithdrawalAdapter); status "1" is pending approval.
 */
public class WithdrawRecordentity {

    public WithdrawRecordentity() {
    }

    public static class InfoBean {

        public InfoBean() {
        }

        public static class ResultBean {
            private String amount;
            private String addtime;
            private String odd;
            /**
             * A string, so compare it with "1", not with the number 1.
             */
            private String status;

            public ResultBean() {
            }

            public String getAmount() {
                return amount;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getOdd() {
                return odd;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
