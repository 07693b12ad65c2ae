/*
 * Pairs a card number with a discount amount, both kept as strings.
 */
package com.chinaums.pppay.model;

public class SalesInfoForQuickPayItem {
    public String cardNo, discountAmt;
}
