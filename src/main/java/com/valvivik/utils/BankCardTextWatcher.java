/*
 * Formats a bank card number in an EditText into groups of four characters separated by single
 * spaces while the user types. The three TextWatcher callbacks share state between them.
 * beforeTextChanged records the old length and how many spaces the old text held, and
 * onTextChanged copies the new text and decides whether to reformat. afterTextChanged then strips
 * every space, reinserts the spaces, replaces the text and moves the cursor past any spaces that
 * were added.
 */
package com.valvivik.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class BankCardTextWatcher implements TextWatcher {
    private static final int DEFAULT_MAX_LENGTH = 26;

    private EditText editText;
    private int maxLength = DEFAULT_MAX_LENGTH;
    private int previousLength = 0;
    private boolean formatPending = false;
    private int spaceCount = 0;
    private StringBuffer textBuffer = new StringBuffer();

    public BankCardTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
        editText.addTextChangedListener(this);
    }

    public static void bind(EditText editText) {
        new BankCardTextWatcher(editText, DEFAULT_MAX_LENGTH);
    }

    public static void bindWithMaxLength(EditText editText, int maxLength) {
        new BankCardTextWatcher(editText, maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.length();
        if (textBuffer.length() > 0) {
            textBuffer.delete(0, textBuffer.length());
        }
        spaceCount = 0;

        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == ' ') {
                ++spaceCount;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int newLength = s.length();
        textBuffer.append(s.toString());

        // The setText call in afterTextChanged re-enters these callbacks while formatPending is
        // still true, so the nested call takes the else branch and clears the flag, which stops
        // the nested afterTextChanged from formatting again. Texts of three characters or fewer
        // are left unformatted.
        if (newLength != previousLength && newLength > 3 && !formatPending) {
            formatPending = true;
        } else {
            formatPending = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatPending) {
            int selectionEnd = editText.getSelectionEnd();

            for (int i = 0; i < textBuffer.length(); ) {
                if (textBuffer.charAt(i) == ' ') {
                    textBuffer.deleteCharAt(i);
                } else {
                    ++i;
                }
            }

            int blankSum = 0;
            for (int i = 0; i < textBuffer.length(); ++i) {
                // Positions are checked after earlier inserts have shifted the text, which gives
                // groups of four: 123456789 becomes 1234 56789 at i=4, then 1234 5678 9 at i=9.
                if (i == 4 || i == 9 || i == 14 || i == 19 || i == 24) {
                    textBuffer.insert(i, ' ');
                    ++blankSum;
                }
            }

            // The cursor moves right only by the number of spaces gained; for example, three
            // spaces before and four after moves it one place.
            if (blankSum > spaceCount) {
                selectionEnd += (blankSum - spaceCount);
            }

            char[] arr = new char[textBuffer.length()];
            textBuffer.getChars(0, textBuffer.length(), arr, 0);
            String newString = textBuffer.toString();

            if (selectionEnd > newString.length()) {
                selectionEnd = newString.length();
            } else if (selectionEnd < 0) {
                selectionEnd = 0;
            }

            editText.setText(newString);
            Editable et = editText.getText();


            if (selectionEnd >= maxLength) {
                selectionEnd = maxLength;
            }

            Selection.setSelection(et, selectionEnd);

            formatPending = false;
        }
    }
}
