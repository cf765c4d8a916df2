package com.valvivik.entity;

import java.util.List;

/**
 * Response of the notice and advert query.
 */
public class NoticeAdvert {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AdvertDataBean advert;
        private List<String> article;

        public AdvertDataBean getAdvert() {
            return advert;
        }

        public List<String> getArticle() {
            return article;
        }

        public static class AdvertDataBean {
            private int id;
            private String adPicUrl;
            private String url;

            public int getId() {
                return id;
            }

            public String getAdPicUrl() {
                return adPicUrl;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
