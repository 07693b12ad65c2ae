/*
 * Stand-in for the closed secure-keypad SDK. It draws no keypad of its own: the keys are typed into
 * the SKEditText fields, and the keypad reports each key, each deletion and the full length to its listener.
 */
package com.chinaums.securitykeypad;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

public class SecurityKeypad {
    private KeypadListner listener;
    private SKEditText current;

    public void setKeypadListner(KeypadListner listener) {
        this.listener = listener;
    }

    public void addEditText(final SKEditText edit) {
        edit.keypad = this;
        edit.setOnFocusChangeListener(new SKEditTextFocusListener(edit));
        if (current == null) current = edit;
        edit.addTextChangedListener(new TextWatcher() {
            int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                if (s.length() > before) listener.onClick(s.length());
                else if (s.length() < before) listener.onDelete(s.length());
                if (s.length() == edit.passwordLength && before != s.length()) listener.onFinish();
            }
        });
    }

    public void setCurrentSKEditText(SKEditText edit) {
        current = edit;
    }

    public void openKeyPad(Activity activity) {
        if (current != null) current.requestFocus();
    }

    public void closeKeyPad(Activity activity) {
    }

    public void releaseKeyPad() {
        listener = null;
    }

    public String getVersion() {
        return "standin-1";
    }
}
