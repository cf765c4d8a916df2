package com.valvivik.entity;

import com.galsavan.entity.User;
import com.galsavan.entity.UserInfo;
import com.galsavan.entity.UserJob;

/**
 * Response of saving the basic info: the updated user records.
 */
public class SaveUserInfoEntity {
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
        private User user;
        private UserInfo userInfo;
        private UserJob userJob;

        public User getUser() {
            return user;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public UserJob getUserJob() {
            return userJob;
        }
    }
}
