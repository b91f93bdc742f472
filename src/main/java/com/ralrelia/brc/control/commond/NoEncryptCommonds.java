/*
 * Builds one fixed set of unencrypted host commands for a user serial number and hands them out
 * through the HostControlCommonds getters. The constructor creates every Commond up front with
 * encryption byte 0x00. Each getter returns that same stored instance, so all callers share it,
 * and a setter call on it changes what later callers get.
 */
package com.ralrelia.brc.control.commond;

/**
 * 无加密命令
 * @ClassName:        NoEncryptCommonds 
 */
public class NoEncryptCommonds extends HostControlCommonds {
	
	protected Commond authCommond;
	protected Commond beginStudyCommond;
	protected Commond stopStudyCommond;
	protected Commond initCommond;
	protected Commond openCommond;
	protected Commond closeCommond;
	protected Commond stopCommond;
	protected Commond heartbeatCommond;
	
	public NoEncryptCommonds(String userSN) {
		super(userSN);
		//无加密
		authCommond = new Commond((byte) 0x16, (byte) 0x00, (byte) userSN.length(), parseToByte(userSN));
		// The other commands, types 0x10 to 0x15 and 0x17, have length 0 and a null message, which
		// Commond.getCommond accepts because it copies the message only when the length is above
		// zero.
		beginStudyCommond = new Commond((byte) 0x10, (byte) 0x00, (byte) 0x00,  null);
		stopStudyCommond = new Commond((byte) 0x11, (byte) 0x00, (byte) 0x00,  null);
		initCommond = new Commond((byte) 0x12,(byte) 0x00, (byte) 0x00,  null);
		openCommond = new Commond((byte) 0x13, (byte) 0x00, (byte) 0x00,  null);
		closeCommond = new Commond((byte) 0x14, (byte) 0x00, (byte) 0x00,  null);
		stopCommond = new Commond((byte) 0x15, (byte) 0x00, (byte) 0x00,  null);
		heartbeatCommond = new Commond((byte) 0x17, (byte) 0x00, (byte) 0x00,  null);
	}
	
	/**
	 * 将用户序列号转为byte数组
	 * @param userSN
	 * @return 
	 */
	private byte[] parseToByte(String userSN){
		int len = userSN.length();
		byte[] bByte = new byte[len];
		for(int i=0;i<len;i++){
			// Each char keeps only its low 8 bits, so "AB12" becomes 0x41 0x42 0x31 0x32.
			bByte[i] = (byte) userSN.charAt(i);//将字符转为byte类型
		}
		return bByte;
	}

	@Override
	public Commond getAuthCommond() {
		return authCommond;
	}

	@Override
	public Commond getBeginStudyCommond() {
		return beginStudyCommond;
	}

	@Override
	public Commond getStopStudyCommond() {
		return stopStudyCommond;
	}

	@Override
	public Commond getInitCommond() {
		return initCommond;
	}

	@Override
	public Commond getOpenCommond() {
		return openCommond;
	}

	@Override
	public Commond getCloseCommond() {
		return closeCommond;
	}

	@Override
	public Commond getStopCommond() {
		return stopCommond;
	}

	@Override
	public Commond getHeartbeatCommond() {
		return heartbeatCommond;
	}
}
