/*
 * Holds three check-item results read as strings from a JSON object; keys that are missing become
 * empty strings.
 */
package com.zx.android.api.data;

import java.io.Serializable;

import org.json.JSONObject;

//检测项目结果
public class ItemsCheckStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	public String idcardFront;
	public String idcardBack;
	public String video;
	
	/**
	 * Expects a non-null object; MemberDetail.parse calls it only after a null check.
	 */
	public static ItemsCheckStatus parse(JSONObject json){
		ItemsCheckStatus status = new ItemsCheckStatus();
		status.idcardFront = JSONUtils.getString(json, "idcardFront");
		status.idcardBack = JSONUtils.getString(json, "idcardBack");
		status.video = JSONUtils.getString(json, "video");
		return status;
	}
}
