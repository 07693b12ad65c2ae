package com.chinaums.pppay.app;

import com.chinaums.pppay.model.UserInfo;

/** The account logged in to the payment server in this run. */
public class UserSession {
    private static UserInfo user;

    public static void saveUserInfo(UserInfo info, String loginName) {
        user = info;
    }

    public static void clear() {
        user = null;
    }

    public static String getUsrsysid() {
        return user == null ? "" : user.usrsysid;
    }

    public static String getAccountNo() {
        return user == null ? "" : user.accountNo;
    }
}
