/*
 * Holds a game role's details as eleven strings, with plain getters and setters and no validation,
 * and prints all of them in toString. The fields keep snake_case and lowercase names. Some
 * accessors use camel case, such as getHasGold for hasgold and getRoleCreateTime for
 * rolecreatetime. Tools that map by field name and tools that map by accessor name therefore see
 * different keys.
 */
package com.dornebex.bean;

public class GameRoleBean {
    private String rolename;
    /**
     * Numeric-looking values such as level, hasgold and vip are kept as strings and never parsed
     * here.
     */
    private String level;
    private String server_id;
    private String server_name;
    private String hasgold;
    private String vip;
    private String rolecreatetime;
    private String sword;
    private String ext;
    private String roleid;
    private String type;

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getHasGold() {
        return hasgold;
    }

    public void setHasGold(String hasgold) {
        this.hasgold = hasgold;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleCreateTime() {
        return rolecreatetime;
    }

    public void setRoleCreateTime(String rolecreatetime) {
        this.rolecreatetime = rolecreatetime;
    }

    public String getSword() {
        return sword;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists every field, type first, with unset ones printed as null.
        return "GameRoleBean{type=" + type + ", roleid=" + roleid + ", rolename=" + rolename + ", level=" + level
                + ", server_id=" + server_id + ", server_name=" + server_name + ", hasgold=" + hasgold + ", vip=" + vip
                + ", rolecreatetime=" + rolecreatetime + ", sword=" + sword + ", ext=" + ext + "}";
    }
}
