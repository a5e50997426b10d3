package com.zaldetec.voiceforward.entity;

/**
 * Answer of Payzfb/createOrder: the order made for the user and the goods.
 */
public class Alipayentity {
    /**
     * Fields have no setters and stay at 0 or null unless the object is filled by deserialization.
     */
    private int code;
    private String msg;
    private InfoBean info;

    public Alipayentity() {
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
        // getSimpleName makes a Wxplyentity print under its own name.
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    /**
     * Shared with Wxplyentity, which extends this class.
     */
    public static class InfoBean {
        private String orderNo;
        private String goodsId;
        private String price;

        public InfoBean() {
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getPrice() {
            return price;
        }

        @Override
        public String toString() {
            return "InfoBean{orderNo='" + orderNo + "', goodsId='" + goodsId + "', price='" + price + "'}";
        }
    }
}
