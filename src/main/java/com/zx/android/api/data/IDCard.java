/*
 * Turns the identity-card part of a JSON reply into a record with a front side and a back side,
 * each built by its own parse method from the nested "front" and "back" objects. IDCard.parse
 * hands off to FRONT.parse and BACK.parse. Those read text fields from an "info" object and check
 * flags from a "validity" object, and add the current time to image URLs. The toString methods use
 * the shared trueText helper to mark any field whose flag is false.
 */
package com.zx.android.api.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 认证的身份证信息
 *
 */
public class IDCard implements Serializable { 
	private static final long serialVersionUID = 1L;

	/**
	 * 正面数据
	 */
	public FRONT front;
	/**
	 * 反面数据
	 */
	public BACK back;
	
	/**
	 * Returns null for a null argument, when neither side is present, or when parsing throws (the
	 * exception is printed). A reply with only "back" still gives an IDCard whose front is null,
	 * so callers must check each side.
	 */
	public static IDCard parse(JSONObject json){
		if(json == null)
			return null;
		try{
			IDCard idcard = new IDCard();
			idcard.front = FRONT.parse(JSONUtils.getJSONObject(json, "front"));
			idcard.back = BACK.parse(JSONUtils.getJSONObject(json, "back"));
			if(idcard.front == null && idcard.back == null)
				return null;
			return idcard;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("身份证信息:{");
		// Null sides are skipped, so an IDCard with only a back prints as 身份证信息:{, then the back
		// text and a newline, then }.
		if(front != null){
			sb.append(front.toString());
			sb.append("\n");
		}
		if(back != null){
			sb.append(back.toString());
			sb.append("\n");
		}
		sb.append("}");
		return sb.toString();
	}
	
	public static class FRONT implements Serializable{
		private static final long serialVersionUID = 1L;

		/**
		 * A missing "info" leaves the text fields null, and toString prints them as "null". A
		 * missing "validity" leaves every flag false, so every field is shown as doubtful.
		 */
		public static FRONT parse(JSONObject json){
			if(json == null)
				return null;
			FRONT own = new FRONT();
			/**
			 * 身份证人脸原版图片地址
			 */
			own.imgFaceUrl = JSONUtils.getString(json, "imgFaceUrl");
			// A non-empty URL gets "&_ts=" plus the current milliseconds added, so parsing the
			// same reply twice gives different URLs. An empty URL is left empty. Each image URL is
			// stamped on its own and may differ from the others by a millisecond.
			if(own.imgFaceUrl != null && own.imgFaceUrl.length() > 0)
				own.imgFaceUrl += "&_ts="+System.currentTimeMillis();
			/**
			 * 公安部比对原版身份证头像图片地址
			 */
			own.imgOfficialFaceUrl = JSONUtils.getString(json, "imgOfficialFaceUrl");
			if(own.imgOfficialFaceUrl != null && own.imgOfficialFaceUrl.length() > 0)
				own.imgOfficialFaceUrl += "&_ts="+System.currentTimeMillis();
			/**
			 * 身份证原图图片地址
			 */
			own.imgUrl = JSONUtils.getString(json, "imgUrl");
			if(own.imgUrl != null && own.imgUrl.length() > 0)
				own.imgUrl += "&_ts="+System.currentTimeMillis();
			/**
			 * 身份信息
			 */
			JSONObject info = JSONUtils.getJSONObject(json, "info");
			if(info != null){
				own.name = JSONUtils.getString(info, "name");
				// An absent key is stored as the empty string, so the info fields are non-null
				// whenever info exists.
				if(own.name == null)
					own.name = "";
				own.sex = JSONUtils.getString(info, "sex");
				if(own.sex == null)
					own.sex = "";
				own.year = JSONUtils.getString(info, "year");
				if(own.year == null)
					own.year = "";
				own.month = JSONUtils.getString(info, "month");
				if(own.month == null)
					own.month = "";
				own.day = JSONUtils.getString(info, "day");
				if(own.day == null)
					own.day = "";
				own.address = JSONUtils.getString(info, "address");
				if(own.address == null)
					own.address = "";
				own.number = JSONUtils.getString(info, "number");
				if(own.number == null)
					own.number = "";
			}
			/**
			 * 身份信息是否有效
			 */
			JSONObject validity = JSONUtils.getJSONObject(json, "validity");
			if(validity != null){
				own.validity_name = JSONUtils.getBoolean(validity, "name");
				own.validity_sex = JSONUtils.getBoolean(validity, "sex");
				own.validity_birthday = JSONUtils.getBoolean(validity, "birthday");
				own.validity_address = JSONUtils.getBoolean(validity, "address");
				own.validity_number = JSONUtils.getBoolean(validity, "number");
			}
			return own;
		}
		
		/**
		 * 身份证人脸原版图片地址
		 */
		public String imgFaceUrl;
		/**
		 * 公安部比对原版身份证头像图片地址
		 */
		public String imgOfficialFaceUrl;
		/**
		 * 身份证原图图片地址
		 */
		public String imgUrl;
		
		/**
		 * 姓名
		 */
		public String name;
		/**
		 * 姓名是否有效
		 */
		public boolean validity_name;
		
		/**
		 * 年
		 */
		public String year;
		/**
		 * 月
		 */
		public String month;
		/**
		 * 日
		 */
		public String day;
		/**
		 * 生日是否有效
		 */
		public boolean validity_birthday;
		
		/**
		 * 性别
		 */
		public String sex;
		/**
		 * 性别是否有效
		 */
		public boolean validity_sex;
		
		/**
		 * 住址
		 */
		public String address;
		/**
		 * 地址是否有效
		 */
		public boolean validity_address;
		
		/**
		 * 号码
		 */
		public String number;
		/**
		 * 号码是否有效
		 */
		public boolean validity_number;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("正面数据:{");
			// Each value is followed by trueText of its flag: a false validity_name with name X
			// gives 姓名:X(有疑问).
			sb.append("姓名:").append(name).append(trueText(validity_name)); //姓名是否有效
			sb.append(",性别:").append(sex).append(trueText(validity_sex));   //性别是否有效
			// The birthday is built as year/month/day, so year 1990, month 1 and day 2 print as
			// 生日:1990/1/2, then the flag marker.
			sb.append(",生日:").append(year).append("/").append(month).append("/").append(day).append(trueText(validity_birthday));   //生日是否有效
			sb.append(",地址:").append(address).append(trueText(validity_address)); //地址是否有效
			sb.append(",号码:").append(number).append(trueText(validity_number));   //号码是否有效
			sb.append("}");
			return sb.toString();
		}
	}
	/**
	 * True gives an empty suffix and false gives (有疑问). It lives in the outer class so FRONT and
	 * BACK can share it.
	 */
	private static String trueText(boolean b){
		return b?"":"(有疑问)";
	}
	public static class BACK implements Serializable{
		private static final long serialVersionUID = 1L;

		/**
		 * Same rules as FRONT.parse. Null input gives null, and only a non-empty imgUrl is
		 * stamped. An absent info leaves authority and timelimit null, and an absent validity
		 * leaves both flags false.
		 */
		public static BACK parse(JSONObject json){
			if(json == null)
				return null;
			BACK own = new BACK();
			/**
			 * 身份证反面原版图片地址
			 */
			own.imgUrl = JSONUtils.getString(json, "imgUrl");
			if(own.imgUrl != null && own.imgUrl.length() > 0)
				own.imgUrl += "&_ts="+System.currentTimeMillis();
			/**
			 * 身份信息
			 */
			JSONObject info = JSONUtils.getJSONObject(json, "info");
			if(info != null){
				own.authority = JSONUtils.getString(info, "authority");
				if(own.authority == null)
					own.authority = "";
				own.timelimit = JSONUtils.getString(info, "timelimit");
				if(own.timelimit == null)
					own.timelimit = "";
			}
			/**
			 * 身份信息是否有效
			 */
			JSONObject validity = JSONUtils.getJSONObject(json, "validity");
			if(validity != null){
				/**
				 * 签发机关字段是否有效
				 */
				own.validity_authority = JSONUtils.getBoolean(validity, "authority");
				/**
				 * 有效期是否有效，或没有过期
				 */
				own.validity_timelimit = JSONUtils.getBoolean(validity, "timelimit");
			}
			return own;
		}
		/**
		 * 身份证反面原版图片地址
		 */
		public String imgUrl;
		
		/**
		 * 签发机关
		 */
		public String authority; 
		/**
		 * 签发机关字段是否有效
		 */
		public boolean validity_authority;
		

		/**
		 * 有效期
		 */
		public String timelimit; 
		/**
		 * 有效期是否没有过期
		 */
		public boolean validity_timelimit;

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("背面数据 ：{");
			sb.append("有效期限:").append(timelimit).append(trueText(validity_timelimit));
			sb.append(",发证机关:").append(authority).append(trueText(validity_authority));
			sb.append("}");
			return sb.toString();
		}
	}
}
