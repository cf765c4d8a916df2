package com.galsavan.entity;

import java.io.Serializable;

/**
 * 用户基本信息
 */
public class UserInfo implements Serializable {
    private Long id;
    private Long userId;
    private String name;
    private String idcard;
    private String marriage;
    private String children;
    private String qq;
    private String email;

    public UserInfo(Long id, Long userId, String name, String idcard, String marriage, String children, String qq, String email) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.idcard = idcard;
        this.marriage = marriage;
        this.children = children;
        this.qq = qq;
        this.email = email;
    }

    public UserInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
