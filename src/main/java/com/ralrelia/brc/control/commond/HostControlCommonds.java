package com.ralrelia.brc.control.commond;

/**
 * 主机控制命令抽象类
 * @ClassName:        HostControlCommonds 
 */
public abstract class HostControlCommonds {
	
	private String userSN; //用户序列号

	/**
	 * NoEncryptCommonds builds all of its command frames from this value in its own constructor.
	 */
	public HostControlCommonds(String userSN) {
		super();
		this.userSN = userSN;
	}

	/**
	 * 获取userSN
	 * @return
	 * @return String 
	 */
	public String getUserSN() {
		return userSN;
	}

	/**
	 * 设置userSN
	 * @param userSN
	 * @return void 
	 */
	public void setUserSN(String userSN) {
		// Only the field changes here. Commands a subclass already built from the old value are
		// not rebuilt.
		this.userSN = userSN;
	}
	
	/**
	 * 获取鉴权命令
	 * @return 
	 * @return Commond 
	 */
	public abstract Commond getAuthCommond();
	
	/**
	 * 获取开始对码命令
	 * @return 
	 * @return Commond 
	 */
	public abstract Commond getBeginStudyCommond();
	
	/**
	 * 获取结束对码
	 * @return 
	 * @return Commond 
	 */
	public abstract Commond getStopStudyCommond();
	
	/**
	 * 获取初始化命令
	 * @return
	 * @return Commond 
	 */
	public abstract Commond getInitCommond();
	
	/**
	 * 获取开门命令
	 * @return
	 * @return Commond 
	 */
	public abstract Commond getOpenCommond();
	
	/**
	 * 获取关门命令
	 * @return
	 * @return Commond 
	 */
	public abstract Commond getCloseCommond();
	
	/**
	 * 获取停止命令
	 * @return
	 * @return Commond 
	 */
	public abstract Commond getStopCommond();
	
	/**
	 * 获取心跳命令
	 * @return
	 * @return Commond 
	 */
	public abstract Commond getHeartbeatCommond();
}
