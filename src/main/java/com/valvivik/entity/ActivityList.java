package com.valvivik.entity;

import java.util.List;

/**
 * Response of the activity list: total count and one page of activities.
 */
public class ActivityList {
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
        private int totalCount;
        private List<CrmActivityListBean> crmActivityList;

        public int getTotalCount() {
            return totalCount;
        }

        public List<CrmActivityListBean> getCrmActivityList() {
            return crmActivityList;
        }

        public static class CrmActivityListBean {
            private int id;
            private String activityName;
            private String activityContent;
            private String activityPicUrl;
            private String activityUrl;

            public int getId() {
                return id;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getActivityContent() {
                return activityContent;
            }

            public String getActivityPicUrl() {
                return activityPicUrl;
            }

            public String getActivityUrl() {
                return activityUrl;
            }
        }
    }
}
