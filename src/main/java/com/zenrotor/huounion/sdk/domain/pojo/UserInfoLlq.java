/*
 * Holds a set of login values: token, client key, app id, username, password, an RSA key string
 * and a switchLogin flag. Each is read and written through plain getters and setters with no
 * checks. The class carries the NotProguard annotation.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public class UserInfoLlq {
    private String token;
    private String clientKey;
    private String app_id;
    private String username;
    private String password;
    /**
     * Kept as plain text; no key parsing or crypto happens in this class.
     */
    private String rsaKey;
    /**
     * An int that reads 0 until setSwitchLogin is called; no range is enforced, so any value
     * passes through.
     */
    private int switchLogin;

    public String getApp_id() {
        return app_id;
    }

    public String getClientKey() {
        return clientKey;
    }

    public String getPassword() {
        return password;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public int getSwitchLogin() {
        return switchLogin;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRsaKey(String rsaKey) {
        this.rsaKey = rsaKey;
    }

    public void setSwitchLogin(int switchLogin) {
        this.switchLogin = switchLogin;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
