package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

/**
 * 类说明    修改密码view接口
 */
public interface ModifyPwdView extends BaseView {

    /**
     * 修改密码结果回调
     * @param actionType 修改密码结果请求值
     * @param userInfo 用户信息
     */
    void receiveUserModifyPwd(int actionType,String userInfo);
}
