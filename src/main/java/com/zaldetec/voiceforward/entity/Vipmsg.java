package com.zaldetec.voiceforward.entity;

import java.util.List;

/**
 * Answer of vipMsg: the member notices.
 */
public class Vipmsg {
    private int code;
    /**
     * Null when the answer has no data.
     */
    private List<String> data;

    public Vipmsg() {
    }

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Vipmsg{code=" + code + ", data=" + data + "}";
    }
}
