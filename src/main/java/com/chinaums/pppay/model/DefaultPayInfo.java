package com.chinaums.pppay.model;

import java.io.Serializable;

/** The medium a payment uses by default. */
public class DefaultPayInfo implements Serializable {
    public String accountNo, usrsysid, mobile, bankName, cardNum, bankCode, cardType, seed, expDate, savedTime,
            obfuscatedId, paymentMedium, display, payChannel, requiredFactor;
}
