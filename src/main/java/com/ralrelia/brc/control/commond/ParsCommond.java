/*
 * Reads a frame received from the host controller and logs its outcome. parsCommond splits the
 * frame with Commond's parsing constructor and copies its fields. checkCRC then recomputes the
 * check bytes over all but the last two bytes. Only when they match does parsMessage read the
 * payload's command code and status byte and log a text chosen by both. Nothing is returned or
 * passed to a listener; the result exists only in the log and in the fields the getters expose.
 */
package com.ralrelia.brc.control.commond;

import com.ralrelia.brc.utils.CodecUtil;
import com.ralrelia.brc.utils.L;

import java.util.Arrays;

/**
 * 解析命令
 * @ClassName:        ParsCommond 
 */
public class ParsCommond { 
	
	/**
	 * Status codes carried in the second payload byte; ERR_NONE means success, and any other value
	 * sends parsMessage down the failure branch of its command case.
	 */
	private static byte ERR_NONE = 0x00                     ;   //    无错误
	private static byte ERR_VERIFY_INFO = 0x01              ;   //    错误的鉴权信息。有可能控制器不是该帐号，系统返回该错误，ms应用应提示用户，该错误不予重试
	private static byte ERR_CMD = 0x02                      ;   //    错误的命令
	private static byte ERR_START_VERIFY = 0x03             ;   //    未执行对时操作，拒绝继续操作
	private static byte ERR_NONE_OPEN = 0x04                ;   //    未学习过开门或开门未成功。开门命令只有在学习开门或开门成功的时候才执行，当主控器给出该错误报警，要求调皮给出指令
	private static byte ERR_NONE_CLOSE = 0x05               ;   //    未学习过关门或关门未成功。开门命令只有在学习开门或开门成功的时候才执行，当主控器给出该错误报警，要求调皮给出指令
	private static byte ERR_NONE_STOP = 0x06                ;   //    未学习过停止。开门命令只有在学习开门或开门成功的时候才执行，当主控器给出该错误报警，要求调皮给出指令
	private static byte ERR_LEARNED = 0x07                  ;   //    已经学过(丢弃) 学习开门，学习关门，学习停止，这种命令，长时间没收到成功命令，主控器会丢弃上次学习的命令，并给出该错误。该错误为警告，不能弹出窗口提示
	private static byte ERR_NONE_LEARNED = 0x10             ;   //    未学习  应用已经下过学习指令，没有收到过成功命令
	
	private byte head;
	private byte commondType;
	private byte encryptType;
	private byte[] message;
	private byte messageLen;
	private byte[] CRC;
	
	/**
	 * 解析命令，校验通过后解析命令内容
	 */
	public void parsCommond(byte[] data){
		// The fields are copied before the check, so they hold this frame's values even when the
		// check fails. message stays null when the length byte is zero or exceeds the bytes after
		// the header, and parsMessage then returns at once.
		Commond commond = new Commond(data);
		this.head         = commond.getHead();
		this.commondType = commond.getCommondType();
		this.encryptType = commond.getEncryptType();
		this.messageLen = commond.getMessageLen();
		this.message = commond.getMessage();
		this.CRC = commond.getCRC();
		if(checkCRC(data)){
			parsMessage(this.message);
		}
	}
	
	/**
	 * 校验数据
	 * @return 
	 * @return boolean 
	 */
	public boolean checkCRC(byte[] data){
		// Frames shorter than two bytes have no check field to compare and are rejected.
		if(data == null || data.length < 2){
			return false;
		}
		byte[] edata = new byte[data.length-2];
		System.arraycopy(data, 0, edata, 0, (data.length-2));
		byte[] newCRC = CodecUtil.getCrc(edata);
		// The last two bytes of the frame must equal, byte for byte, what CodecUtil.getCrc returns
		// for everything before them.
		return Arrays.equals(newCRC, Arrays.copyOfRange(data, data.length-2, data.length));
	}
	
	/**
	 * 解析命令内容
	 * @param data
	 * @return void 
	 */
	public void parsMessage(byte[] data){
		
		// The payload must hold at least the command code byte and the status byte.
		if(data == null || data.length < 2){
			return;
		}
		boolean sta = true;
		byte message = data[0]; 
		byte messtype = data[1];
		if(messtype != ERR_NONE){
			sta = false;
		}
		// An invalid command or a missing setup step is logged and ends parsing before the switch,
		// whatever the command byte is.
		if(messtype == ERR_CMD){
			L.i("无效命令");
			return;
		}
		if(messtype == ERR_START_VERIFY){
			L.i("未执行对码操作");
			return;
		}
		
		// The cases are the command types NoEncryptCommonds sends, 0x10 to 0x16; any other code,
		// such as 0x17, falls to default and logs nothing.
		switch(message){
			case (byte) 0x10 :
				if(sta){
					L.i("开始对码");
				}else{
					L.i("对码失败");
				}
				break;
			case (byte) 0x11 :
				if(sta){
					L.i("结束对码");
				}else{
					L.i("结束对码失败");
				}
				break;
			case (byte) 0x12 :
				if(sta){
					L.i("初始化成功");
				}else{
					L.i("初始化失败");
				}
				break;
			case (byte) 0x13 :
				if(sta){
					L.i("开门成功");
				}else{
					// For open, close and stop, the failure status is tested against three codes
					// one by one; a status matching none of them, for example 0x01, logs nothing.
					if (messtype == ERR_NONE_LEARNED) {
						L.i("学习开门成功");
					}
					if (messtype == ERR_LEARNED) {
						L.i("已经学习过开门");
					}
					if (messtype == ERR_NONE_OPEN) {
						L.i("未学习过开门");
					}
				}
				break;
			case (byte) 0x14 :
				if(sta){
					L.i("关门成功");
				}else{
					if (messtype == ERR_NONE_LEARNED) {
						L.i("学习关门成功");
					}
					if (messtype == ERR_LEARNED) {
						L.i("已经学习过关门");
					}
					if (messtype == ERR_NONE_CLOSE) {
						L.i("未学习过关门");
					}
				}
				break;
			case (byte) 0x15 :
				if(sta){
					L.i("停止成功");
				}else{
					if (messtype == ERR_NONE_LEARNED) {
						L.i("学习停止成功");
					}
					if (messtype == ERR_LEARNED) {
						L.i("已经学习过停止");
					}
					if (messtype == ERR_NONE_STOP) {
						L.i("未学习过停止");
					}
				}
				break;
			case (byte) 0x16 :
				if(sta){
					L.i("鉴权成功");
				}else{
					// For auth, only ERR_VERIFY_INFO is logged on failure; other failure codes are
					// silent.
					if (messtype == ERR_VERIFY_INFO) {
						L.i("鉴权错误");
					}
				}
				break;
			default:
				break;
		}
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
	 * 设置加密内容
	 * @param message
	 * @return void 
	 */
	public void setMessage(byte[] message) {
		this.message = message;
	}
	
	
}
