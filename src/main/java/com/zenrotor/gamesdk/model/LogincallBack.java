package com.zenrotor.gamesdk.model;

/** The core's login result, read from its JSON. */
@NotProguard
public class LogincallBack {
    public String mem_id;
    public String cp_user_token;
    public String user_token;
    public AuthInfo authInfo;

    public static class AuthInfo {
        public boolean isAuthentication;
        public String birthday;
        public String realname;
        public String idNumber;
    }
}
