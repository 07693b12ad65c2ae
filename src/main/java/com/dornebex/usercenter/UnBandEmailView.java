package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * 类说明   解绑邮箱view接口
 */
public interface UnBandEmailView extends BaseView {

    /**
     * 解绑邮箱结果回调
     * @param actionType 解绑邮箱结果请求值
     * @param userInfo 用户绑定邮箱信息
     */
    void receiveUserUnBandEmail(int actionType,String userInfo);
}
