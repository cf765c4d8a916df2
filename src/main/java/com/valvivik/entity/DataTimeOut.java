/*
 * Extends SugarRecord, so a row can be saved and queried through Sugar ORM; it stores one nullable
 * Long, areaCodeTime.
 */
package com.valvivik.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 省和市数据环境
 */
public class DataTimeOut extends SugarRecord implements Serializable {
    private Long areaCodeTime;

    public Long getAreaCodeTime() {
        return areaCodeTime;
    }

    public void setAreaCodeTime(Long areaCodeTime) {
        this.areaCodeTime = areaCodeTime;
    }
}
