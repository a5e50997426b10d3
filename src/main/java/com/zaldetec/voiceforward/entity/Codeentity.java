package com.zaldetec.voiceforward.entity;

/**
 * Plain answer of the server: a code and its message.
 */
public class Codeentity {
    /**
     * No setters: the fields stay at 0 or null unless filled from outside.
     */
    private int code;
    private String msg;

    public Codeentity() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Codeentity{code=" + code + ", msg='" + msg + "'}";
    }
}
