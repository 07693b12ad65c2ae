/*
 * Login result handed around the SDK: a session token plus the channel's account id, account name,
 * channel name and activity URL. All of these are fixed at construction, since no setters exist.
 * The full constructor marks the result successful and the empty one marks it failed, so callers
 * should test isSuccess before reading the strings.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/**
 * token相关
 */
@NotProguard
public class HuoUnionToken {

    /**
     * sdk会话token
     */
    private String token;

    /**
     * 渠道用户id
     */
    private String channelAccountId;
    /**
     * 渠道用户名
     */
    private String channelAccount;
    /**
     * 渠道名称
     */
    private String channelName;

    /**
     * 渠道活动地址
     */
    private String channelActiveSite;

    /**
     * sdk会话token
     */
    public String getToken() {
        return token;
    }

    /**
     * 此值表示本次登录是否成功。
     */
    private final boolean success;

    /**
     * token构造方法
     *
     * @param token       token
     * @param accountId   用户id
     * @param account     用户名
     * @param channelName 渠道名
     * @param url         渠道活动地址
     */
    public HuoUnionToken(String token, String accountId, String account,
                         String channelName, String url) {
        this.token = token;
        this.channelAccountId = accountId;
        this.channelAccount = account;
        this.channelName = channelName;
        this.channelActiveSite = url;
        // Success is set whatever the arguments hold, including a null token.
        this.success = true;
    }


    public String getChannelAccount() {
        return channelAccount;
    }

    public String getChannelAccountId() {
        return channelAccountId;
    }

    public String getChannelActiveSite() {
        return channelActiveSite;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public HuoUnionToken() {
        // Every string stays null here, so a failed token carries no account data.
        this.success = false;
    }

}
