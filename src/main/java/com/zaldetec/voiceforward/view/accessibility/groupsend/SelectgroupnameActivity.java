package com.zaldetec.voiceforward.view.accessibility.groupsend;

/**
 * SelectgroupnamesActivity over GroupFragment's keys: the chat groups found by its detection
 * (flagstart 20) under "groupnamechatlist", the choice under "groupnamechatlistsendmessage".
 */
public class SelectgroupnameActivity extends SelectgroupnamesActivity {

    @Override
    protected String nameskey() {
        // Must match the key GroupFragment's detection writes to; a different name here makes this
        // screen show no groups.
        return "groupnamechatlist";
    }

    @Override
    protected String choicekey() {
        // The key under which the chosen groups are kept for sending.
        return "groupnamechatlistsendmessage";
    }

    @Override
    protected int detectflag() {
        return 20;
    }
}
