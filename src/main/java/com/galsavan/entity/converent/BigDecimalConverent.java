/*
 * Lets greenDAO keep a BigDecimal property in a text column as its JSON form, written and read
 * through the shared GsonUtils instance.
 */
package com.galsavan.entity.converent;

import com.valvivik.manager.net.GsonUtils;

import java.math.BigDecimal;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * <b>类描述</b>：自定义字段类型转换器 <br/>
 */
public class BigDecimalConverent implements PropertyConverter<BigDecimal, String> {
    @Override
    public BigDecimal convertToEntityProperty(String json) {
        if (null == json)
            return null;
        return GsonUtils.getInstance().fromJson(json, BigDecimal.class);
    }

    @Override
    public String convertToDatabaseValue(BigDecimal object) {
        // Null passes through as a null column in both directions, so a missing amount stays
        // missing.
        if (null == object)
            return null;
        return GsonUtils.getInstance().toJson(object);
    }
}
