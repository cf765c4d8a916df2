/*
 * Holds a userId, an idcard, the userNoRead and managerNoRead values and a lastTime, on top of
 * IdEntity's members.
 */
package com.valvivik.entity;

/**
 * Description: 客服消息数量
 */
public class CustomerService extends IdEntity {
    private Long userId;
    private String idcard;
    /**
     * Boxed Integers may be null; unboxing them into an int, for example to add both values,
     * throws NullPointerException.
     */
    private Integer userNoRead;
    private Integer managerNoRead;
    private Long lastTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public Integer getUserNoRead() {
        return userNoRead;
    }

    public void setUserNoRead(Integer userNoRead) {
        this.userNoRead = userNoRead;
    }

    public Integer getManagerNoRead() {
        return managerNoRead;
    }

    public void setManagerNoRead(Integer managerNoRead) {
        this.managerNoRead = managerNoRead;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }
}
