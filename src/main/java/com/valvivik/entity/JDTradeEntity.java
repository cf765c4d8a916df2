/*
 * Holds a code, a message and a JDBindCardEntity.DataBean; its own DataBean is empty.
 */
package com.valvivik.entity;

/**
 * Description: 交易列表查询实体
 */
public class JDTradeEntity {
    private String code;
    private JDBindCardEntity.DataBean dataBean;
    private String msg;


    public static class DataBean{

    }
}
