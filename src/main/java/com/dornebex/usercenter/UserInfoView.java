package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * 类说明  用户信息view接口
 */
public interface UserInfoView extends BaseView {

    /**
     * 获取用户信息回调
     * @param actionType 用户信息查询结果请求值
     * @param userInfo 用户信息
     */
     void receiveGetUserInfo(int actionType, String userInfo);
}
