/*
 * Shows the roll-over records for one repayment. onCreate binds the views, reads the repayment id
 * from the intent extra, attaches an empty adapter and starts a single request. The request runs
 * behind a loading dialog, and its callback either fills the adapter or shows the server's
 * message, so the list stays empty on any failure.
 */
package com.valvivik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvivik.R;
import com.valvivik.adapter.ExtensionDetailsAdapter;
import com.valvivik.entity.ExtensionDetailsInfo;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.shared.SpUtils;
import com.valvivik.view.ScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RollOverDetailsActivity extends BaseActivity {

    @BindView(R.id.tv_content_title)
    TextView tvTitle;
    @BindView(R.id.sl_roll_over_list)
    ScrollListView slRollOverList;
    private ExtensionDetailsAdapter adapter;
    /**
     * Null when the starting intent lacks the "repay_id_extension" extra; requestDetails sends an
     * empty string in that case.
     */
    private String repayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_over_details);
        unbinder = ButterKnife.bind(this);

        tvTitle.setText("展期详情");
        repayId = getIntent().getStringExtra("repay_id_extension");

        // The adapter is attached before the request starts, so the callback only has to hand it
        // the list.
        adapter = new ExtensionDetailsAdapter();
        slRollOverList.setAdapter(adapter);

        requestDetails();
    }

    /**
     * Only the title back button is wired here; any other id falls through the switch and does
     * nothing.
     */
    @OnClick({R.id.btn_back_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_title:
                finish();
                break;
        }
    }

    /**
     * 请求展期详情接口
     */
    private void requestDetails() {
        // Every exit from the callback hides this dialog again: on failure and on both branches of
        // a parsed reply.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getInstance().getUserId());
        params.put("token", SpUtils.getInstance().getToken());
        params.put("repayId", repayId == null ? "" : repayId);

        // The reply is parsed into ExtensionDetailsInfo. A code of "0" means success, and any
        // other code carries a message to show.
        RequestManager.getInstance().request(currentActivity, "/webview/extensionDetail", params, new OnRequestParseListener<ExtensionDetailsInfo>() {
            @Override
            public void onFailure(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }

            @Override
            public void onParsed(ExtensionDetailsInfo detailsInfo) {
                hideLoadingDialog();
                // TextUtils.equals treats a null code as unequal to "0", so a reply without a code
                // goes to the toast branch.
                if (TextUtils.equals(detailsInfo.getCode(), "0")){
                    List<ExtensionDetailsInfo.DataBean.ExtensionListBean> extensions = detailsInfo.getData().getExtensionList();
                    adapter.setExtensions(extensions);
                }else {
                    showToast(detailsInfo.getMsg());
                }
            }
        });

    }


}
