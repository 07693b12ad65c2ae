package com.chinaums.pppay.model;

/** What the POS sends about itself and the payment (amount in fen). */
public class PosInfo {
    public String payAmount, posCurrentTime, securityModuleNum, posVersionNum, salesDiscountInfo, parkCardSign, parkCardNo;
}
