package com.ralrelia.brc.control.commond;

import com.ralrelia.brc.utils.CodecUtil;

/**
 * 主机控制命令
 * @ClassName:        Commond 
 */
public class Commond {
	
	/**
	 * Always 0x02. The parsing constructor never reads it from the frame, so a parsed Commond
	 * reports 0x02 too.
	 */
	private byte head = 0x02; //数据头
	private byte commondType; //命令类型
	private byte encryptType; //加密类型
	private byte[] message; //加密信息
	private byte messageLen; //消息长度
	private byte[] CRC; //校验位
	/**
	 * Holds the last frame built by getCommond, or the very array passed to the parsing
	 * constructor.
	 */
	private byte[] commond;
	
	public Commond() {
		super();
	}
	
	/**
	 * 创建命令
	 * @param commondType
	 * @param encryptType
	 * @param messageLen
	 * @param message
	 */
	public Commond(byte commondType, byte encryptType, byte messageLen, byte[] message) {
		super();
		this.commondType = commondType;
		this.encryptType = encryptType;
		this.messageLen = messageLen;
		this.message = message;
	}
	
	/**
	 * 创建命令
	 * @param commondType
	 * @param encryptType
	 * @param messageLen
	 * @param message
	 * @param cRC
	 */
	public Commond(byte commondType, byte encryptType, byte messageLen,
			byte[] message, byte[] cRC) {
		super();
		this.commondType = commondType;
		this.encryptType = encryptType;
		this.messageLen = messageLen;
		this.message = message;
		CRC = cRC;
	}
	
	/**
	 * 解析命令
	 * @param commond
	 */
	public Commond(byte[] commond){
		this.commond = commond;
		// A null frame, or one of 4 bytes or fewer, leaves type, encryption, length, message and
		// CRC at their defaults.
		if(commond != null && commond.length > 4){
			this.commondType   = commond[1];
			this.encryptType   = commond[2];
			int encType = encryptType & 0xFF;
			if(encType != 0){//存在CRC，位于命令末尾两字节
				this.CRC       = new byte[2];
				System.arraycopy(commond, commond.length - 2, CRC, 0, 2);
			}
			this.messageLen = commond[3];
			// The length byte is read unsigned, 0 to 255: for example 0xC8 gives 200.
			int len = messageLen & 0xFF;
			// The payload is copied only when it fits after the 4 header bytes. Otherwise message
			// stays null.
			if(len > 0 && len <= commond.length - 4){
				this.message = new byte[len];
				System.arraycopy(commond, 4, this.message, 0, len);
			}
		}
	}
	
	/**
	 * 获取命令
	 * @return
	 */
	public byte[] getCommond() {
		// Layout is head, type, encryption, length, then payload. A 5-byte message gives a 9-byte
		// array before the CRC step. message must hold at least mesLen bytes.
		int mesLen = messageLen & 0xFF;
		commond = new byte[mesLen+4];
		commond[0] = head;
		commond[1] = commondType;
		commond[2] = encryptType;
		commond[3] = messageLen;
		if(mesLen > 0){
			System.arraycopy(message, 0, commond, 4, mesLen);
		}
		// The field is replaced on every call, so a frame stored by the parsing constructor is
		// overwritten.
		commond = CodecUtil.getCrcMessage(commond);
		return commond;
	}

	/**
	 * 获取帧头
	 * @return
	 * @return byte 
	 */
	public byte getHead() {
		return head;
	}
	
	/**
	 * 设置帧头
	 * @param head
	 * @return void 
	 */
	public void setHead(byte head) {
		this.head = head;
	}

	/**
	 * 获取命令类型
	 * @return
	 * @return byte 
	 */
	public byte getCommondType() {
		return commondType;
	}

	/**
	 * 设置命令类型
	 * @param commondType
	 * @return void 
	 */
	public void setCommondType(byte commondType) {
		this.commondType = commondType;
	}
	
	/**
	 * 获取加密类型
	 * @return
	 * @return byte 
	 */
	public byte getEncryptType() {
		return encryptType;
	}

	/**
	 * 设置加密类型
	 * @param encryptType
	 * @return void 
	 */
	public void setEncryptType(byte encryptType) {
		this.encryptType = encryptType;
	}
	
	/**
	 * 获取消息长度
	 * @return
	 * @return byte 
	 */
	public byte getMessageLen() {
		return messageLen;
	}

	/**
	 * 设置消息长度
	 * @param messageLen
	 * @return void 
	 */
	public void setMessageLen(byte messageLen) {
		this.messageLen = messageLen;
	}
	
	/**
	 * 获取加密信息
	 * @return
	 * @return byte[] 
	 */
	public byte[] getMessage() {
		return message;
	}

	/**
	 * 设置加密信息
	 * @param message
	 * @return void 
	 */
	public void setMessage(byte[] message) {
		this.message = message;
	}
	
	/**
	 * 获取CRC
	 * @return
	 * @return byte[] 
	 */
	public byte[] getCRC() {
		return CRC;
	}

	/**
	 * 设置CRC
	 * @param cRC
	 * @return void 
	 */
	public void setCRC(byte[] cRC) {
		CRC = cRC;
	}
}
