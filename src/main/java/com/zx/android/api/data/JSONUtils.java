/*
 * Thin wrappers over org.json's opt accessors, so data classes read fields with defaults instead
 * of handling JSONException.
 */
package com.zx.android.api.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * putOpt skips a null name or value. A JSONException, for example from a NaN number, is
	 * printed and thrown again as an InternalError that names the key and value.
	 */
	public static void put(JSONObject json, String name, Object value){
		try {
			json.putOpt(name, value);
		} catch (JSONException e) { 
			e.printStackTrace();
			throw new InternalError("put..."+ name + "/" + value);
		}
	}
	
	/**
	 * 取指定字段值，没有找到则返回""
	 */
	public static String getString(JSONObject json,String name){
		return json.optString(name);
	}
	/**
	 * 取指定字段值，没有找到则返回0
	 */
	public static int getInt(JSONObject json,String name){
		return json.optInt(name);
	}
	/**
	 * 取指定字段值，没有找到则返回0
	 */
	public static long getLong(JSONObject json,String name){
		return json.optLong(name);
	}
	/**
	 * 取指定字段值，没有找到则返回false
	 */
	public static boolean getBoolean(JSONObject json,String name){
		return json.optBoolean(name);
	}
	
	
	/**
	 * 取指定字段值，没有找到则返回NaN
	 */
	public static float getFloat(JSONObject json,String name){
		// The double is narrowed to float, so NaN stays NaN and values beyond float range become
		// infinity.
		return (float) json.optDouble(name);
	}
	/**
	 * 取指定字段值，没有找到则返回null
	 */
	public static JSONObject getJSONObject(JSONObject json,String name){
		return json.optJSONObject(name);
	}
	/**
	 * 取指定字段值，没有找到则返回null
	 */
	public static JSONArray getJSONArray(JSONObject json,String name){
		return json.optJSONArray(name);
	}
	
}
