/*
 * Holds the SDK init response. It carries an optional UpdateInfo, notice text and link, a
 * heartbeat interval and a success check flag. It also has a login page link, a privacy policy
 * switch and link, a token and a splash switch. Defaults matter: timestamp starts at 1 and token
 * at an empty string, while the int flags start at 0. The field comments mark 0 as off or failure,
 * so an instance that was never filled reads as failed, with privacy and splash off.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class UnionSdkInit {

    /**
     * Update details, all kept as raw strings; up_status is not turned into a number here, so any
     * comparison works on the text.
     */
    public static class UpdateInfo {
        private String up_status;//更新状态
        private String url;//更新地址
        private String content;//更新内容

        public String getContent() {
            return content;
        }

        public String getUp_status() {
            return up_status;
        }

        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUp_status(String up_status) {
            this.up_status = up_status;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "UpdateInfo{" +
                    "up_status='" + up_status + '\'' +
                    ", url='" + url + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * Null until setUp is called, so code reading getUp must handle null when the response carries
     * no update block.
     */
    private UpdateInfo up;
    private String notice;//公告内容
    /**
     * Starts at 1 rather than 0, so an unfilled instance still reports a nonzero timestamp.
     */
    private long timestamp = 1;//时间戳
    private int heart_time;//心跳
    private int check;//0失败 1成功
    private String login_url;//登陆页链接
    private String notice_url;//公告链接
    private int privacy_policy_status;//隐私政策  0关  1开
    private String privacy_policy;//隐私政策跳转链接
    /**
     * Starts as an empty string, so getToken returns non-null unless setToken(null) is called.
     */
    private String token = "";
    private int splash_status;//启动页  0关  1开

    public int getCheck() {
        return check;
    }

    public int getHeart_time() {
        return heart_time;
    }

    public String getLogin_url() {
        return login_url;
    }

    public String getNotice() {
        return notice;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public int getPrivacy_policy_status() {
        return privacy_policy_status;
    }

    public int getSplash_status() {
        return splash_status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public UpdateInfo getUp() {
        return up;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setHeart_time(int heart_time) {
        this.heart_time = heart_time;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public void setPrivacy_policy(String privacy_policy) {
        this.privacy_policy = privacy_policy;
    }

    public void setPrivacy_policy_status(int privacy_policy_status) {
        this.privacy_policy_status = privacy_policy_status;
    }

    public void setSplash_status(int splash_status) {
        this.splash_status = splash_status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUp(UpdateInfo up) {
        this.up = up;
    }

    /**
     * Prints only up, notice, timestamp, heart_time, check, login_url and token. notice_url, both
     * privacy fields and splash_status are left out, so logs from this method do not show them.
     */
    @Override
    public String toString() {
        return "UnionSdkInit{" +
                "up=" + up +
                ", notice='" + notice + '\'' +
                ", timestamp=" + timestamp +
                ", heart_time=" + heart_time +
                ", check=" + check +
                ", login_url='" + login_url + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
