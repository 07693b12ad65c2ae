/*
 * Holds the uid and token of one login; both stay null until set, as thirdLogin in SDKManager does
 * from the server's reply.
 */
package com.dornebex.login;

public class LoginResult {
    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
