/*
 * A text watcher that rewrites its EditText into four-digit groups after each change.
 */
package com.chinaums.pppay.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Shows a card number in groups of four as it is typed. */
public class PanEditTextUtil implements TextWatcher {
    private final EditText edit;

    public PanEditTextUtil(EditText edit) {
        this.edit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Regroups from the stripped digits, so "12345" becomes "1234 5".
        String grouped = StringUtil.separateString(s.toString(), 4, 4, ' ');
        if (!grouped.equals(s.toString())) {
            // setText would fire this watcher again, so the watcher is detached while the text is
            // replaced, and the cursor then moves to the end.
            edit.removeTextChangedListener(this);
            edit.setText(grouped);
            edit.setSelection(grouped.length());
            edit.addTextChangedListener(this);
        }
    }
}
