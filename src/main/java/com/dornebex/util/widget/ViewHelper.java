/*
 * Finds views under one root by id; getView casts to the caller's type and returns null for an
 * absent id.
 */
package com.dornebex.util.widget;

import android.view.View;

public class ViewHelper {
    private final View root;

    public ViewHelper(View root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) root.findViewById(id);
    }

    public void setInVisible(int id) {
        root.findViewById(id).setVisibility(View.INVISIBLE);
    }
}
