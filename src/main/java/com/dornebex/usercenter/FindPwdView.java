package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * 类说明    找回密码view接口
 */
public interface FindPwdView extends BaseView {

    /**
     * 找回密码回调
     * @param actionType 找回密码结果请求值
     * @param userInfo 用户信息
     */
    void receiveUserFindPwd(int actionType,String userInfo);
}
