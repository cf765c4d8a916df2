/*
 * Combines a user's Member, IDCard, Recommend and check-status records, parsed from one JSON
 * object under the keys member, idcard, recommend and checkStatus. Fields are set only by the
 * constructor or by parse and are read through getters.
 */
package com.zx.android.api.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户详情（包括用户、身份证、推荐记录等综合信息）
 *
 */
public class MemberDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid; //用户信息uid
	private Member member; 
	private IDCard idcard; 
	private Recommend recommend; 
	private ItemsCheckStatus itemsCheckStatus; //检查项目结果
	
	public MemberDetail(String uid, Member member, IDCard idcard, Recommend recommend,
			ItemsCheckStatus itemsCheckStatus) {
		super();
		this.uid = uid;
		this.member = member;
		this.idcard = idcard;
		this.recommend = recommend;
		this.itemsCheckStatus = itemsCheckStatus;
	}

	public String getUid() {
		return uid;
	}
	public Member getMember() {
		return member;
	}

	public IDCard getIdcard() {
		return idcard;
	}

	public Recommend getRecommend() {
		return recommend;
	}
	
	
	public ItemsCheckStatus getItemsCheckStatus() {
		return itemsCheckStatus;
	}

	/**
	 * Returns null only for null JSON; any absent section stays null. A null or empty uid argument
	 * is replaced by the JSON's uid. That uid then overwrites the uid parsed inside the member
	 * object.
	 */
	public static MemberDetail parse(String uid,JSONObject json){
		if(json == null)
			return null;
		MemberDetail member = new MemberDetail(uid,null,null,null,null);
		
		if(uid == null || uid.length() == 0)
			member.uid =  JSONUtils.getString(json, "uid");
		JSONObject jsonMember = JSONUtils.getJSONObject(json,"member");
		if(jsonMember != null){
			member.member = Member.parse(jsonMember); 
			if(member.member != null)
				member.member.uid = member.uid;
		}
		JSONObject jsonIDCard = JSONUtils.getJSONObject(json,"idcard");
		if(jsonIDCard != null)
			member.idcard = IDCard.parse(jsonIDCard); 
		JSONObject jsonRecommend = JSONUtils.getJSONObject(json,"recommend");
		if(jsonRecommend != null)
			member.recommend = Recommend.parse(jsonRecommend); 
		JSONObject jsonItemsCheckStatus = JSONUtils.getJSONObject(json,"checkStatus");
		// The JSON key is checkStatus, while the field is itemsCheckStatus.
		if(jsonItemsCheckStatus != null)
			member.itemsCheckStatus = ItemsCheckStatus.parse(jsonItemsCheckStatus); 
		return member;
	}
	
}
