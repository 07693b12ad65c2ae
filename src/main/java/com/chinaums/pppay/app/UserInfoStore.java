package com.chinaums.pppay.app;

import com.chinaums.pppay.model.UserInfo;

public class UserInfoStore {
    public static void saveUserInfo(UserInfo info, String loginName) {
        UserSession.saveUser(info, loginName);
    }
}
