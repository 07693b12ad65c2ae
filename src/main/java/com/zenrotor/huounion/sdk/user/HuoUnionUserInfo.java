/*
 * Mutable role record that the game fills and passes to the SDK; HuoUnionUser.getRoleInfo reads it
 * when building a report. Event codes are the string constants "1" to "6", and comparisons
 * elsewhere use equals, so the exact text matters. Scene, online time, axis and last operation
 * describe a role going offline, and getRoleInfo copies the first three only for the OFFLINE
 * event.
 */
package com.zenrotor.huounion.sdk.user;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/**
 * 共享角色数据类
 */
@NotProguard
public class HuoUnionUserInfo {



	/** 角色上线 */
	public static final String ONLINE = "1";

	/** 角色创建 */
	public static final String CREATE = "2";

	/** 角色升级 */
	public static final String LEVELUP = "3";

	/** 角色下线 */
	public static final String OFFLINE = "4";

	/** 其他 */
	public static final String OTHER = "5";

	/** 角色删除 */
	public static final String DELETE = "6";

	/**
	 * All fields start as null or 0, and nothing in this class checks them.
	 */
	private String role_id;// 角色id(游戏内角色id)
	private String role_name;// 角色名称
	private int role_level;// 角色等级
	private int role_vip;// 当前角色vip等级
	private String server_id;// 区服ID
	private String server_name;// 区服名称
	/**
	 * Expected to hold one of the constants above; any other text is passed through unchanged.
	 */
	private String event; // 角色事件 1角色上线、2创建角色、3升级、4角色下线、5其他、6角色删除


	/*角色下线时上报*/
	private String scene;//游戏场景
	private long onlineTime;// 在线时长
	private String axis;// 坐标
	/**
	 * Set through setLastOperation; getRoleInfo does not copy it into Role.
	 */
	private String last_operation;



	/**
	 * Stored as a String, and like the two times below it is not copied into Role by getRoleInfo.
	 */
	private String combat_num;//战力
	/**
	 * Both times default to 0 until the game sets them.
	 */
	private long create_time;//创建时间
	private long levelup_time;// 角色升级时间


	public String getAxis() {
		return axis;
	}

	public String getCombatNum() {
		return combat_num;
	}

	public  long getCreate_time() {
		return create_time;
	}

	public String getEvent() {
		return event;
	}

	public String getLastOperation() {
		return last_operation;
	}

	public long getLevelup_time() {
		return levelup_time;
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

	public void setCombatNum(String combatnum) {
		this.combat_num = combatnum;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setLastOperation(String lastOperation) {
		this.last_operation = lastOperation;
	}

	public void setLevelup_time(long levelup_time) {
		this.levelup_time = levelup_time;
	}

	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}

	public void setRoleId(String roleId) {
		this.role_id = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.role_level = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.role_name = roleName;
	}

	public void setRoleVip(int roleVip) {
		this.role_vip = roleVip;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public void setServerId(String serverId) {
		this.server_id = serverId;
	}

	public void setServerName(String serverName) {
		this.server_name = serverName;
	}
}
