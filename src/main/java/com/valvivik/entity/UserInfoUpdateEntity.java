package com.valvivik.entity;

import com.galsavan.entity.UserInfo;

/**
 * Response of the user info update.
 */
public class UserInfoUpdateEntity {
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

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
