/*
 * Input wrapper for reporting player state. It holds a Type, a Role, a Server, a VIP level and a
 * balance. Callers build Server and Role, pass them with a Type, and can call isComplete to
 * confirm that the required names and IDs are present.
 */
package com.obratix.android.uo.model;

import android.text.TextUtils;

/**
 * 提交游戏中的玩家信息，包含角色信息，服务器信息，账户信息 
 * 
 * 入参封装
 */
public class UserExtData {
	public String vipLevel;
	public int balance;
	
	public enum Type {
		EnterServer,/// 进入服务器
		CreateRole,/// 创建角色
		Exit,/// 退出
		/**
		 * 游戏等级发生变化提交
		 */
		LevelUp
	}
	
	public static class Server {
		
		public String id;
		public String cp_id;
		public String name;
		public String cp_name;
		
		/**
		 * The parameters are ordered id, name, cp_id, cp_name, so the two ID strings are not
		 * adjacent; all four are Strings, and a mix-up compiles without error.
		 */
		public Server(String id,String name,String cp_id, String cp_name) {
			super();
			this.id = id;
			this.name = name;
			this.cp_id = cp_id;
			this.cp_name = cp_name;
		}
	}
	
	public static class Role {

		public String roleCreateTime;
		public String roleLevelupTime;
		public String partyName;
		public long id;
		public String name;
		public int level;

		public Role(long id, String name, int level) {
			super();
			this.id = id;
			this.name = name;
			this.level = level;
		}

	}

	/*
	 * 数据类型
	 */
	public Type dataType;
	public Role roleInfo;
	public Server serverInfo;

	public UserExtData(Type t, Role role, Server server) {
		// Sets vipLevel to "v1" and balance to 0.
		this(t, role, server, "v1", 0);
	}

	public UserExtData(Type t, Role role, Server server, String viplv, int balance) {
		super();
		dataType = t;
		roleInfo = role;
		serverInfo = server;
		vipLevel = viplv;
		this.balance = balance;
	}

	/**
	 * 检查当前数据是否完整
	 * 
	 * @return
	 */
	public boolean isComplete() {
		boolean retValue = false;
		// Checks only the role name and the four server strings. A Role with id 0 and level 0, a
		// null dataType, or missing timestamps still passes, provided those strings are non-empty.
		if (roleInfo != null && serverInfo != null) {

			if (!TextUtils.isEmpty(roleInfo.name)
					&& !TextUtils.isEmpty(serverInfo.name)
					&& !TextUtils.isEmpty(serverInfo.cp_name)
					&& !TextUtils.isEmpty(serverInfo.id)
					&& !TextUtils.isEmpty(serverInfo.cp_id)) {
				retValue = true;
			}
		}

		return retValue;
	}

}
