/*
 * A ViewHelper that can also attach a click listener to a view found by id.
 */
package com.dornebex.util.widget;

import android.view.View;

public class ContentViewHelper extends ViewHelper {
    public ContentViewHelper(View root) {
        super(root);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
