/*
 * Holds the CP-side member id and token together with the channel's real-name auth info. authInfo
 * is created at construction, so it is never null unless reassigned. Its AuthInfo starts
 * unauthenticated with empty strings.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class UserToken {

    /**
     * Real-name auth data. The no-argument form gives false and three empty strings, so a default
     * reads as not authenticated.
     */
    public static class AuthInfo {
        public boolean isAuthentication = false;
        public String birthday = "";
        public String realname = "";
        public String idNumber = "";

        public AuthInfo() {
        }

        /**
         * Stores the four values as given, so passing null replaces the empty-string defaults with
         * null.
         */
        public AuthInfo(boolean isAuthentication, String birthday, String realname, String idNumber) {
            this.isAuthentication = isAuthentication;
            this.birthday = birthday;
            this.realname = realname;
            this.idNumber = idNumber;
        }

        @Override
        public String toString() {
            return "AuthInfo{" +
                    "isAuthentication=" + isAuthentication +
                    ", birthday='" + birthday + '\'' +
                    ", realname='" + realname + '\'' +
                    ", idNumber='" + idNumber + '\'' +
                    '}';
        }
    }


    /**
     * CP服用户ID
     */
    public String cp_mem_id;

    /**
     * CP服返回的token
     */
    public String cp_user_token;


    /**
     * 渠道认证信息
     */
    public AuthInfo authInfo = new AuthInfo();


    @Override
    public String toString() {
        return "UserToken{" +
                "cp_mem_id='" + cp_mem_id + '\'' +
                ", cp_user_token='" + cp_user_token + '\'' +
                ", authInfo=" + authInfo +
                '}';
    }

}
