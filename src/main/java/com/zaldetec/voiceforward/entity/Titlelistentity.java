package com.zaldetec.voiceforward.entity;

import java.util.List;

/**
 * Answer of termTitleList: the voice category names.
 */
public class Titlelistentity {
    private int code;
    /**
     * Null when the answer has no data. Check it before iterating.
     */
    private List<String> data;

    public Titlelistentity() {
    }

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Titlelistentity{code=" + code + ", data=" + data + "}";
    }
}
