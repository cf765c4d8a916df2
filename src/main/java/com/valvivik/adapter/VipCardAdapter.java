/*
 * Shows VIP card choices with a picture, title, price and description, and lets one card be picked
 * at a time by tapping its check icon. setCards adds a drawable and a description to each incoming
 * bean by id and checks the first card. getView draws each bean and toggles the check flags on
 * tap. getCheckedId reads the chosen card's id back. The check flags live in the beans themselves,
 * which these methods share.
 */
package com.valvivik.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivik.R;
import com.valvivik.entity.VipCardModel;
import com.valvivik.widgets.JustifyTextView;

import java.util.List;

public class VipCardAdapter extends BaseAdapter {
    private List<VipCardModel.DataBean.CardInfoListBean> cards;

    public void setCards(List<VipCardModel.DataBean.CardInfoListBean> cards) {
        // A null list is ignored, leaving the cards already shown in place.
        if (cards == null) {
            return;
        }
        for (VipCardModel.DataBean.CardInfoListBean card : cards) {
            // Ids 1, 2 and 3 each get their own drawable and description text. Beans with any
            // other id keep whatever source and description they arrived with.
            switch (card.getId()) {
                case 1:// 月卡
                    card.setSrc(R.drawable.vip_card_month);
                    card.setDes("*最多可为您节省征信报告费375元；同时享受商城黄金会员折扣待遇。");
                    break;
                case 2:// 半年卡
                    card.setSrc(R.drawable.vip_card_halfyear);
                    card.setDes("*最多可为您节省征信报告费3150元；同时享受商城黄金会员折扣待遇。");
                    break;
                case 3:// 年卡
                    card.setSrc(R.drawable.vip_card_year);
                    card.setDes("*最多可为您节省征信报告费8100元；同时享受商城黄金会员折扣待遇。");
                    break;
            }
        }

        // The first card becomes checked by default. Check flags already set on other beans are
        // not cleared here.
        if (!cards.isEmpty()) {
            cards.get(0).setCheck(true);
        }
        this.cards = cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_vip_card,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VipCardModel.DataBean.CardInfoListBean card = cards.get(position);
        if (card.getCheck()) {
            holder.checkIcon.setImageResource(R.drawable.dialog_pay_sel);
        } else {
            holder.checkIcon.setImageResource(R.drawable.dialog_pay_unsel);
        }

        // The description last shown is kept in the desView tag. When it matches the card's
        // description, the text, picture, title, price and click listener stay as they are, and
        // only the check icon is redrawn. For example, binding a row that last showed the month
        // card to the month card again skips this whole block.
        String currentTitle = holder.desView.getTag() == null ? "" : holder.desView.getTag().toString();
        if (!TextUtils.equals(card.getDes(), currentTitle)) {
            holder.desView.setText(card.getDes());
            holder.desView.setTag(card.getDes());
            holder.cardImage.setImageResource(card.getSrc());
            // Each listed id gets the same prefix plus the card name. Ids outside 1 to 3 leave the
            // title from the row's previous use.
            switch (card.getId()) {
                case 1:// 月卡
                    holder.titleView.setText("米米罐" + card.getCardName());
                    break;
                case 2:// 半年卡
                    holder.titleView.setText("米米罐" + card.getCardName());
                    break;
                case 3:// 年卡
                    holder.titleView.setText("米米罐" + card.getCardName());
                    break;
            }
            // The price is shown as the card cash value followed by the yuan suffix.
            holder.moneyView.setText(card.getCardCash() + "元");

            holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an already checked card does nothing. Otherwise the tapped position
                    // becomes the only checked card and the list redraws.
                    if (card.getCheck()) return;
                    for (int i = 0; i < cards.size(); i++) {
                        if (i == position) {
                            cards.get(position).setCheck(true);
                        } else {
                            cards.get(i).setCheck(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Returns the id of the first checked card as a string. It returns an empty string when no
     * list is set or nothing is checked. After setCards with ids 1, 2 and 3 and no taps, it
     * returns "1".
     */
    public String getCheckedId() {
        if (cards == null) return "";
        for (VipCardModel.DataBean.CardInfoListBean card : cards) {
            if (card.getCheck()) {
                return card.getId() + "";
            }
        }
        return "";
    }

    class ViewHolder {
        private final ImageView cardImage;
        private final ImageView checkIcon;
        private final TextView titleView;
        private final TextView moneyView;
        private final JustifyTextView desView;

        public ViewHolder(View view) {
            cardImage = (ImageView) view.findViewById(R.id.iv_res_card_item);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check_card_item);
            titleView = (TextView) view.findViewById(R.id.tv_title_card_item);
            moneyView = (TextView) view.findViewById(R.id.tv_money_card_item);
            desView = (JustifyTextView) view.findViewById(R.id.tv_des_card_item);
        }
    }
}
