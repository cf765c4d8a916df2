package com.valvivik.manager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Function: 轻薄数据持有类
 */
public class WeakDataHolderManager {
    /**
     * Values are held weakly, so an entry can vanish once nothing else refers to it. The map is
     * not synchronized.
     */
    private Map<String, WeakReference<Object>> referenceMap = new HashMap<>();

    private static class Holder{
        private static final WeakDataHolderManager instance = new WeakDataHolderManager();
    }

    public static WeakDataHolderManager getInstance(){
        return Holder.instance;
    }

    /**
     * 存入数据
     */
    public void putData(String key, Object value){
        referenceMap.put(key, new WeakReference<>(value));
    }

    /**
     * 取出数据
     */
    public Object getData(String key){
        WeakReference<Object> dataReference = referenceMap.get(key);
        if(dataReference == null){
            // Unknown key gives "" while a collected value gives null, so callers must handle
            // both.
            return "";
        }

        return dataReference.get();
    }
}
