/*
 * Static fields shared by every screen; each starts as "", not null, until it is filled.
 */
package com.chinaums.pppay.model;

/** The logged-in user, filled by Common.refreshUserBasicInfo. */
public class UserBasicInfo {
    public static String USRSYSID = "", ACCOUNTNO = "", REALNAME = "", MOBILE = "", ACCOUNTBALANCE = "", CARDNO = "",
            CERTNO = "", BANKID = "", BANKNAME = "", DCTYPE = "", IDENTITYVALIDSTAT = "";
}
