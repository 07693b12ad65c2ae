/*
 * Models a login result: CP-side member id and token, ZenroTor username and password, channel member
 * id and name, and a check flag. It also holds an H5 login URL, a token, notice links, pre-login
 * auth info and extended SDK account data. The two nested types are records with public fields.
 * InnerAuthInfo sets need_auth and is_auth to 1, while UserSdkExt leaves every int at 0. Every
 * outer field except notice_url and notice_url_list is public, so it can be read directly or
 * through its getter.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

import java.util.List;
import java.util.Map;

/**
 * 用户信息
 */
public class User {

    /**
     * With no data filled in, both flags read 1, so a default instance counts as needing auth and
     * as already authenticated at the same time.
     */
    public static class InnerAuthInfo {
        public int need_auth = 1;//是否需要认证
        public int is_auth = 1;//是否为已认证用户
        public String url;//认证链接
        public String birthday;
        public String real_name;
        public String id_card;

        @Override
        public String toString() {
            return "InnerAuthInfo{" +
                    "need_auth=" + need_auth +
                    ", is_auth=" + is_auth +
                    ", url='" + url + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", real_name='" + real_name + '\'' +
                    ", id_card='" + id_card + '\'' +
                    '}';
        }
    }

    /**
     * Extended account data, all public fields with Java defaults: ints start at 0, and the
     * strings and the more map start null.
     */
    public static class UserSdkExt {
        public int id;
        public String conf_id;
        public String openid;
        public String access_token;
        public String unionid;
        public String mem_id;
        public String nickname;
        public String country;
        public String province;
        public String city;
        public int gender;
        public String avatar;
        public String last_login_ip;  //最后一次登陆的IP地址
        public int status;
        /**
         * Kept as a string, so any expiry arithmetic needs the caller to parse it first.
         */
        public String expires_in;//授权失效时间
        /**
         * A raw Map with no type arguments, so keys and values come back as Object and must be
         * cast when read.
         */
        public Map more;
        public String create_time;     //账户创建时间
        public String last_login_time; //账户最后一次登陆时间
        /**
         * Starts at 0, unlike InnerAuthInfo.is_auth, which starts at 1; the two objects can
         * disagree on the same account.
         */
        public int is_auth;

        //=============认证相关==============
        public int age;
        /**
         * These three auth strings repeat the names in InnerAuthInfo but are separate fields;
         * setting one object does not change the other.
         */
        public String real_name;
        public String id_card;
        public String birthday; //账号生日

        @Override
        public String toString() {
            return "UserSdkExt{" +
                    "id=" + id +
                    ", conf_id='" + conf_id + '\'' +
                    ", openid='" + openid + '\'' +
                    ", access_token='" + access_token + '\'' +
                    ", unionid='" + unionid + '\'' +
                    ", mem_id='" + mem_id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", country='" + country + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", gender=" + gender +
                    ", avatar='" + avatar + '\'' +
                    ", last_login_ip='" + last_login_ip + '\'' +
                    ", status=" + status +
                    ", expires_in='" + expires_in + '\'' +
                    ", more=" + more +
                    ", create_time='" + create_time + '\'' +
                    ", last_login_time='" + last_login_time + '\'' +
                    ", is_auth=" + is_auth +
                    ", age=" + age +
                    ", real_name='" + real_name + '\'' +
                    ", id_card='" + id_card + '\'' +
                    ", birthday='" + birthday + '\'' +
                    '}';
        }
    }

    public String cp_mem_id;                //CP服用户ID
    public String cp_user_token;            //CP服返回的token
    public String h_username;    //HuoSDK用户名
    public String h_password;    //HuoSDK密码
    /**
     * Both channel fields start as empty strings, so they are non-null unless set to null; the
     * other outer strings start null.
     */
    public String channel_mem_id = "";
    public String channel_username = "";
    /**
     * Reads 0 until setCheck is called.
     */
    public int check;
    public String login_url;//h5登录地址
    public String token;
    /**
     * Null until setAuth_info is called; a default InnerAuthInfo is not created here.
     */
    public InnerAuthInfo auth_info;//登陆之前的认证信息
    public UserSdkExt sdk_ext;

    public InnerAuthInfo getAuth_info() {
        return auth_info;
    }

    public String getChannel_mem_id() {
        return channel_mem_id;
    }

    public String getChannel_username() {
        return channel_username;
    }

    public int getCheck() {
        return check;
    }

    public String getCp_mem_id() {
        return cp_mem_id;
    }

    public String getCp_user_token() {
        return cp_user_token;
    }

    public String getH_password() {
        return h_password;
    }

    public String getH_username() {
        return h_username;
    }

    public String getLogin_url() {
        return login_url;
    }

    /**
     * Returns a private field declared below; Java lets members be used before their declaration
     * line in a class body.
     */
    public String getNotice_url() {
        return notice_url;
    }

    /**
     * notice_url and notice_url_list are private, unlike the other fields, so they can only be
     * reached through their accessors. Both start null.
     */
    private String notice_url;//公告链接
    private List<String> notice_url_list;//公告链接列表

    /**
     * Returns the stored list reference itself, so changes the caller makes to it are seen by this
     * User.
     */
    public List<String> getNotice_url_list() {
        return notice_url_list;
    }

    public UserSdkExt getSdk_ext() {
        return sdk_ext;
    }

    public String getToken() {
        return token;
    }

    public void setAuth_info(InnerAuthInfo auth_info) {
        this.auth_info = auth_info;
    }

    public void setChannel_mem_id(String channel_mem_id) {
        this.channel_mem_id = channel_mem_id;
    }

    public void setChannel_username(String channel_username) {
        this.channel_username = channel_username;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setCp_mem_id(String cp_mem_id) {
        this.cp_mem_id = cp_mem_id;
    }

    public void setCp_user_token(String cp_user_token) {
        this.cp_user_token = cp_user_token;
    }

    public void setH_password(String h_password) {
        this.h_password = h_password;
    }

    public void setH_username(String h_username) {
        this.h_username = h_username;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    /**
     * Stores the list reference as given, without copying, so the caller and this User share one
     * list.
     */
    public void setNotice_url_list(List<String> notice_url_list) {
        this.notice_url_list = notice_url_list;
    }

    public void setSdk_ext(UserSdkExt sdk_ext) {
        this.sdk_ext = sdk_ext;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Leaves out notice_url and notice_url_list. auth_info and sdk_ext print through their own
        // toString, and sdk_ext is wrapped in quotes.
        return "User{" +
                "cp_mem_id='" + cp_mem_id + '\'' +
                ", cp_user_token='" + cp_user_token + '\'' +
                ", h_username='" + h_username + '\'' +
                ", h_password='" + h_password + '\'' +
                ", channel_mem_id='" + channel_mem_id + '\'' +
                ", channel_username='" + channel_username + '\'' +
                ", check=" + check +
                ", login_url='" + login_url + '\'' +
                ", token='" + token + '\'' +
                ", auth_info=" + auth_info +
                ", sdk_ext='" + sdk_ext + '\'' +
                '}';
    }
}
