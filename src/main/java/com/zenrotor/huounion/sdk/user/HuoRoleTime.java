/*
 * Serializable pair of role timestamps, creation and last level-up, exposed through plain getters
 * and setters; both are longs that read 0 until set.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.NotProguard;

import java.io.Serializable;

/**
 * 角色时间
 */
@NotProguard
public class HuoRoleTime  implements Serializable {

    private long create_time;
    private long levelup_time;

    public  long getCreate_time() {
        return create_time;
    }

    public long getLevelup_time() {
        return levelup_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setLevelup_time(long levelup_time) {
        this.levelup_time = levelup_time;
    }

    @Override
    public String toString() {
        // Gives both values on one line for logging.
        return "HuoRoleTime{" +
                "create_time=" + create_time +
                ", levelup_time=" + levelup_time +
                '}';
    }
}
