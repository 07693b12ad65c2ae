/*
 * Holds three ad settings as strings (video, banner and insert), with a plain getter and setter
 * for each and no checks.
 */
package com.dornebex.bean;

public class AdTypeInfo {
    private String video;
    private String banner;
    private String insert;

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getInsert() {
        return insert;
    }

    public void setInsert(String insert) {
        this.insert = insert;
    }
}
