package com.valvivik.entity;

import java.util.List;

/**
 * Response of the saved contacts: marriage state and the contact list.
 */
public class ContaciInfo {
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
        private String marriage;
        private List<UserContactsBean> userContacts;

        public String getMarriage() {
            return marriage;
        }

        public List<UserContactsBean> getUserContacts() {
            return userContacts;
        }

        public static class UserContactsBean {
            private String name;
            private String phone;
            private String relation;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getRelation() {
                return relation;
            }
        }
    }
}
