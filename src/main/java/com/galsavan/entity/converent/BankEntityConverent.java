/*
 * Lets greenDAO keep a BankEntity property in a single text column by turning it into JSON on
 * write and parsing it back on read, both through the shared GsonUtils instance.
 */
package com.galsavan.entity.converent;

import com.valvivik.manager.net.GsonUtils;
import com.galsavan.entity.BankEntity;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * <b>类描述</b>：自定义字段类型转换器 <br/>
 */
public class BankEntityConverent implements PropertyConverter<BankEntity, String> {
    @Override
    public BankEntity convertToEntityProperty(String json) {
        // A null column becomes a null property without calling Gson, and the write direction
        // mirrors this.
        if (null == json)
            return null;
        return GsonUtils.getInstance().fromJson(json, BankEntity.class);
    }

    @Override
    public String convertToDatabaseValue(BankEntity object) {
        if (null == object)
            return null;
        return GsonUtils.getInstance().toJson(object);
    }
}
