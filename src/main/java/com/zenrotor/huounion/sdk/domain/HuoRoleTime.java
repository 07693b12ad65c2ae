/*
 * Serializable holder for a role's create_time and levelup_time as longs, with plain getters and
 * setters that accept any value and a toString that lists both fields.
 */
package com.zenrotor.huounion.sdk.domain;

import java.io.Serializable;

public class HuoRoleTime implements Serializable {

    private long create_time;
    private long levelup_time;

    public long getCreate_time() {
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
        return "HuoRoleTime{" +
                "create_time=" + create_time +
                ", levelup_time=" + levelup_time +
                '}';
    }
}
