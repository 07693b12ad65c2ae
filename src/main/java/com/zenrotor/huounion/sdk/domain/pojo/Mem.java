/*
 * Carries one member's login identity: SDK member id, token and extra data, ZenroTor username and
 * password, a channel tag and real-name details. An instance starts empty or with only id and
 * token, and is_auth stays 3 until set. Every setter but setBirthday stores its argument
 * unchanged. setBirthday keeps only text that SimpleDateFormat accepts and otherwise stores null,
 * so getBirthday returns either such text or null.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Mem {
    private String creator;//渠道标识
    private String sdk_mem_id;
    private String sdk_token;
    private String sdk_ext;
    private String h_username;
    private String h_password;
    private int is_auth = 3;//是否为已认证用户，默认3
    private String real_name;
    private String id_card;
    private String birthday;

    public Mem() {
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreator() {
        return creator;
    }

    public String getHPassword() {
        return h_password;
    }

    public String getHUsername() {
        return h_username;
    }

    public String getId_card() {
        return id_card;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getSdkExt() {
        return sdk_ext;
    }

    public String getSdkMemId() {
        return sdk_mem_id;
    }

    public String getSdkToken() {
        return sdk_token;
    }

    // 生日格式不为 yyyy-MM-dd 时置空
    public void setBirthday(String birthday) throws ParseException {
        // A strict parse that must give back the same text, so "2020-13-01" or "2020-01-01abc"
        // fails like text that is no date at all, or a null argument, and ends in null.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setLenient(false);
            if (!sdf.format(sdf.parse(birthday)).equals(birthday)) throw new ParseException(birthday, 0);
            this.birthday = birthday;
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception is caught here, so the declared ParseException never reaches the
            // caller; a rejected value also clears any birthday stored earlier.
            this.birthday = null;
        }
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setHPassword(String h_password) {
        this.h_password = h_password;
    }

    public void setHUsername(String h_username) {
        this.h_username = h_username;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setSdkExt(String sdk_ext) {
        this.sdk_ext = sdk_ext;
    }

    public void setSdkMemId(String sdk_mem_id) {
        this.sdk_mem_id = sdk_mem_id;
    }

    public void setSdkToken(String sdk_token) {
        this.sdk_token = sdk_token;
    }

    @Override
    public String toString() {
        return "Mem{" +
                "creator='" + creator + '\'' +
                ", sdk_mem_id='" + sdk_mem_id + '\'' +
                ", sdk_token='" + sdk_token + '\'' +
                ", sdk_ext='" + sdk_ext + '\'' +
                ", h_username='" + h_username + '\'' +
                ", h_password='" + h_password + '\'' +
                ", is_auth=" + is_auth +
                ", real_name='" + real_name + '\'' +
                ", id_card='" + id_card + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }

    /**
     * Only id and token are set; the other strings stay null and is_auth keeps its default of 3.
     */
    public Mem(String sdk_mem_id, String sdk_token) {
        this.sdk_mem_id = sdk_mem_id;
        this.sdk_token = sdk_token;
    }

}
