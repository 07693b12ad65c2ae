package com.chinaums.pppay.app;

import com.chinaums.pppay.model.UserInfo;

/** The account logged in to the payment server in this run. */
public class UserSession {
    private static UserInfo user;
    private static String loginName;

    public static void saveUser(UserInfo info, String name) {
        user = info;
        loginName = name;
    }

    public static void saveUserInfo(UserInfo info, String name) {
        saveUser(info, name);
    }

    public static void clear() {
        user = null;
        loginName = null;
    }

    public static void reset() {
        clear();
    }

    public static String getUsrsysid() {
        return user == null ? "" : user.usrsysid;
    }

    public static String getAccountNo() {
        return user == null ? "" : user.accountNo;
    }

    public static String getLoginName() {
        return loginName;
    }
}
