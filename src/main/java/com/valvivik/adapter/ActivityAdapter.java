/*
 * Backs a list of activity entries: each row shows the entry's picture, loaded with Glide, and its
 * text. Tapping the picture opens Big_PicDialogActivity with that entry's link, picture URL, text,
 * name and id as extras. Callers fill the list with addActivities and empty it with clear. Neither
 * method calls notifyDataSetChanged, so the caller refreshes the view afterwards. getView reuses
 * rows through a ViewHolder kept in the row's tag.
 */
package com.valvivik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvivik.R;
import com.valvivik.activity.Big_PicDialogActivity;
import com.valvivik.entity.ActivityList;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 展示活动页面的adapter
 */
public class ActivityAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter and only appended to, so adding the same entries twice shows them
	 * twice.
	 */
	List<ActivityList.DataBean.CrmActivityListBean> activities;
	private LayoutInflater inflater;
	private String lastActivityUrl;   //最近一次绘制的条目对应的url链接
	Context context;      //上下文对象

	public ActivityAdapter(Context context) {
		activities = new ArrayList<ActivityList.DataBean.CrmActivityListBean>();
		inflater = LayoutInflater.from(context);
		this.context =context;
	}

	/**
	 * 添加数据
	 * 
	 * @param activityList
	 */
	public void addActivities(List<ActivityList.DataBean.CrmActivityListBean> activityList) {
		// A null argument makes addAll throw NullPointerException, unlike
		// ApplyUsageAdapter.addPurposes, which ignores null.
		activities.addAll(activityList);
	}

	/**
	 * 清空数据
	 */
	public void clear(){
		activities.clear();
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the inflater does not apply the root element's
			// layout_* attributes from the XML.
			convertView = inflater.inflate(R.layout.activity_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv);
			holder.content = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		lastActivityUrl =activities.get(position).getActivityUrl();
		String picUrl= activities.get(position).getActivityPicUrl();
		final int activityId= activities.get(position).getId();
		// With an empty picture URL no load is started, and the recycled view's image is cleared.
		if(!TextUtils.isEmpty(picUrl)) {
			Glide.with(context).load(picUrl).into(holder.image);
		} else {
			holder.image.setImageDrawable(null);
		}
		holder.content.setText(activities.get(position).getActivityContent());//显示活动内容
		// The bean is stored on the image under the key R.id.iv so the click listener reads the
		// entry bound to this row when the tap happens.
		holder.image.setTag(R.id.iv, activities.get(position));
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityList.DataBean.CrmActivityListBean clickActivity= (ActivityList.DataBean.CrmActivityListBean)v.getTag(R.id.iv);
				Intent intent = new Intent(context, Big_PicDialogActivity.class);
				intent.putExtra("checkweb", clickActivity.getActivityUrl());
				intent.putExtra("shareImgUrl", clickActivity.getActivityPicUrl());
				intent.putExtra("shareContent", clickActivity.getActivityContent());
				intent.putExtra("shareTitle", clickActivity.getActivityName());
				// activityId is captured in this getView call, and a new listener is set on every
				// bind, so it matches the tagged bean.
				intent.putExtra("activityid", activityId);
				context.startActivity(intent);
			}
		});
		return convertView;
	}


	static class ViewHolder {
		ImageView image;
		TextView content;
	}
}
