/*
 * Lists the user's coupons. Each row shows the name, note and expiry, a head image and a used or
 * expired badge chosen by status, and a description panel the user can expand or collapse. The
 * expanded state is kept on each coupon bean as upDownState. A tap on the detail layout flips that
 * state and calls notifyDataSetChanged, which redraws the panel shown or hidden. addCoupons,
 * addCoupon and clear change the list without notifying, so the caller refreshes afterwards.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.CouponInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 展示优惠券界面的adapter
 */
public class CouponAdapter extends BaseAdapter{
	/**
	 * Owned by the adapter and only appended to, so a coupon added twice shows twice.
	 */
	List<CouponInfo.DataBean.CouponListBean> coupons;
	Context context;
	
	public CouponAdapter(Context context) {
		this.context=context;
		coupons=new ArrayList<CouponInfo.DataBean.CouponListBean>();
	}
	
	/**
	 * 添加数据
	 * @param couponList
	 */
	public void addCoupons(List<CouponInfo.DataBean.CouponListBean> couponList){
		// A null argument makes addAll throw NullPointerException.
		coupons.addAll(couponList);
	}
	
	/**
	 * 添加数据
	 * @param coupon
	 */
	public void addCoupon(CouponInfo.DataBean.CouponListBean coupon){
		coupons.add(coupon);
	}
	
	/**
	 * 清空数据
	 */
	public void clear(){
		coupons.clear();
	}
	
	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	/**
	 * 获取实体
	 * @param position
	 * @return
	 */
	public CouponInfo.DataBean.CouponListBean getCoupon(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_mycoupon_layout, null);
			holder.couponName=(TextView)view.findViewById(R.id.coupon_name);
			holder.briefIntroduction=(TextView)view.findViewById(R.id.brief_introduction);
			holder.usedState=(ImageView)view.findViewById(R.id.coupon_used_state);
			holder.headImage=(ImageView)view.findViewById(R.id.repay_head);
			holder.effectiveDate=(TextView)view.findViewById(R.id.coupon_effective_date);
			holder.couponDetailLayout=(RelativeLayout)view.findViewById(R.id.coupon_detail_layout);
			holder.detailImage=(ImageView)view.findViewById(R.id.img_detail);
			holder.detailText=(TextView)view.findViewById(R.id.show_detail_tv);
			holder.showDetailLayout=(LinearLayout)view.findViewById(R.id.show_detail_layout);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		CouponInfo.DataBean.CouponListBean coupon=coupons.get(position);  //获取优惠券实体对象
		 holder.briefIntroduction.setText(coupon.getNote());  //设置优惠券的简介
		 holder.couponName.setText(coupon.getName());   //展示优惠券的标题
		 // Every status branch below replaces this text with 有效期至： plus getEndTime, so this value
		 // is never what shows.
		 holder.effectiveDate.setText(coupons.get(position).getEndTimeStr());  //设置优惠券字符串的有效期
		// "1" is usable and shows no badge, "2" is used and shows the used badge, and any other
		// value shows the expired badge. getStatus must not return null.
		if(coupon.getStatus().equals("1")){     //用户可以使用的优惠券
			holder.usedState.setVisibility(View.GONE);
			holder.headImage.setBackgroundResource(R.drawable.coupon_using_head);
			holder.effectiveDate.setText("有效期至："+coupons.get(position).getEndTime());
		}else if(coupon.getStatus().equals("2")){ //用户已经使用的优惠券
			holder.headImage.setBackgroundResource(R.drawable.coupon_used_head);
			holder.usedState.setVisibility(View.VISIBLE);
			holder.usedState.setImageResource(R.drawable.coupon_state_used);
			holder.effectiveDate.setText("有效期至："+coupons.get(position).getEndTime());
		}else {  //逾期的优惠券
			holder.headImage.setBackgroundResource(R.drawable.coupon_used_head);
			holder.usedState.setVisibility(View.VISIBLE);
			holder.usedState.setImageResource(R.drawable.coupon_state_overdue);
			holder.effectiveDate.setText("有效期至："+coupons.get(position).getEndTime());
		}
		holder.detailText.setText(coupon.getDescreption());   //展现优惠券说明书
		// 1 means expanded and any other value collapsed; a tap turns 1 into 2 and any other value
		// into 1.
		if (coupon.getUpDownState()==1){ //点开向上的图标
			holder.showDetailLayout.setVisibility(View.VISIBLE);
			holder.detailImage.setImageResource(R.drawable.coupon_up);
		}else {  //点开向下的图标
			holder.showDetailLayout.setVisibility(View.GONE);
			holder.detailImage.setImageResource(R.drawable.coupon_down);
		}
		// The current bean is tagged on the layout so a recycled row's listener toggles the coupon
		// shown now.
		holder.couponDetailLayout.setTag(coupon);
		holder.couponDetailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponInfo.DataBean.CouponListBean coupon=(CouponInfo.DataBean.CouponListBean)v.getTag();
				if (coupon.getUpDownState()==1){
					coupon.setUpDownState(2);
				}else{
					coupon.setUpDownState(1);
				}
				// The state lives in the bean, so a full refresh is what makes getView redraw the
				// panel.
				notifyDataSetChanged();  //刷新列表
			}
		});
		return view;
	}
	
	
	public class ViewHolder{
		TextView couponName;
		TextView briefIntroduction;
		ImageView usedState;
		ImageView headImage;
		TextView effectiveDate;
		RelativeLayout couponDetailLayout;
		ImageView detailImage;
		TextView detailText;
		LinearLayout showDetailLayout;
	}

}
