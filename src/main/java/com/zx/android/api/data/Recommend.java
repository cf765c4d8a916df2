/*
 * Holds a recommendation verdict parsed from JSON, with getIndexLabel turning the trust index into
 * the text that toString uses.
 */
package com.zx.android.api.data;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Recommend implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 认证指数:-1：不可信，建议拒绝, 0：未研判, 1：部分可信，需要人工审核, 2：基本可信, 3：高度可信
	 */
	public int index;
	
	/**
	 * 推荐的备注说明
	 */
	public String remark;
	
	/**
	 *状态标识
 	 */
	public String statusBit;
	
	/**
	 * 是否为自动推荐
	 */
	public boolean automatic;
	
	/**
	 * 最后更新的时间
	 */
	public Date lastUpdateTime;

	
	/**
	 * Values -1 through 3 have fixed labels; any other value, for example 5, gives 未知的置信度值:5.
	 */
	public static String getIndexLabel(int index){
		if(index == -1){
			return "不可信，建议拒绝";
		}else if(index == 0){
			return "未研判";
		}else if(index == 1){
			return "部分可信，需要人工审核";
		}else if(index == 2){
			return "基本可信";
		}else if(index == 3){
			return "高度可信";
		}else{
			return "未知的置信度值:"+index;
		}
	}
	
	public static Recommend parse(JSONObject json){
		if(json == null)
			return null;
		
		
		Recommend r = new Recommend();
		// A missing index reads as 0, which is labelled 未研判.
		r.index = JSONUtils.getInt(json,"index");
		r.remark = JSONUtils.getString(json,"remark");
		r.statusBit = JSONUtils.getString(json,"statusBit");
		r.automatic = JSONUtils.getBoolean(json,"automatic");
		// A missing key gives an empty string, which Member.sdf cannot parse. The exception is
		// swallowed and lastUpdateTime stays null, as it does for any text that does not match
		// yyyy-MM-dd HH:mm:ss.
		String sLastUpdateTime = JSONUtils.getString(json,"lastUpdateTime");
		if(sLastUpdateTime != null){
			try{
				r.lastUpdateTime = Member.sdf.parse(sLastUpdateTime);
			}catch(Exception e){
			}
		}
		return r;
	}

	@Override
	public String toString() {
		return "认证指数:" + getIndexLabel(index) + ",说明:" + remark;
	}

}
