package com.zaldetec.voiceforward.entity;

import java.util.List;

/**
 * Answer of yuyinList: one page of voices of a category.
 */
public class Voiceentity {
    private int code;
    /**
     * Holds one page only. Null when the answer has no data.
     */
    private List<DataBean> data;

    public Voiceentity() {
    }

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Voiceentity{code=" + code + ", data=" + data + "}";
    }

    public static class DataBean {
        private String content;
        private String termTitle;
        private String url;

        public DataBean() {
        }

        public String getContent() {
            return content;
        }

        public String getTermTitle() {
            return termTitle;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "DataBean{content='" + content + "', termTitle='" + termTitle + "', url='" + url + "'}";
        }
    }
}
