/*
 * Lists a loan's extensions. Each row is titled with its 1-based ordinal and holds a nested
 * ScrollListView of three label/value pairs: total amount formatted by NumberUtils plus 元, state,
 * and the new due date. setExtensions replaces the list and refreshes, and null yields no rows.
 * Rows are reused through a ButterKnife-bound ViewHolder kept in the tag, but the nested adapter
 * is rebuilt on every bind.
 */
package com.valvivik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.entity.ExtensionDetailsInfo;
import com.valvivik.manager.LoanConfirmManager;
import com.valvivik.utils.NumberUtils;
import com.valvivik.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class ExtensionDetailsAdapter extends BaseAdapter {


    private List<ExtensionDetailsInfo.DataBean.ExtensionListBean> extensions;

    public void setExtensions(List<ExtensionDetailsInfo.DataBean.ExtensionListBean> extensions) {
        this.extensions = extensions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getItem and getView are not reached until setExtensions
        // supplies one.
        return extensions == null ? 0 : extensions.size();
    }

    @Override
    public Object getItem(int position) {
        return extensions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_extesion_details, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ExtensionDetailsInfo.DataBean.ExtensionListBean extension = extensions.get(position);
        // Positions start at 0, so position 0 is titled 第1次展期.
        int index = position + 1;
        viewHolder.tvPeriodDetails.setText("第" + index + "次展期");
        // Built fresh for each bind, so a recycled row never shows the previous extension's pairs.
        List list=new ArrayList<>();
        list.add(LoanConfirmManager.getInstance().buildSingleParam("展期总金额", NumberUtils.formatMoney(extension.getExtensionTotalAmount())+"元"));
        list.add(LoanConfirmManager.getInstance().buildSingleParam("展期状态", extension.getExtensionState()));
        list.add(LoanConfirmManager.getInstance().buildSingleParam("展期后到期日", extension.getExtensionTime()));

        // Replacing the nested adapter on every bind also discards its rows, which is what keeps
        // recycled rows correct.
        viewHolder.slListDetails.setAdapter(new LoanTableInfoAdapter(list));
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.tv_period_details)
        TextView tvPeriodDetails;
        @BindView(R.id.sl_list_details)
        ScrollListView slListDetails;

        ViewHolder(View view) {
            // Binding runs once per inflated row, after which the holder is reused through the
            // tag.
            ButterKnife.bind(this, view);
        }
    }

}
