/*
 * Lets greenDAO keep a User property as a JSON string column, encoding and decoding it with the
 * shared GsonUtils instance; null stays null in both directions.
 */
package com.galsavan.entity.converent;

import com.valvivik.manager.net.GsonUtils;
import com.galsavan.entity.User;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * <b>类描述</b>：自定义字段类型转换器 <br/>
 */
public class UserConverent implements PropertyConverter<User, String> {
    @Override
    public User convertToEntityProperty(String json) {
        if (null == json)
            return null;
        return GsonUtils.getInstance().fromJson(json, User.class);
    }

    @Override
    public String convertToDatabaseValue(User object) {
        if (null == object)
            return null;
        return GsonUtils.getInstance().toJson(object);
    }
}
