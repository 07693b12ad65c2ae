/*
 * Describes a game role for reporting: server id and name, role id, name, level and vip, combat
 * power, login scene and last operation type. It also holds an event label, an axis event tag and
 * an online time. All fields are plain values with paired getters and setters and no checks.
 * Numbers start at 0 and strings at null, so callers must fill every field they report.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

public class Role {
    private String server_id;//服务器ID
    private String server_name;//服务器名字
    /**
     * Free text separate from axis and last_operation; nothing in this class limits its values.
     */
    private String event;
    private String last_operation;//最后操作类型
    private String scene;//登陆场景
    private int role_level;//角色等级
    private String role_id;//角色ID
    private String role_name;//角色名字
    private int role_vip;//角色vip等级
    /**
     * Kept as a String, unlike level and vip, so any number format the game uses passes through
     * unchanged.
     */
    private String combat_num;//角色战力，游戏中该角色的战力
    private String axis;//打点事件
    /**
     * A long that starts at 0; this class fixes no unit, so writer and reader must agree on one.
     */
    private long onlineTime;//游戏在线时长

    public String getAxis() {
        return axis;
    }

    public String getCombatNum() {
        return combat_num;
    }

    public String getEvent() {
        return event;
    }

    public String getLastOperation() {
        return last_operation;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public String getRoleId() {
        return role_id;
    }

    public int getRoleLevel() {
        return role_level;
    }

    public String getRoleName() {
        return role_name;
    }

    public int getRoleVip() {
        return role_vip;
    }

    public String getScene() {
        return scene;
    }

    public String getServerId() {
        return server_id;
    }

    public String getServerName() {
        return server_name;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public void setCombatNum(String combat_num) {
        this.combat_num = combat_num;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLastOperation(String last_operation) {
        this.last_operation = last_operation;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setRoleId(String role_id) {
        this.role_id = role_id;
    }

    public void setRoleLevel(int role_level) {
        this.role_level = role_level;
    }

    public void setRoleName(String role_name) {
        this.role_name = role_name;
    }

    public void setRoleVip(int role_vip) {
        this.role_vip = role_vip;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setServerId(String server_id) {
        this.server_id = server_id;
    }

    public void setServerName(String server_name) {
        this.server_name = server_name;
    }
}
