/*
 * Shows a paged list of system messages, with pull-to-refresh and loading more when scrolling
 * stops at the end of the list. loadMessages posts the user id, token, page size 10 and a page
 * number to /message/sysMessage on a pool thread and sends the parsed Result to messageHandler.
 * The handler rebuilds or extends the shared messages list and its adapter. loadingMore tells the
 * handler whether a reply is a fresh first page or an append, and the handler clears it after
 * every reply. Each pause sends a refresh broadcast with extra broadcast=1.
 */
package com.valvivik.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.common.util.StringUtils;

import com.valvivik.R;
import com.valvivik.adapter.SysMessageListAdapter;
import com.valvivik.entity.MessageAndPushInfo;
import com.valvivik.entity.Result;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.valvivik.view.RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysMessageMainActivity extends BaseActivity {
	@BindView(R.id.refreshable_view)
	RefreshableView refreshableView;
	@BindView(R.id.lv_msg)
	ListView lvMsg;
	SysMessageListAdapter messageAdapter;
	@BindView(R.id.system_msg_tv)
	TextView systemMsgTv;
	/**
	 * pageNo counts the pages shown. A fresh load sets it to 1 and each non-empty append adds one,
	 * and the next scroll requests pageNo. Example: the first load asks for "0" and leaves pageNo
	 * at 1; reaching the end asks for "1", and a non-empty reply makes it 2.
	 */
	private Result<List> messageResult;
	int pageSize = 10;
	boolean loadingMore = false;
	int pageNo = 0;
	Long lastLoadedId = null;
	List<MessageAndPushInfo> messages = new ArrayList<>();

	/**
	 * Code RESULT_OK carries a parsed reply and code 0 a failed request. Whatever the code,
	 * loadingMore is cleared and the loading dialog hidden afterwards.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (isActivityGone()) return;
			switch (msg.what) {
			case RESULT_OK:
				messageResult = (Result<List>)msg.obj;
				if (messageResult != null) {
					if (messageResult.getCode().equals("0")) {
						try {
							List messageList =messageResult.getData();
							// An empty page on a fresh load swaps the list for the empty text. On
							// an append nothing changes and pageNo stays, so the next scroll asks
							// for the same page again.
							if (messageList.isEmpty()) {
								if (!loadingMore) {
									systemMsgTv.setVisibility(View.VISIBLE);
									refreshableView.setVisibility(View.GONE);
									refreshableView.finishRefreshing();
								}
							} else if (messageList.size()!=0) {
								systemMsgTv.setVisibility(View.GONE);
								refreshableView.setVisibility(View.VISIBLE);
								if (loadingMore) pageNo++;
								else {
									pageNo = 1;
									messages.clear();
								}
								// The Result was parsed with List elements, so each raw element is
								// turned back into JSON and read again as a MessageAndPushInfo.
								for (Object m : messageList) {
									MessageAndPushInfo info = gson.fromJson(gson.toJson(m), MessageAndPushInfo.class);
									messages.add(info);
								}
								// An append only notifies the existing adapter. A fresh load
								// builds a new adapter over the same list and ends the
								// pull-to-refresh indicator.
								if (loadingMore) {
									messageAdapter.notifyDataSetChanged();
								} else {
									messageAdapter= new SysMessageListAdapter(SysMessageMainActivity.this, messages);
									lvMsg.setAdapter(messageAdapter);
									refreshableView.finishRefreshing();
								}
							} else {
								systemMsgTv.setVisibility(View.VISIBLE);
								refreshableView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// Any exception while handling the page shows the network error; only
							// a fresh load ends the refresh indicator.
							showToast(Constants.NETWORK_ERROR_MESSAGE);
							if (!loadingMore) refreshableView.finishRefreshing();
						}
					} else {
						// A non-"0" code shows the server message; again only a fresh load ends
						// the refresh indicator.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(messageResult.getMsg());
							}
						});
						if (!loadingMore) refreshableView.finishRefreshing();
					}
				}
				break;
			case 0:
				showToast(Constants.NETWORK_ERROR_MESSAGE);
				break;
			}
			loadingMore = false;
			hideLoadingDialog();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_message_main);
		// When this returns true, onCreate stops before binding views or loading anything.
		if (redirectIfNotLoggedIn()) return;
		unbinder = ButterKnife.bind(this);
		initViews();
		setupViews();
	}

	private void setupViews() {
		ButterKnife.bind(this);
		// 第一次进入消息界面时加载消息数据
		if (Constants.CURRENT_USER != null) {
			loadMessages("0", true);
		}
		// Pull refresh always asks for page "0" without the loading dialog and leaves loadingMore
		// false, so the handler replaces the list.
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				//下拉刷新
				loadMessages("0", false);
			}

		}, 1);

		lvMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底自动加载
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					// Set before the request so the handler treats the reply as an append; the
					// current pageNo is the next page to ask for.
					loadingMore = true;
					loadMessages(pageNo+"", true);
					Log.i(SysMessageMainActivity.class.getSimpleName(), pageNo+"");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * showLoading only decides the dialog. The handler chooses between replacing and appending
	 * from loadingMore.
	 */
	private void loadMessages (final String pageNoValue, final boolean showLoading) {

		if (showLoading) showLoadingDialog();
		RequestManager.getInstance().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<>();
				paramMap.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId()+"" : "");
				paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
				paramMap.put("size", pageSize+"");
				paramMap.put("pageNo", pageNoValue);
				String jsonDataString = HttpUtils.request(Constants.BASE_URL + "/message/sysMessage", paramMap, SysMessageMainActivity.this);

				Message msg = new Message();
				// When StringUtils.a accepts the reply, code 0 goes to the handler, which shows
				// the network error.
				if (StringUtils.a(jsonDataString)) {
					msg.what = 0;
				} else {
					msg.what = RESULT_OK;
					Result result = Result.fromJson(jsonDataString, List.class);
					msg.obj = result;
				}
				//将消息发送到主线程的消息队列
				messageHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Each pause sends the refresh broadcast.
	 */
	@Override
	public void onPause() {
		super.onPause();
		sendRefreshBroadcast();
	}

	public void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.putExtra("broadcast", 1);
		intent.setAction("com.mimidai.refresh.msgs");
        sendBroadcast(intent);
	}
}
