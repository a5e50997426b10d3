package com.weixin.tool.entitys;

import java.util.List;

/**
 * A list of names or paths, stored as Gson JSON under a SharedUtil key.
 */
public class Groupnameentity {
    /**
     * Null until set. Gson leaves it null when the stored JSON has no "list".
     */
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
