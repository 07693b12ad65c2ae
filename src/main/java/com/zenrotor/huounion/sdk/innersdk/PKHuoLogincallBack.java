/*
 * Holds a login result: a user token, an internal member id and optional real-name verification
 * details, with toString methods for logging.
 */
package com.zenrotor.huounion.sdk.innersdk;

import com.zenrotor.huounion.sdk.domain.NotProguard;

@NotProguard
public class PKHuoLogincallBack {
    public String user_token;//生成的id token
    public String mem_id;//id 内部用户唯一标识
    public AuthInfo authInfo;
    @NotProguard
    public class AuthInfo{
        public boolean isAuthentication = false;//是否验证      true:已实名认证  false:未实名认证
        public String birthday= "";//出生日期
        public String realname = "";//用户姓名
        public String idNumber = "";//身份证号

        /**
         * Leaves the field defaults: not verified, and empty strings rather than null.
         */
        public AuthInfo(){}

        @Override
        public String toString() {
            return "AuthInfo{" +
                    "isAuthentication=" + isAuthentication +
                    ", birthday='" + birthday + '\'' +
                    ", realname='" + realname + '\'' +
                    ", idNumber='" + idNumber + '\'' +
                    '}';
        }

        public AuthInfo(boolean isAuthentication, String birthday, String realname, String idNumber) {

            this.isAuthentication = isAuthentication;
            this.birthday = birthday;
            this.realname = realname;
            this.idNumber = idNumber;
        }
    }

    /**
     * authInfo is printed through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "PKHuoLogincallBack{" +
                "user_token='" + user_token + '\'' +
                ", mem_id='" + mem_id + '\'' +
                ", authInfo=" + authInfo +
                '}';
    }
}
