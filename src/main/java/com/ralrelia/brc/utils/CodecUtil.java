/*
 * Computes the CRC of a byte array and appends it to the data to form a checked frame.
 */
package com.ralrelia.brc.utils;

/**
 * CRC-16/MODBUS 校验（初值0xFFFF，多项式0xA001），低字节在前
 */
public class CodecUtil {

	public static byte[] getCrc(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			// Masking with 0xFF stops negative bytes from sign-extending into the upper bits of
			// crc.
			crc ^= (b & 0xFF);
			for (int i = 0; i < 8; i++) {
				if ((crc & 1) != 0) {
					crc = (crc >> 1) ^ 0xA001;
				} else {
					crc >>= 1;
				}
			}
		}
		// For ASCII "123456789" the CRC is 0x4B37, returned as {0x37, 0x4B}; empty input gives
		// {0xFF, 0xFF}.
		return new byte[] { (byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF) };
	}

	/**
	 * 数据后追加2字节CRC
	 */
	public static byte[] getCrcMessage(byte[] data) {
		byte[] crc = getCrc(data);
		byte[] msg = new byte[data.length + 2];
		System.arraycopy(data, 0, msg, 0, data.length);
		msg[data.length] = crc[0];
		msg[data.length + 1] = crc[1];
		return msg;
	}
}
