package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * 类说明   解绑手机view接口
 */
public interface UnBandPhoneView extends BaseView {

    /**
     * 解绑结果回调
     * @param actionType 解绑结果请求值
     * @param userInfo 用户信息
     */
    void receiveUserUnBandPhone(int actionType, String userInfo);

    /**
     * 获取短信验证码结果回调
     * @param actionType 获取短信验证码请求值
     * @param userInfo 用户信息
     */
    void receiveUserUnBandPhoneGetCode(int actionType, String userInfo);
}
