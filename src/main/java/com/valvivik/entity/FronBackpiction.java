package com.valvivik.entity;

import com.galsavan.entity.User;
import com.galsavan.entity.UserInfo;

/**
 * Response of the identity check: the updated user, id photos and user info.
 */
public class FronBackpiction {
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
        private UserIdphoto idPhoto;
        private UserInfo userInfo;

        public User getUser() {
            return user;
        }

        public UserIdphoto getIdPhoto() {
            return idPhoto;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
