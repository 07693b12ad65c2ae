/*
 * A payment medium's fields, as in SeedItemInfo but without bankCardNo and signFlag.
 */
package com.chinaums.pppay.model;

import java.io.Serializable;

public class UserPayItemInfo implements Serializable {
    public String bankName, cardNum, bankCode, cardType, seed, expDate, obfuscatedId, paymentMedium, payChannel,
            requiredFactor, display, acctBalance;
}
