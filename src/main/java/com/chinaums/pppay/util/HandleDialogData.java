/*
 * A single callback that takes no arguments and returns nothing.
 */
package com.chinaums.pppay.util;

public interface HandleDialogData {
    void handle();
}
