/*
 * Holds a payment token with its serial number and expiry fields; clear() sets all four to null.
 */
package com.chinaums.pppay.model;

public class PayOnlineTokenInfo {
    public String paySn, payToken, payTokenEndDate, payTokenInvalidTime;

    public void clear() {
        paySn = payToken = payTokenEndDate = payTokenInvalidTime = null;
    }
}
