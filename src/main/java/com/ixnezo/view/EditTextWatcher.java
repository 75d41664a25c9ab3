/*
 * A TextWatcher that enforces a maximum length by deleting the excess after each change; the other
 * two callbacks do nothing.
 */
package com.ixnezo.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Cuts the text of the watched field back to at most maxLength characters.
 */
public class EditTextWatcher implements TextWatcher {
    private int maxLength;

    public EditTextWatcher(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // The delete fires the watcher again, which then finds the length at maxLength and
            // stops; with maxLength 4, pasting "abcdef" leaves "abcd".
            s.delete(maxLength, s.length());
        }
    }
}
