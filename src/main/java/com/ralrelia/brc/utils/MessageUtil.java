/*
 * Builds and splits message packets. getMessage frames a string as a head byte, type code,
 * encryption code, length byte and payload, and getMessagePack cuts a byte array into chunks of at
 * most 20 bytes.
 */
package com.ralrelia.brc.utils;

import java.util.ArrayList;

/**
 * 数据体拆包
 *
 */
public class MessageUtil {
	final private static byte head = 0x2;
	private final static byte message_permissions = 0x16;//权限查询
	private final static byte message_start_code = 0x10;//基本消息
	private final static byte message_end_code = 0x11;//基本消息
	private final static byte message_initialize = 0x12;//初始化
	private final static byte message_opendoor = 0x13;//开车门
	private final static byte message_closedoor = 0x14;//关车门
	private final static byte message_stop = 0x15;//制动
	private final static byte encryp_type_no = 0;//不加密
	private final static byte encryp_type_DES = 1;//DES加密
	private final static byte encryp_type_AES = 2;//AES加密
	
	/**
	 * Chunks fill in order and the last one is sized to the leftover bytes. For 45 bytes, i = 19
	 * and i = 39 close two full chunks; the tail gets 45 - 39 - 1 = 5 bytes and is added at i =
	 * 44. Input of 20 bytes or fewer comes back as the same array in a one-element list.
	 */
	public static ArrayList<byte[]> getMessagePack(byte[] mess){
		byte[] m=mess;
		ArrayList<byte[]> al=new ArrayList<byte[]>();
		if(mess.length>20){
			byte[] bs=new byte[20];
			for(int i=0;i<m.length;i++){
				bs[i%20]=m[i];
				if((i+1)%20==0){
					al.add(bs);
					if(m.length-i>20){
						bs=new byte[20];
					}else{
						bs=new byte[m.length-i-1];
					}
				}else if(i+1==m.length){
					al.add(bs);
				}
			}
			return al;
		}else{
			al.add(m);
			return al;
		}
	}
	
	
	/**
	 * 封包，采用根下标方式获取某个字节数组的值组成新的字节数组
	 * @param messagType
	 * @param encryptType
	 * @param message
	 * @return 封包后的完整数据包body部分
	 */
	public static byte[] getMessage(int messagType, int encryptType ,String message){
		// Values other than 0, 1 and 2 leave encrypt at 0.
		byte encrypt = 0;
		switch (encryptType) {
			case 0:
				encrypt=MessageUtil.encryp_type_no;
				break;
				
			case 1:
				encrypt=MessageUtil.encryp_type_DES;
				break;
			case 2:
				encrypt=MessageUtil.encryp_type_AES;
				break;

		
		}
		// getBytes uses the platform default charset. For "ab" with type 4 and encryption 0, the
		// body is head, message_opendoor, 0, 2, 'a', 'b'.
		byte[] message_byte=new byte[4+message.getBytes().length];
		message_byte[0]=MessageUtil.head;
		// Types outside 0 to 6 leave byte 1 at 0.
		switch (messagType) {
			case 0:
				message_byte[1]=MessageUtil.message_permissions;
				break;	
			case 1:
				message_byte[1]=MessageUtil.message_start_code;
				break;
			case 2:
				message_byte[1]=MessageUtil.message_end_code;
				break;
			case 3:
				message_byte[1]=MessageUtil.message_initialize;
				break;
			case 4:
				message_byte[1]=MessageUtil.message_opendoor;
				break;
			case 5:
				message_byte[1]=MessageUtil.message_closedoor;
				break;
			case 6:
				message_byte[1]=MessageUtil.message_stop;
				break;

		}		
		message_byte[2]=encrypt;
		if(message.equals("")||message==null){
			message_byte[3]=0;
		}else{
			// The length is cast to one byte, so only its low 8 bits are kept.
			message_byte[3]=(byte) message.getBytes().length;
			for(int i=0;i<message.getBytes().length;i++){
				message_byte[i+4]=message.getBytes()[i];
			}	
		}
		return message_byte;
	}
	
	
	
}
