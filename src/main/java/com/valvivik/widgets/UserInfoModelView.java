/*
 * A FrameLayout that, whichever constructor builds it, inflates one child layout holding a title
 * text and a scrolling list, then shows the title of a ModelInfo passed to setModel. ModelInfo
 * bundles that title with a list of key/value DataBean pairs.
 */
package com.valvivik.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.view.ScrollListView;

import java.util.List;

public class UserInfoModelView extends FrameLayout {

    private TextView titleView;
    private ScrollListView listView;

    public UserInfoModelView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UserInfoModelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserInfoModelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Inflated with no parent, so the root's own layout_ attributes are not applied and addView
     * gives it this FrameLayout's default params. The two casts assume the layout holds those ids
     * with exactly those view classes, otherwise construction fails.
     */
    private void initViews() {
        View layout = View.inflate(getContext(), R.layout.model_user_info, null);
        titleView = (TextView) layout.findViewById(R.id.tv_model_info_title);
        listView = (ScrollListView) layout.findViewById(R.id.sl_model_info_list);
        addView(layout);
    }

    /**
     * Only valid once construction has run initViews; a null info throws NullPointerException.
     * Only the title is read from info.
     */
    public void setModel(ModelInfo info) {
        titleView.setText(info.getTitle());
    }


    public static class ModelInfo {
        private String title;
        private List<DataBean> dataList;

        /**
         * The list is kept by reference, so later changes to the caller's list show through
         * getDataList.
         */
        public ModelInfo(String title, List<DataBean> dataList) {
            this.title = title;
            this.dataList = dataList;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<DataBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataBean> dataList) {
            this.dataList = dataList;
        }


        public static class DataBean {
            private String key;
            private String value;

            public DataBean(String key, String value) {
                this.key = key;
                this.value = value;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
