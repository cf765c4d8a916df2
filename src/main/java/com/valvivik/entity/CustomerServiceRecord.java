package com.valvivik.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 客服消息记录，按userId和createTime（毫秒）查询
 */
public class CustomerServiceRecord extends SugarRecord implements Serializable {
    private Long userId;
    private String content;
    private String type;// 0--用户发送,其他--客服
    private Long createTime;

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public Long getCreateTime() {
        return createTime;
    }
}
