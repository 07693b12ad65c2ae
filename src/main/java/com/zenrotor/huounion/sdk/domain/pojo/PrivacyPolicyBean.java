/*
 * Holds three links for the privacy screens: privacy policy, user agreement and third-party data
 * collection. Each is null until set. Getter and setter names mix camelCase and underscore styles,
 * but each maps one-to-one onto a single field.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class PrivacyPolicyBean {
    private String url_policy;// 隐私政策链接
    private String url_protocol;//用户协议
    private String url_third_platform;// 第三方信息收集

    public String getUrlPolicy() {
        return url_policy;
    }

    public String getUrlProtocol() {
        return url_protocol;
    }

    public String getUrl_third_platform() {
        return url_third_platform;
    }

    public void setUrlPolicy(String url_policy) {
        this.url_policy = url_policy;
    }

    public void setUrlProtocol(String url_protocol) {
        this.url_protocol = url_protocol;
    }

    public void setUrl_third_platform(String url_third_platform) {
        this.url_third_platform = url_third_platform;
    }
}
