/*
 * Stand-in for the Alipay / WeChat payment SDKs, which are not rebuilt here.
 * It answers unpaid; only a test's own call to setPaidForTest(true) makes it answer paid.
 * It pays nothing and grants nothing: granting stays the server's and the app's part.
 */
package com.zaldetec.voiceforward.pay;

public final class PayStandIn {
    private static boolean paid;

    private PayStandIn() {
    }

    /** For tests only: the answer the next payments give. */
    public static void setPaidForTest(boolean answer) {
        paid = answer;
    }

    /** Hands over the order made by the server; true when the payment SDK would report it paid. */
    public static boolean pay(String orderNo) {
        return orderNo != null && paid;
    }
}
