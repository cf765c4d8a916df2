/*
 * Shows the logged-in user's name and ID card number from the local user database and asks the
 * server whether the user's check has passed. After the login check, the views are bound and local
 * data fills the first two text views. A background task then posts the token and user id, and its
 * result sets the status text; on a pass it also updates and saves the current user's info state.
 * A loading dialog covers the request.
 */
package com.valvivik.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.entity.Result;
import com.valvivik.entity.UserCheck;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;
import com.galsavan.entity.UserInfo;
import com.galsavan.helper.UserDaoHelper;
import com.galsavan.helper.UserInfoDaoHelper;

import java.util.HashMap;
import java.util.Map;

public class IdCardMessageActivity extends BaseActivity {
    @BindView(R.id.textView_username)
    TextView textViewUsername;
    @BindView(R.id.textview_id_card_info)
    TextView textviewIdCardInfo;
    @BindView(R.id.textView_isOverLook)
    TextView textViewIsOverLook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_message);
        // When this reports a redirect, the rest of setup is skipped, so nothing is bound or
        // requested.
        if (redirectIfNotLoggedIn()) {
            return;
        }
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Binding must happen before the text views below are used; the returned unbinder is kept
        // in the inherited field.
        unbinder = ButterKnife.bind(this);
        String currentId = Constants.CURRENT_USER.getId().toString();

        UserInfo userInfo = UserInfoDaoHelper.getInstance().queryUserInfo(currentId);
        textViewUsername.setText(userInfo.getName());
        textviewIdCardInfo.setText(userInfo.getIdcard());

        Map<String, String> param = new HashMap<>();
        param.put("token", Constants.CURRENT_USER.getToken());
        param.put("userId", Constants.CURRENT_USER.getId().toString());
        new UserCheckAsyncTask().execute(param);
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
            String jsonString = HttpUtils.request(Constants.BASE_URL + "/user/userCheck",
                    params[0], IdCardMessageActivity.this);
            return Result.fromJson(jsonString, UserCheck.class);
        }

        protected void handleUserCheckResult(Result<UserCheck> result) {
            hideLoadingDialog();
            // An empty or missing code leaves the status text as the layout set it.
            if (result == null || TextUtils.isEmpty(result.getCode())) {
                return;
            } else if ("0".equals(result.getCode())) {
                UserCheck userCheck = result.getData();
                String checkState = userCheck.getCheckState();
                // Check state 2 is the pass case: it also marks the user's info state as 4 and
                // persists the user. State 1 is shown as not passed, and any other value as not
                // reviewed.
                if ("2".equals(checkState)) {
                    textViewIsOverLook.setText("已通过");

                    Constants.CURRENT_USER.setInfoState("4");
                    UserDaoHelper.getInstance().save(Constants.CURRENT_USER);
                } else if ("1".equals(checkState)) {
                    textViewIsOverLook.setText("未通过");
                }else {
                    textViewIsOverLook.setText("未审核");
                }
            } else if ("1".equals(result.getCode())) {
                textViewIsOverLook.setText("未审核");
                showToast(result.getMsg());
            } else {
                textViewIsOverLook.setText("未审核");
            }
        }


    }
}
