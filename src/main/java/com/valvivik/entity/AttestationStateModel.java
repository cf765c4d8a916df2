/*
 * Pairs an index with a state, both kept as strings.
 */
package com.valvivik.entity;

/**
 * 0为未开始(灰色),1为已完成(黄色),2为未完成(红色)
 */
public class AttestationStateModel {
    private String index;
    private String state;
}
