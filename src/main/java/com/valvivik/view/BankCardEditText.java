package com.valvivik.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvivik.entity.GetBankInfoEntity;
import com.valvivik.manager.net.APIPathUtils;
import com.valvivik.manager.net.OnRequestParseListener;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank card number field. The digits are shown in groups of four ("6222 0000 0000 0000"), so
 * callers strip the spaces. Once a listener is set and the number has 16 to 19 digits, the card's
 * bank is looked up on the server (/kjt/queryBankInfo); code "0" reports the bank name and code,
 * any other code reports an invalid card. A failed request reports nothing.
 */
public class BankCardEditText extends EditText {

    public interface BankCardListener {
        void onBankInfoReceived(String bankName, String bankCode);

        void onInvalidCard();
    }

    private BankCardListener bankCardListener;

    public BankCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    // Replacing the text calls this watcher again, with the grouped number.
                    s.replace(0, s.length(), formatted);
                    return;
                }
                String cardNo = formatted.replace(" ", "");
                if (bankCardListener != null && cardNo.length() >= 16 && cardNo.length() <= 19) {
                    queryBankInfo(cardNo);
                }
            }
        });
    }

    public void setBankCardListener(BankCardListener bankCardListener) {
        this.bankCardListener = bankCardListener;
    }

    /**
     * Shows the given card number in groups of four.
     */
    public void formatText(String cardNo) {
        setText(format(cardNo));
    }

    private static String format(String text) {
        String digits = text.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    private void queryBankInfo(final String cardNo) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getId() + "" : "");
        params.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        params.put("bankCard", cardNo);
        RequestManager.getInstance().request((Activity) getContext(), APIPathUtils.kjtQueryBankInfoPath, params, new OnRequestParseListener<GetBankInfoEntity>() {
            @Override
            public void onParsed(GetBankInfoEntity result) {
                if (!cardNo.equals(BankCardEditText.this.getText().toString().replace(" ", ""))) {
                    // The number has changed since this lookup was sent.
                    return;
                }
                if (result != null && TextUtils.equals(result.getCode(), "0")) {
                    GetBankInfoEntity.DataBean data = result.getData();
                    bankCardListener.onBankInfoReceived(data.getName(), data.getCode());
                } else {
                    bankCardListener.onInvalidCard();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
