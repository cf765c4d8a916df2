/*
 * Shows the current user's uploaded attachments in a list and lets the user add another one. Views
 * are bound and the add button is wired in loadAttachments, which then starts
 * UserAttachmentAsyncTask with the user's token and id. The task shows a loading dialog, fetches
 * the attachment list on a background thread, and fills the list or shows the empty label on the
 * UI thread. After a successful return from the add screen, onActivityResult starts the same
 * request again, so the list refreshes.
 */
package com.valvivik.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.valvivik.R;
import com.valvivik.adapter.UserAttachmentListAdapter;
import com.valvivik.entity.UserAttachment;
import com.valvivik.utils.Constants;
import com.valvivik.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentListActivity extends BaseActivity {

    /**
     * Converts each raw list element into a UserAttachment in handleAttachments.
     */
    Gson gson2 = new Gson();

    @BindView(R.id.listview_attachment)
    ListView listviewAttachment;

    @BindView(R.id.button_add_attachment)
    TextView buttonAddAttachment;

    @BindView(R.id.textview_empty)
    TextView textviewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_list);
        initViews();
        loadAttachments();
    }

    /**
     * 加载已经上传的附件列表
     */
    private void loadAttachments() {
        // Binding happens here rather than in onCreate, so every bound view is null until
        // loadAttachments has run.
        unbinder = ButterKnife.bind(this);
        buttonAddAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AttachmentListActivity.this, TakeAccesssoryPicActivity.class);

                // Request code 1 is the only code that onActivityResult acts on to reload the
                // list.
                startActivityForResult(intent, 1);
            }
        });
        Map<String, String> paramMap = new HashMap<>();
        // With no logged-in user, both token and userId are sent as empty strings rather than left
        // out.
        paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        paramMap.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
        new UserAttachmentAsyncTask().execute(paramMap);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled add screen, returns at once
        // without reloading.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case 1:
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
                paramMap.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
                new UserAttachmentAsyncTask().execute(paramMap);

                break;
        }
    }

    /**
     * The raw List type argument means the parsed data holds generic JSON elements, not
     * UserAttachment objects.
     */
    private class UserAttachmentAsyncTask extends AsyncTask<Map, Void, com.valvivik.entity.Result<List>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected com.valvivik.entity.Result<List> doInBackground(Map... params) {
            return requestAttachments(params);
        }

        @Override
        protected void onPostExecute(com.valvivik.entity.Result<List> result) {
            handleAttachments(result);
        }

        protected com.valvivik.entity.Result<List> requestAttachments(Map... params) {
            // The first map passed to execute is the only one used.
            String response = HttpUtils.request(Constants.BASE_URL + "/user/userAttachments", params[0], AttachmentListActivity.this);
            return com.valvivik.entity.Result.fromJson(response, List.class);
        }

        protected void handleAttachments(com.valvivik.entity.Result<List> result) {
            // A null result is treated as a timeout, and the method hides the loading dialog
            // before returning.
            if (result == null) {
                hideLoadingDialog();
                showToast("连接超时");
                return;
            }
            try {
                // Only code "0" touches the views; any other code just falls through to hide the
                // dialog, with no message shown.
                if ("0".equals(result.getCode())) {
                    List<?> lists = result.getData();
                    // If getData returns null, the exception lands in the catch below and a
                    // load-failure toast is shown.
                    if (lists.isEmpty()) {
                        textviewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        textviewEmpty.setVisibility(View.GONE);
                        List<UserAttachment> attachmentList = new ArrayList<>();
                        for (Object object : lists) {
                            // Each element is written back to JSON and read again as a
                            // UserAttachment, which turns the generic parsed element into the
                            // typed entity.
                            attachmentList.add(gson2.fromJson(gson2.toJson(object), UserAttachment.class));
                        }
                        listviewAttachment.setAdapter(new UserAttachmentListAdapter(AttachmentListActivity.this, attachmentList));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("加载失败");
            }
            // Reached on success, on a non-"0" code, and after a caught exception.
            hideLoadingDialog();
        }
    }
}
