package com.zaldetec.voiceforward.entity;

import java.util.List;

/**
 * The chosen voice paths, read from the JSON that Groupnameentity writes under "voicelist".
 */
public class Pathnameentity {
    /**
     * Named list to match the key that Groupnameentity writes.
     */
    private List<String> list;

    public Pathnameentity() {
    }

    public List<String> getList() {
        return list;
    }
}
