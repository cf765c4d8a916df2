package com.valvivik.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: 轻薄数据持有类
 */
public class WeakDataHolderManager {
    /**
     * Values are held until replaced: held weakly, a value only this map refers to (the repay id
     * string handed to the card-pay screen) could vanish before the next screen reads it. The map
     * is not synchronized.
     */
    private Map<String, Object> referenceMap = new HashMap<>();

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
        referenceMap.put(key, value);
    }

    /**
     * 取出数据
     */
    public Object getData(String key){
        if(!referenceMap.containsKey(key)){
            // Unknown key gives "" while a stored null gives null, so callers must handle both.
            return "";
        }

        return referenceMap.get(key);
    }
}
