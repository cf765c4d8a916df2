package com.valvivik.entity;

import com.galsavan.entity.UserInfo;
import com.galsavan.entity.UserJob;

import java.util.List;

/**
 * Response of the user info: personal info, job and contacts.
 */
public class UserInfoEntity {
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
        private UserInfo userInfo;
        private UserJob userJob;
        private List<UserContacts> userContacts;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public UserJob getUserJob() {
            return userJob;
        }

        public List<UserContacts> getUserContacts() {
            return userContacts;
        }
    }
}
