package com.weixin.tool.util;

/**
 * Settings the send screens hand to FloatingButtonService and the WeChat automation.
 */
public class Constant {
    /** 0 when idle; while running, the value copied from flagstart. */
    public static int flag;
    /** The task chosen by the screen that last sent the user to WeChat. */
    public static int flagstart;
    /** Friend send: the first and last friend of the range. */
    public static int startnumber;
    /**
     * Static fields start at 0 and keep their values only while the process lives.
     */
    public static int endnumber;
    /** Items forwarded per step (1 to 10) and the interval between steps. */
    public static int powder;
    public static int timeinterval;
    /** Text sent along with the voices. */
    public static String sendingtext;
}
