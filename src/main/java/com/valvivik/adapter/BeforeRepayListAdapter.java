/*
 * Lists repayment instalments. Paid rows (status "1") are styled green and all others red. Each
 * row shows the amount split into whole and decimal parts, the term number, the overdue state and
 * the due date. When status is "0", tapping a row sends a pre-repayment check on RequestManager's
 * thread pool. The reply is posted back to the main thread, where the tapped Repay is stored in
 * selectedRepay and handler.handleMessage either shows a toast or opens RepayVerifyActivity. The
 * two-argument constructor leaves status at "0".
 */
package com.valvivik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.activity.RepayVerifyActivity;
import com.valvivik.entity.Repay;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeforeRepayListAdapter extends BaseAdapter {
	List<Repay> repays;    //待还列表集合
	private LayoutInflater inflater;  //渲染器对象
	private Activity activity;    //待还款fragment页面的依附的活动对象
	/**
	 * Only "1" selects the paid style and text, and any other value gets the unpaid style. Click
	 * handling is attached only when the value is exactly "0".
	 */
	private String status ="0";  //（0：待还款， 1：已还款）
	/**
	 * Used only in getView, on the thread that binds rows, to format each due date in the default
	 * time zone.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  //时间格式的类
	/**
	 * Set on the main thread just before handleMessage runs, so RepayVerifyActivity receives the
	 * Repay of the tap whose reply is being handled.
	 */
	Repay selectedRepay;     //点击待还列表中的当前的待还款实体对象

	/**
	 * 更新用户借款信息的样式的控件集合
	 */
	private final class ListItemView {
		TextView moneyText;    //用户待还款金额（整数）
		TextView sequenceText;   //期数
		TextView overdueText;    //还款状态：逾期或者未逾期
		TextView returnTimeText;    //预计回款时间
		RelativeLayout backgroundLayout;  //待还列表点击布局
		TextView decimalText;   //待还款的小数位数
	}

	
	public BeforeRepayListAdapter(Activity activity, List<Repay> repays,String status) {
		this.activity = activity;
		this.repays = repays;
		inflater = LayoutInflater.from(this.activity);
		this.status = status;
	}
	
	public BeforeRepayListAdapter(Activity activity, List<Repay> repays) {
		super();
		this.activity = activity;
		this.repays = repays;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return repays.size();
	}

	@Override
	public Object getItem(int position) {
		return repays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_moneymessages_02, null);
			listItemView = new ListItemView();
			listItemView.moneyText = (TextView) convertView.findViewById(R.id.textView_money);
			listItemView.sequenceText = (TextView) convertView.findViewById(R.id.textview_seq);
			listItemView.overdueText = (TextView) convertView.findViewById(R.id.textView_moneyOrder_overdue);
			listItemView.returnTimeText = (TextView) convertView.findViewById(R.id.textView_moneyOrder_returnMoneyTime);
			listItemView.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.account_list_item_background_ok_or_no);
			listItemView.decimalText=(TextView)convertView.findViewById(R.id.zero);
			convertView.setTag(listItemView);
		} else
			listItemView = (ListItemView) convertView.getTag();
		// Both branches set every colour and the background, so a recycled row never keeps the
		// other status's style.
		if("1".equals(status)){
			listItemView.overdueText.setTextColor(Color.parseColor("#ff61C597"));//设置逾期时间的字体颜色
			listItemView.decimalText.setTextColor(Color.parseColor("#ff61C597"));
			listItemView.moneyText.setTextColor(Color.parseColor("#ff61C597"));
			listItemView.backgroundLayout.setBackgroundResource(R.drawable.i_img_applying_ok_list_item_background);
		}else {
			listItemView.overdueText.setTextColor(Color.parseColor("#fffa715c"));//设置逾期时间的字体颜色
			listItemView.decimalText.setTextColor(Color.parseColor("#fffa715c"));
			listItemView.moneyText.setTextColor(Color.parseColor("#fffa715c"));
			listItemView.backgroundLayout.setBackgroundResource(R.drawable.i_img_applying_no_list_item_background);
		}
		// The amount's text must contain a dot for the split below; for example "1200.50" shows
		// "1200" in moneyText and ".50" in decimalText.
		String money = ""+repays.get(position).getRepayTotal(); //钱的格式
		String terms = repays.get(position).getTerms().toString();  //期数
		String overdue = "";  //逾期的显示状态
		if("1".equals(status))
			overdue+="已还款，";
		else
			overdue+="等待还款，";
		// A null overdue count counts as 0. With status "0" and 3 days, the text becomes
		// 等待还款，已逾期3天.
		Integer overdueDay=repays.get(position).getOverdue();
		if(overdueDay==null)
			overdueDay=0;
		if(overdueDay>0)
			overdue+="已逾期"+overdueDay+"天";
		else
			overdue+="未逾期";
		// getPlayDate is used as epoch milliseconds for the Date.
		String resultDate = "到期日:"+dateFormat.format(new Date(repays.get(position).getPlayDate()));
		String yuan=money.split("\\.")[0];
		String jiao=money.split("\\.")[1];
		listItemView.moneyText.setText(yuan);
		listItemView.decimalText.setText("."+jiao);
		listItemView.sequenceText.setText("第" + terms + "期");
		listItemView.overdueText.setText(overdue);
		listItemView.returnTimeText.setText(resultDate);
		// status is fixed per adapter, so every row of a "0" adapter gets this listener and no row
		// of another status does.
		if("0".equals(status)){ //点击还款单项
			listItemView.backgroundLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captured for this tap; the field is set on the main thread just before the
					// handler reads this tap's reply.
					final Repay repay = repays.get(position);
					RequestManager.getInstance().getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							// With no current user, userId and token are sent as empty strings
							// rather than null.
							params.put("userId",Constants.CURRENT_USER !=null ? (Constants.CURRENT_USER.getId()+"") : "");
							params.put("token",Constants.CURRENT_USER!=null ? Constants.CURRENT_USER.getToken():"");
							params.put("repayId", repay.getId()+"");
							String url= Constants.BASE_URL+"/repay/checkPreRepay";
							// Runs on the pool thread, not the main thread, and returns the reply
							// as a string.
							String result= HttpUtils.request(url, params, activity);
							final Message message= new Message();
							if(StringUtils.a(result)) {
								// what 0 makes the handler show the network error toast.
								message.what = 0;
							}else {
								message.what = -1;
								// what -1 carries the parsed Result, whose code and data the
								// handler inspects.
								Result <String> repayNumber = Result.fromJson(result, String.class);
								message.obj = repayNumber;
							}
							// Posting moves the write to selectedRepay and all UI work onto the
							// thread that owns handler.
							handler.post(new Runnable() {
								@Override
								public void run() {
									selectedRepay = repay;
									// handleMessage is called directly inside the posted Runnable
									// instead of through sendMessage.
									handler.handleMessage(message);
								}
							});
						}
					});
				}
			});
		}
		return convertView;
	}

	//处理向服务器返回的消息
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -1 is a parsed server reply and 0 is a network failure; any other value is ignored.
			switch (msg.what) {
				case -1: {
					Result<String> result =(Result<String>) msg.obj;
					// With code "0", data "0" means the previous term is still being processed and
					// "2" means this term was already charged; any other data opens verification.
					// Code "1" shows the server message, and other codes do nothing.
					if(result.getCode().equals("0")){
						if(result.getData().equals("0")){
							ToastUtils.showLongToast("请等待上一期还款处理完之之后，再进行本期还款。");
						}else if(result.getData().equals("2")) {
							ToastUtils.showToast("本期已经扣款，请等待处理结果。");
						}else {
							Intent intent = new Intent(activity, RepayVerifyActivity.class);
							intent.putExtra("repay",selectedRepay);
							activity.startActivity(intent);
						}
					}else if(result.getCode().equals("1")){
						ToastUtils.showToast(result.getMsg());
					}
				}
				break;
				case 0:{
					ToastUtils.showToast(Constants.NETWORK_ERROR_MESSAGE);
				}
				break;
			}
		}
	};
}
