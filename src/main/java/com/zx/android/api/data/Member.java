/*
 * Models one user's profile and check results parsed from JSON, with static label methods that
 * turn result codes into Chinese text. Outside Member, instances come only from parse, since the
 * constructor is private. parse fills the result fields group by group, each group in its own try,
 * so a failure in one group keeps the rest. Each label method has an instance form that passes its
 * field to the static form. The shared sdf formatter is also used by Recommend.parse.
 */
package com.zx.android.api.data;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户级信息
 *
 */
@SuppressLint("SimpleDateFormat")
public class Member implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 用户的ID
	 */
	public String uid;
	/**
	 * 用户名称
	 */
	public String memberName;
	/**
	 * 用户的身份证号
	 */
	public String idcard;
	/**
	 * 用户的性别
	 */
	public String sex;
	/**
	 * 用户的视频地址
	 */
	public String videoUrl;
	/**
	 * 用户图片列表
	 */
	public String[] imgUrls;
	
	
	/**
	 * 用户绑定的手机号
	 */
	public String mobileNo;
	
	
	/**
	 * 用户的“身份证信息认证结果”，字符串类型
	 */
	public String idcardCertResult;
	/**
	 * 用户的“身份证信息认证结果”返回提示消息
	 */
	public String idcardCertRtnmsg;
	
	/**
	 * 用户的“人脸与身份证认证结果”，字符串类型
	 */
	public String faceCertResult;
	/**
	 * 用户的“人脸与身份证认证匹配度”，实数
	 */
	public float faceCertConfidence;
	
	/**
	 * 用户的“身份证头像与公安部身份证头像比对结果”，字符串类型
	 */
	public String idcardFaceCertResult;
	/**
	 * 用户的“身份证头像与公安部身份证头像比对匹配度”，实数
	 */
	public float idcardFaceCertConfidence;
	
	
	/**
	 * 用户的“动态人脸hack是否正常检测的结果”：
	 * 0：未检测</br>
	 * 1：检测通过</br>
	 * 2：检测未通过（有hack嫌疑）</br>
	 * 其它：其它未知结果</br>
	 */
	public String hackCheckResult;
	/**
	 * 用户的“动态人脸hack是否正常检测”，实数
	 */
	public float hackCheckScore;
	/**
	 * 用户的“嘴唇活体检测是否通过的结果”，字符串
	 * <br>0：未检测</br>
	 * <br>1：检测通过</br>
	 * <br>2：检测未通过，嘴唇未动或幅度太小</br>
	 * <br>其它：其它未知结果</br>
	 */
	public String videoLipCertResult;
	/**
	 * 用户的“嘴唇活体检测通过的置信概率”，浮点数
	 */
	public float videoLipCertConfidence;
	
	
	/**
	 * Prints ID, name, ID number, video URL, sex and the ID-card and face results. It leaves out
	 * mobileNo, imgUrls and the hack and lip fields. A missing confidence prints as NaN.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("用户信息:{");
		sb.append("\n");
		sb.append("   用户ID:"+uid);
		sb.append("\n");
		sb.append("   用户名称:"+memberName);
		sb.append("\n");
		sb.append("   身份证号:"+idcard);
		sb.append("\n");
		sb.append("   视频地址:"+videoUrl);
		sb.append("\n");
		sb.append("   性别:"+sex);
		sb.append("\n");
		sb.append("   身份证认证结果(身份证是否有效):"+getIdcardCertResult_label());
		sb.append("\n");
		sb.append("   身份证头像与公安部身份证头像比对结果:"+getIdcardFaceCertResult_label());
		sb.append("\n");
		sb.append("   身份证头像与公安部身份证头像比对结果(匹配度):"+idcardFaceCertConfidence);
		sb.append("\n");
		sb.append("   身份证认证返回消息:"+idcardCertRtnmsg);
		
		sb.append("\n");
		sb.append("   人脸与身份证验证结果(是否本人):"+getFaceCertResult_label());
		sb.append("\n");
		sb.append("   人脸与身份证照片匹配度:"+faceCertConfidence);
		
		sb.append("\n");
		sb.append("}");

		return sb.toString();
	}
	
	/**
	 * Pattern yyyy-MM-dd HH:mm:ss, so text with only a date part fails to parse.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public String getVideoLipCertResult_label(){
		return getVideoLipCertResult_label(videoLipCertResult);
	}
	
	/**
	 * 把“嘴唇活体检测结果”代码解析为文字
	 */
	public static String getVideoLipCertResult_label(String videoLipCertResult){
		// Putting the constant first in equals handles null. Codes 0, 1 and 2 get fixed text, and
		// anything else, including null, falls to the unknown branch: "7" gives 未知结果:7.
		if("0".equals(videoLipCertResult)){
			return "未检测";
		}else if("1".equals(videoLipCertResult)){
			return "检测通过";
		}else if("2".equals(videoLipCertResult)){
			return "检测未通过，嘴唇未动或幅度太小";
		}else{
			return "未知结果:"+videoLipCertResult;
		}
	}
	
	
	public static String getHackCheckResult_label(String hackCheckResult){
		if("0".equals(hackCheckResult)){
			return "未检测";
		}else if("1".equals(hackCheckResult)){
			return "检测通过";
		}else if("2".equals(hackCheckResult)){
			return "检测未通过(有hack嫌疑)";
		}else{
			return "未知结果:"+hackCheckResult;
		}
	}
	
	public String getHackCheckResult_label(){
		return getHackCheckResult_label(hackCheckResult);
	}
	
	/**
	 * 把“身份证信息认证结果”代码解析为文字
	 */
	public static String getIdcardCertResult_label(String idcardCertResult){
		// Same pattern as the other label methods, but the fallback prefix is 未知:, so null gives
		// 未知:null.
		if("0".equals(idcardCertResult)){
			return "未验证";
		}else if("1".equals(idcardCertResult)){
			return "认证通过";
		}else if("2".equals(idcardCertResult)){
			return "认证未通过";
		}else{
			return "未知:"+idcardCertResult;
		}
	}
	public String getIdcardCertResult_label(){
		return getIdcardCertResult_label(idcardCertResult);
	}
	public static String getIdcardFaceCertResult_label(String idcardFaceCertResult){
		if("0".equals(idcardFaceCertResult)){
			return "未验证";
		}else if("1".equals(idcardFaceCertResult)){
			return "验证通过(是同一身份证)";
		}else if("2".equals(idcardFaceCertResult)){
			return "验证未通过";
		}else{
			return "未知:"+idcardFaceCertResult;
		}
	}
	public String getIdcardFaceCertResult_label(){
		return getIdcardFaceCertResult_label(idcardFaceCertResult);
	}
	
	/**
	 * Private, so instances come from parse.
	 */
	private Member(){
	}
	
	/**
	 * 把“人脸与身份证认证结果”代码解析为文字
	 */
	public static String getFaceCertResult_label(String faceCertResult){
		if("0".equals(faceCertResult)){
			return "未验证";
		}else if("1".equals(faceCertResult)){
			return "验证通过";
		}else if("2".equals(faceCertResult)){
			return "验证未通过";
		}else{
			return "未知:"+faceCertResult; 
		}
	}
	public String getFaceCertResult_label(){
		return getFaceCertResult_label(faceCertResult);
	}
	/**
	 * Returns null for null input or when an exception escapes the inner blocks. Missing keys give
	 * empty strings and NaN confidences.
	 */
	public static Member parse(JSONObject json){
		if(json == null)
			return null;
		try{
			Member member = new Member();
			
			member.uid = JSONUtils.getString(json,"uid");
			member.memberName = JSONUtils.getString(json,"memberName");
			member.idcard = JSONUtils.getString(json,"idcard");
			member.sex = JSONUtils.getString(json,"sex");
			member.videoUrl = JSONUtils.getString(json,"videoUrl");
			JSONArray jsonUrls = JSONUtils.getJSONArray(json, "imgUrls");
			if(jsonUrls != null){
				// The array takes the JSON array's length. Each slot is set to the empty string
				// before it is read, so an element whose getString throws stays empty instead of
				// null.
				member.imgUrls = new String[jsonUrls.length()];
				for(int i=0;i<member.imgUrls.length;i++){
					try {
						member.imgUrls[i] = "";
						member.imgUrls[i] = jsonUrls.getString(i);
						// Non-empty URLs get the same &_ts= time suffix as the IDCard images.
						if(member.imgUrls[i] != null && member.imgUrls[i].length() > 0)
							member.imgUrls[i] += "&_ts="+System.currentTimeMillis();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			member.mobileNo = JSONUtils.getString(json,"mobileNo");
			
			try{
				member.idcardCertResult = JSONUtils.getString(json,"idcardCertResult");
				member.idcardCertRtnmsg = JSONUtils.getString(json,"idcardCertRtnmsg");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				member.faceCertResult = JSONUtils.getString(json,"faceCertResult");
				// getFloat gives NaN when the key is absent, so a reply without faceCertConfidence
				// leaves NaN, not 0.
				member.faceCertConfidence = JSONUtils.getFloat(json,"faceCertConfidence");
			}catch(Exception e2){
				e2.printStackTrace();
			}
			try{
				member.idcardFaceCertResult = JSONUtils.getString(json,"idcardFaceCertResult");
				member.idcardFaceCertConfidence = JSONUtils.getFloat(json,"idcardFaceCertConfidence");
			}catch(Exception e2){
				e2.printStackTrace();
			}
			try{
				//动态人脸hack是否正常检测
				member.hackCheckResult = JSONUtils.getString(json,"hackCheckResult");
				member.hackCheckScore = JSONUtils.getFloat(json,"hackCheckScore");
			}catch(Exception e2){
				e2.printStackTrace();
			}
			try{
				member.videoLipCertResult = JSONUtils.getString(json,"videoLipCertResult");
				member.videoLipCertConfidence = JSONUtils.getFloat(json,"videoLipCertConfidence");
			}catch(Exception e2){
				e2.printStackTrace();
			}
			return member;
		}catch(Exception e3){
			e3.printStackTrace();
		}
		return null;
	}
	
	
}
