/*
 * Role report the game fills; ThreeFiveZeroUser.submitExtraData forwards only the server ID, role
 * ID, role name and role level.
 */
package com.fenneren.game.sdk;

/**
 * 游戏上报的角色数据，dataType为1-5
 */
public class TfzUserExtraData {

	/**
	 * No range check is made here, so values outside 1 to 5 are stored as given.
	 */
	private int dataType;
	/**
	 * Neither this field nor serverName or moneyNum reaches the channel report in submitExtraData.
	 */
	private long roleCreateTime;
	private String serverID;
	private String serverName;
	private String roleID;
	private String roleName;
	/**
	 * Kept as text, so a level goes to YSDKApi.reportRole exactly as given, for example "12".
	 */
	private String roleLevel;
	private String moneyNum;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}
}
