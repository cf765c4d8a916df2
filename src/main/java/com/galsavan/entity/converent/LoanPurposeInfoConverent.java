/*
 * Lets greenDAO keep a List of LoanPurposeInfo as one JSON array string, written from the list and
 * read back through an array type with the shared GsonUtils instance. Two JSONObject helpers
 * flatten an object into string pairs.
 */
package com.galsavan.entity.converent;

import android.text.TextUtils;

import com.valvivik.entity.LoanPurposeInfo;
import com.valvivik.manager.net.GsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>类描述</b>：自定义字段类型转换器 <br/>
 */
public class LoanPurposeInfoConverent implements PropertyConverter<List<LoanPurposeInfo>, String> {
    @Override
    public List<LoanPurposeInfo> convertToEntityProperty(String json) {
        if (null == json)
            return null;
        // Parsing into LoanPurposeInfo[] avoids a generic type token; Arrays.asList wraps that
        // array in a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(GsonUtils.getInstance().fromJson(json, LoanPurposeInfo[].class));
    }

    @Override
    public String convertToDatabaseValue(List<LoanPurposeInfo> object) {
        if (null == object)
            return null;
        return GsonUtils.getInstance().toJson(object);
    }

    /**
     * Maps every top-level key to its value as a string through getString with an empty default;
     * malformed JSON is printed and yields null rather than a partial map.
     */
    private Map<String, String> parseKeyAndValueToMap(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                map.put(key, getString(jsonObject, key, ""));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getString(JSONObject json, String key, String defObj) {
        // A null object or an empty key returns the caller's default before any lookup.
        if (json == null || TextUtils.isEmpty(key)) {
            return defObj;
        }

        try {
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();

            return defObj;
        }
    }


}
