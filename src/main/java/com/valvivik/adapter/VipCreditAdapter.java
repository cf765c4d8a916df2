/*
 * Shows VIP credit cards with type, validity and description text, and lets the user pick one
 * card, which is highlighted in red. updateCards prepares incoming beans: it rounds prices, fills
 * texts for ids "1" to "3" and sets check flags from a given id. It then reports the first checked
 * card to the listener and redraws. Tapping a row clears every other card's flag, reports the
 * tapped card and redraws. getCheckedCard reads the choice back from the flags kept in the beans.
 */
package com.valvivik.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvivik.R;
import com.valvivik.entity.VipCreditListEntity;

import java.util.List;

/**
 * 会员信贷界面 适配器
 */

public class VipCreditAdapter extends BaseAdapter {
    /**
     * Description texts for ids "1", "2" and "3", assigned to the beans in updateCards.
     */
    public static final String MONTH_VIP_DES="享保险费7.5折，累计1个月可节省保险费375元，同时享受商城黄金会员折扣";
    public static final String HALF_YEAR_VIP_DES="享保险费7折，购半年卡一次，半年内可最多节省保险费4434元，" +
            " 还能享受商城半年的黄金会员折扣！";
    public static final String YEAR_VIP_DES="享保险费6折，购年卡一次，一年内可最多可节省保险费11820元，" +
            " 还能享受商城一年的黄金会员折扣！";

    private List<VipCreditListEntity.DataBean.CardListBean> cards;
    /**
     * Optional. While it is null, taps and updateCards still change check flags and redraw, but
     * report nothing.
     */
    private OnItemClickListener itemClickListener;

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set.
        return cards == null ? null : cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VipCreditAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_vip_credit,
                    null);
            holder = new VipCreditAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VipCreditAdapter.ViewHolder) convertView.getTag();
        }
        final VipCreditListEntity.DataBean.CardListBean card = cards.get(position);
        holder.tvCardType.setText(card.getCardType());
        holder.tvValidityCredit.setText(card.getValidity());
        holder.tvDesCredit.setText(card.getVipDes());
        // A card with an empty id hides its divider but keeps its space, because an INVISIBLE view
        // still takes room in the layout.
        if (TextUtils.isEmpty(card.getId())) holder.line.setVisibility(View.INVISIBLE);
        else holder.line.setVisibility(View.VISIBLE);
        // A checked card gets the red background, white description text and a visible check mark.
        // An unchecked card gets the pale background and dark text, and its mark is removed from
        // the layout.
        if (card.isCheck()) {
            holder.ivCardCheck.setVisibility(View.VISIBLE);
            holder.rlClickCredit.setBackgroundColor(Color.parseColor("#DE1E1D"));
            holder.tvCardType.setTextColor(Color.parseColor("#DE1E1D"));
            holder.tvDesCredit.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.ivCardCheck.setVisibility(View.GONE);
            holder.rlClickCredit.setBackgroundColor(Color.parseColor("#FCEBEB"));
            holder.tvCardType.setTextColor(Color.parseColor("#333333"));
            holder.tvDesCredit.setTextColor(Color.parseColor("#333333"));
        }
        // Set on each bind so a recycled row acts on the card it now shows. Beans are compared by
        // reference, so only the exact bean tapped ends up checked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (VipCreditListEntity.DataBean.CardListBean cardListBean : cards) {
                    if (cardListBean == card) {
                        card.setCheck(true);
                    } else {
                        cardListBean.setCheck(false);
                    }
                }
                // The listener is told before the redraw. It gets the card even when that card was
                // already checked.
                if (itemClickListener != null) {
                    itemClickListener.onCardClick(card);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void updateCards(List<VipCreditListEntity.DataBean.CardListBean> cards,String checkedCardId) {
        String monthCardPrice;
        String halfYearPrice;
        // Null or empty input returns early and leaves the previous cards shown.
        if (cards == null || cards.isEmpty()) return;
        for (VipCreditListEntity.DataBean.CardListBean card : cards) {
            // Both price fields are normalized through formatPrice. For example, "374.6" becomes
            // "375" and "375" stays as it is.
            monthCardPrice = formatPrice(card.getCurrentPrice());
            halfYearPrice = formatPrice(card.getCreditFee());
            card.setCurrentPrice(monthCardPrice + "");
            card.setCreditFee(halfYearPrice);
            card.setCardCash(card.getCardCash());
            card.setCurrentPrice(card.getCurrentPrice()+"");
            // Cards "1", "2" and "3" take their check state from checkedCardId.
            switch (card.getId()) {
                case "1"://月卡7.5折
                    card.setCardType("月卡");
                    card.setValidity("折扣有效期1个月，及优先放款");
                    card.setVipDes(MONTH_VIP_DES);
                    card.setCheck(TextUtils.equals(card.getId(), checkedCardId));
                    break;
                case "2"://半年卡7折
                    card.setCardType("半年卡");
                    card.setValidity("折扣有效期半年，及优先放款");
                    card.setVipDes(HALF_YEAR_VIP_DES);
                    card.setCheck(TextUtils.equals(card.getId(), checkedCardId));
                    break;
                case "3"://年卡6折
                    card.setCardType("年卡");
                    card.setValidity("折扣有效期1年，及优先放款");
                    card.setVipDes(YEAR_VIP_DES);
                    card.setCheck(TextUtils.equals(card.getId(), checkedCardId));
                    break;
            }
        }
        // Only the first checked card is reported, and this happens before the new list is stored,
        // so the adapter still holds the old list during the callback. For example, with
        // checkedCardId "2" and cards "1", "2" and "3", card "2" is reported.
        for (VipCreditListEntity.DataBean.CardListBean card : cards) {
            if (card.isCheck()) {
                if (itemClickListener != null) {
                    itemClickListener.onCardClick(card);
                }
                break;
            }
        }
        this.cards = cards;
        notifyDataSetChanged();
    }

    /**
     * Rounds any value containing a dot to the nearest whole number with Math.round, so "0.5"
     * gives "1" and "12.4" gives "12". Values without a dot pass through unchanged. Empty or null
     * input yields an empty string, as does a dotted value that Float.parseFloat cannot read.
     */
    private String formatPrice(String priceStr) {
        try {
            if(TextUtils.isEmpty(priceStr)) return "";
            if(priceStr.contains(".")) {
                return Math.round(Float.parseFloat(priceStr))+"";
            }
            return  priceStr;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the first checked card, or null when none is checked. It expects updateCards to have
     * set the list first.
     */
    public VipCreditListEntity.DataBean.CardListBean getCheckedCard(){
        for (VipCreditListEntity.DataBean.CardListBean card : cards) {
            if (card.isCheck()) {
                return card;
            }
        }
        return null;
    }

    /**
     * ButterKnife.bind fills its annotated fields through the matching ViewBinding class, which is
     * why those fields are not private.
     */
    static class ViewHolder {

        @BindView(R.id.tv_card_type)
        TextView tvCardType;
        @BindView(R.id.tv_validity_credit)
        TextView tvValidityCredit;
        @BindView(R.id.tv_des_credit)
        TextView tvDesCredit;
        @BindView(R.id.line_credit)
        View line;
        @BindView(R.id.iv_vip_card_check)
        ImageView ivCardCheck;
        @BindView(R.id.rl_click_credit)
        RelativeLayout rlClickCredit;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops the callbacks.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onCardClick(VipCreditListEntity.DataBean.CardListBean cardListBean);
    }
}
