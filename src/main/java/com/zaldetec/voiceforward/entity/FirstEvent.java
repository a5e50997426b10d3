package com.zaldetec.voiceforward.entity;

/**
 * EventBus message between screens; msg names the receiver or the action.
 */
public class FirstEvent {
    private String msg;

    /**
     * This form leaves msg null.
     */
    public FirstEvent() {
    }

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
