package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * 类说明    绑定邮箱view接口
 */
public interface BandEmailView extends BaseView {

    /**
     * 绑定邮箱结果回调
     * @param actionType 绑定结果请求值
     * @param userInfo 用户绑定信息
     */
    void receiveUserBandEmail(int actionType,String userInfo);
}
