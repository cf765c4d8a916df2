/*
 * Shows the current user's identity details: name and ID number from the local database, plus
 * three ID photos and a verification status fetched from the server. On create, after the login
 * check, views are found, click listeners are set and the photo request starts. Its result stores
 * the three URLs in fields and loads each into its image view. Tapping an image opens the stored
 * URL in BigPicDialogActivity, so taps made before the request returns do nothing. A second route,
 * checkAuditState, instead asks the user-check endpoint and writes a pass or fail status into the
 * same audit text view.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.entity.UserCheck;
import com.valvivik.entity.UserIdphoto;
import com.valvivik.manager.net.OnAsyncTaskListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 身份信息界面
 */
public class IdentityInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three ID image views and the URLs loaded into them. The URLs stay null until the photo
     * request succeeds, and onClick reads them.
     */
    private ImageView handImage, backImage, frontImage;
    private TextView auditView;
    private String frontUrl, backUrl, handUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_info);
        if (redirectIfNotLoggedIn()) {
            return;
        }
        initViews14();
    }

    private void initViews14() {
        handImage = (ImageView) findViewById(R.id.iv_hand_identity);
        backImage = (ImageView) findViewById(R.id.iv_back_identity);
        frontImage = (ImageView) findViewById(R.id.iv_front_identity);
        auditView = (TextView) findViewById(R.id.tv_audit_identity);
        handImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        TextView tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_content_title.setText("身份信息");
        findViewById(R.id.btn_back_title).setOnClickListener(this);
        // The user id is turned into a string by concatenation. If there is no local record, the
        // name and ID labels stay as laid out.
        UserInfo currentUserInfo = UserInfoDaoHelper.getInstance().queryUserInfo(Constants.CURRENT_USER.getId() + "");
        TextView tv_name_identity = (TextView) findViewById(R.id.tv_name_identity);
        TextView tv_idcard_identity = (TextView) findViewById(R.id.tv_idcard_identity);
        if (currentUserInfo != null) {
            tv_name_identity.setText("姓名：" + currentUserInfo.getName());
            tv_idcard_identity.setText("身份证：" + currentUserInfo.getIdcard());
        }
        loadIdPhotos();
    }

    /**
     * 判断验证信息
     */
    private void checkAuditState() {
        // Audit state 4 is treated as already passed and skips the network call entirely.
        if ("4".equals(Constants.CURRENT_USER.getAuditState())) {
            showAuditResult("已通过");
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
            param.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
            new UserCheckAsyncTask().execute(param);
        }
    }

    /**
     * 显示验证结果
     */
    private void showAuditResult(String msg) {
        // Nothing is drawn if the view was never found; otherwise the label and the message are
        // shown as two colored HTML font spans.
        if (auditView == null) return;
        auditView.setText(Html.fromHtml("<font color='#333333'>认证结果：</font>" + "<font color='#DE1E1D'>" + msg + "</font>"));
    }

    private void loadIdPhotos() {
        //查询身份信息图片地址
        RequestManager.getInstance().executeAsync(new OnAsyncTaskListener() {
            @Override
            public void onResult(Object result) {
                // A null result covers both an empty response body and a parse failure in
                // doInBackground.
                if (result == null) {
                    showToast("图片获取失败，请检查网络后重试！");
                    return;
                }

                if (result instanceof Result) {
                    Result<UserIdphoto> commonResult = (Result) result;
                    // Only code 0 with data loads images and status. Code 0 without data, and any
                    // other code, show the server's message instead.
                    if (TextUtils.equals(commonResult.getCode(), "0")) {
                        UserIdphoto data = commonResult.getData();
                        if (data != null) {
                            frontUrl = data.getCardFrontUrl();
                            backUrl = data.getCardBackUrl();
                            handUrl = data.getCardHandUrl();
                            // The images skip the memory cache and keep the downloaded source on
                            // disk, so each visit redraws from disk or network rather than from a
                            // cached bitmap.
                            Glide.with(currentActivity).load(handUrl).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(handImage);
                            Glide.with(currentActivity).load(frontUrl).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(frontImage);
                            Glide.with(currentActivity).load(backUrl).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(backImage);

                            // "0" : 未认证, "1": 认证成功, "2": 认证中, "3": 认证失败
                            String state = data.getState();
                            // An empty state shows the in-progress text, the same as state 2 and
                            // any unknown value.
                            if (TextUtils.isEmpty(state)) {
                                showAuditResult("认证中");
                                return;
                            }

                            switch (state) {
                                case "0":
                                    showAuditResult("未认证");
                                    break;
                                case "1":
                                    showAuditResult("认证成功");
                                    break;
                                case "2":
                                    showAuditResult("认证中");
                                    break;
                                case "3":
                                    showAuditResult("认证失败");
                                    break;
                                default:
                                    showAuditResult("认证中");
                                    break;
                            }
                        } else {
                            showToast(commonResult.getMsg());
                        }
                    } else {
                        showToast(commonResult.getMsg());
                    }
                }
            }

            @Override
            public Object doInBackground() {
                Map<String, String> param = new HashMap();
                // Token and user id fall back to empty strings when no current user is set.
                param.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                param.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
                String resultString = HttpUtils.request(Constants.BASE_URL + "/user/idPhotoInfo", param, currentActivity);
                // An empty response returns null early, so onResult shows the network toast
                // instead of parsing.
                if (TextUtils.isEmpty(resultString)) return null;

                Result<UserIdphoto> result = null;
                // Parse errors are caught and logged, leaving result null, which onResult handles
                // like a failed request.
                try {
                    result = Result.fromJson(resultString, UserIdphoto.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This stays null for the back button and any unlisted id, which ends the method at the
        // empty check below.
        String imageUrl = null;
        switch (v.getId()) {
            case R.id.iv_front_identity:
                imageUrl = frontUrl;
                break;
            case R.id.iv_back_identity:
                imageUrl = backUrl;
                break;
            case R.id.iv_hand_identity:
                imageUrl = handUrl;
                break;
            // Back finishes the activity; imageUrl stays null, so no picture screen is opened
            // afterwards.
            case R.id.btn_back_title:
                finish();
                break;
        }

        Intent intent = new Intent(currentActivity, BigPicDialogActivity.class);
        // Example: tapping the front image before the photo request returns finds frontUrl null
        // and opens nothing.
        if (TextUtils.isEmpty(imageUrl)) return;
        // The picture screen receives the URL under the key bitmap, not an image.
        intent.putExtra("bitmap", imageUrl);
        startActivity(intent);
    }

    private class UserCheckAsyncTask extends AsyncTask<Map<String, String>, Void, Result<UserCheck>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected Result<UserCheck> doInBackground(Map<String, String>... params) {
            return requestUserCheck(params);
        }

        @Override
        protected void onPostExecute(Result<UserCheck> result) {
            handleUserCheckResult(result);
        }

        protected Result<UserCheck> requestUserCheck(Map<String, String>... params) {
            // Unlike the photo request, this one runs through AsyncTask: the call happens off the
            // UI thread, and onPostExecute handles the result on it.
            String jsonString = HttpUtils.request(Constants.BASE_URL + "/user/userCheck", params[0], currentActivity);
            if (StringUtils.a(jsonString)) return null;
            try {
                return Result.fromJson(jsonString, UserCheck.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void handleUserCheckResult(Result<UserCheck> result) {
            if (isActivityGone() || auditView == null) return;

            // A null result shows the shared network error message.
            if (result == null) {
                showToast(Constants.NETWORK_ERROR_MESSAGE);
                hideLoadingDialog();
                return;
            }

            if ("0".equals(result.getCode())) {
                UserCheck userCheck = result.getData();
                String checkState = userCheck != null ? userCheck.getCheckState() : null;
                // Check state 2 is a pass: the status shows passed, and the current user's info
                // state is set to 4 and saved. State 1 shows not passed, and anything else shows
                // not reviewed.
                if ("2".equals(checkState)) {
                    showAuditResult("已通过");

                    Constants.CURRENT_USER.setInfoState("4");
                    UserDaoHelper.getInstance().save(Constants.CURRENT_USER);
                } else if ("1".equals(checkState)) {
                    showAuditResult("未通过");
                } else {
                    showAuditResult("未审核");
                }
            } else if ("1".equals(result.getCode())) {
                showToast(result.getMsg());
            }

            // The dialog shown in onPreExecute is hidden here, after the status is written.
            hideLoadingDialog();
        }
    }
}
