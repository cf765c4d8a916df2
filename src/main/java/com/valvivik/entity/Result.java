package com.valvivik.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Common response envelope {code, msg, data}; data is parsed as the given type.
 */
public class Result<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Parses a response whose data is of type clazz. Throws JsonSyntaxException on bad JSON.
     */
    public static <T> Result<T> fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(Result.class, clazz).getType());
    }
}
