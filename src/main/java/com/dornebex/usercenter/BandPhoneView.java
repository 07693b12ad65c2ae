package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * 类说明   绑定手机view接口
 */
public interface BandPhoneView extends BaseView {

    /**
     * 绑定结果回调
     * @param actionType 绑定结果请求值
     * @param userInfo 用户信息
     */
    void receiveUserBandPhone(int actionType,String userInfo);

    /**
     * 获取短信验证码结果回调
     * @param actionType 获取短信验证码请求值
     * @param userInfo 用户信息
     */
    void receiveUserBandPhoneGetCode(int actionType,String userInfo);
}
