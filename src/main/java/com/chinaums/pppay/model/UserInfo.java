package com.chinaums.pppay.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String accountNo, usrsysid, realName, mobile, loginName, acctBalance, cardNo;
    /** "0" not verified, "1" real name verified through a card, "2" also the ID card. */
    public String identityValidStat;
    /** The account's own card: its bank, bank code, type ("0" debit, "1" credit) and the holder's ID number. */
    public String bankName, bankId, dcType, certNo;
}
