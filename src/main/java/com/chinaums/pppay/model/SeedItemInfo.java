package com.chinaums.pppay.model;

import java.io.Serializable;

/** A payment medium of the account, as the server lists it. */
public class SeedItemInfo implements Serializable {
    public String bankCardNo, cardNum, bankName, cardType, seed, bankCode, obfuscatedId, paymentMedium, payChannel,
            requiredFactor, display, expDate, signFlag, acctBalance;
}
