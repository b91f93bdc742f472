/*
 * Converts between three encodings of one device identity: a colon-separated MAC address, a
 * 26-digit FID and an 11-character code, plus a 5-digit device name taken from the MAC's last two
 * bytes. Each public parse method finishes in parseFromFid, which fills all four fields.
 * parseFromSeriCode recovers the MAC and calls parseFromMac, which builds the FID and passes it
 * on, and parseFromFid rebuilds the MAC from that FID and derives the name and code from it. The
 * code stores the index of the MAC's first two bytes in the instance list of known prefixes, and
 * adds a fixed byte key to the remaining four bytes, so both directions depend on that list's
 * order and on the key.
 */
package com.ralrelia.brc.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：设备条形码与MAC地址的相互转换的数据模型(V2版本)
 */
public class SeriCodeModel2 {
	private String fid;
	private String mac;
	private String deviceName;
	private String seriCode;
	/**
	 * Parsed by hexStringToByte into four bytes, one per MAC byte after the prefix; codes made
	 * with a different value decode to a different MAC.
	 */
	private String encryptKey = "13524678";
	private ArrayList<String> macPrefic = new ArrayList<String>();
	private int[] keys = { 0x11, 0x22, 0x33, 0x44 };
	private int type = 0x01;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSeriCode() {
		return seriCode;
	}

	public void setSeriCode(String seriCode) {
		this.seriCode = seriCode;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 
	 * @param parseInt
	 *            : 初始整数
	 * @param specLen
	 *            : 填充后字符串的长度
	 * @return 转换成十六进制的字符串
	 */
	private String decimalToHex(int parseInt, int specLen) {
		// Integer.toHexString gives lowercase digits, so callers uppercase the assembled result;
		// longer values are neither padded nor cut, e.g. (300, 2) gives "12c".
		StringBuilder hexStr = new StringBuilder(
				Integer.toHexString(parseInt));
		for (int i = hexStr.length(); i < specLen; i++) {
			hexStr.insert(0, "0");
		}
		return hexStr.toString();
	}

	/**
	 * @param hexStr
	 *            : 初始字符串
	 * @param specLen
	 *            : 填充后字符串的长度
	 * @return 转换成10进制数的字符串
	 */
	private String hexToDecimalStr(String hexStr, int specLen) {
		// Pads the decimal value with leading zeros, e.g. ("A213", 5) gives "41491" and ("B8", 3)
		// gives "184".
		StringBuilder decimalBuilder = new StringBuilder(
				String.valueOf(Integer.parseInt(hexStr, 16)));
		for (int i = decimalBuilder.length(); i < specLen; i++) {
			decimalBuilder.insert(0, "0");
		}
		return decimalBuilder.toString();
	}

	/**
	 * @param intNum
	 *            : 初始整数
	 * @param specLen
	 *            : 填充后字符串的长度
	 * @return 转换成specLen位的字符串
	 */
	private String intToDecimalStr(int intNum, int specLen) {
		StringBuilder decimalBuilder = new StringBuilder(String.valueOf(intNum));
		for (int i = decimalBuilder.length(); i < specLen; i++) {
			decimalBuilder.insert(0, "0");
		}
		return decimalBuilder.toString();
	}

	/**
	 * 功能：根据type以及mac地址，生成条形码
	 */
	private String parseToSeriCodeFromMac(int type, String mac) throws DataFormatError {
		L.i("MAC=" + mac);
		// The first five characters, e.g. "AE:A2", must be in macPrefic; their index, padded to
		// two digits, becomes characters 2-3 of the code.
		if (!macPrefic.contains(mac.substring(0, 5))) {
			throw new DataFormatError("MAC:" + mac + " prefix unknown!");
		}
		// Drops the colons and the four prefix digits, e.g. "AE:A2:13:B8:39:14" leaves "13B83914".
		String tempMac = mac.replace(":", "").substring(4);
		StringBuilder seriCodeBuilder = new StringBuilder();
		seriCodeBuilder.append(type);
		seriCodeBuilder.append(intToDecimalStr(macPrefic.indexOf(mac.substring(
				0, 5)), 2));
		byte[] encryptByte = hexStringToByte(encryptKey);
		byte[] macByte = hexStringToByte(tempMac);
		// Java bytes are signed, but masking with 0xFF reduces each sum mod 256, e.g. 0xF0 + 0x20
		// gives 0x10; parseToMacFromSeriCode subtracts the same key. A single-digit type gives 1 +
		// 2 + 8 = 11 characters, the length parseFromSeriCode requires.
		for (int i = 0; i < encryptByte.length; i++) {
			seriCodeBuilder.append(decimalToHex(
					(encryptByte[i] + macByte[i]) & 0xFF, 2));
		}
		return seriCodeBuilder.toString();
	}

	/**
	 * Each character pair is a high and a low nibble, e.g. "B8" gives 11 << 4 | 8 = 184, stored as
	 * -72; an odd last character is ignored. toByte only knows uppercase digits, so input must be
	 * uppercase.
	 */
	public static byte[] hexStringToByte(String hex) {
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		L.i("result.length" + result.length);
		return result;
	}

	private static byte toByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Last byte first, then the one before it: "...:39:14" gives hex "1439" = 5177, returned as
	 * "05177".
	 */
	private String parseToDeviceNameFromMac(String mac) {
		L.i(mac);
		StringBuilder seriCodeBuilder = new StringBuilder();
		seriCodeBuilder.append(mac.substring(mac.length() - 2)).append(
				mac.substring(mac.length() - 5, mac.length() - 3));
		L.i(seriCodeBuilder.toString());
		return hexToDecimalStr(seriCodeBuilder.toString(), 5);
	}

	/**
	 * 功能：将MAC地址转换成FID
	 */
	private String parseToFidFromMac(String mac) {
		// Builds 26 digits: "001", byte 1 as 3 digits, bytes 2-3 as 5 digits, "0" plus the device
		// name, "0", byte 4 as 3 digits, bytes 5-6 as 5 digits. "AE:A2:13:B8:39:14" gives 001 174
		// 41491 005177 0 184 14612.
		StringBuilder seriCodeBuilder = new StringBuilder("001");
		L.i(seriCodeBuilder.toString());
		seriCodeBuilder
				.append(hexToDecimalStr(mac.substring(0, 2), 3))
				.append(hexToDecimalStr(mac.substring(3, 8).replace(":", ""), 5))
				.append("0" + parseToDeviceNameFromMac(mac))
				.append("0")
				.append(hexToDecimalStr(
						mac.substring(mac.length() - 8, mac.length() - 6), 3))
				.append(hexToDecimalStr(
						mac.substring(mac.length() - 5).replace(":", ""), 5));
		return seriCodeBuilder.toString();
	}

	/**
	 * 功能：将FID转换成MAC地址
	 */
	private String parseToMacFromFid(int type, String fid) {
		// Reads only positions 3-5, 6-10, 17-20 and 21-25, so the leading "001" and the name
		// digits are not checked; a colon goes two characters from the end of each 4-digit hex
		// pair, e.g. "41491" gives "a213" then "a2:13".
		String sub = fid.substring(17);
		StringBuilder macBuilder = new StringBuilder();
		macBuilder.append(decimalToHex(Integer.valueOf(fid.substring(3, 6)),
				2));
		macBuilder.append(":");
		macBuilder.append(decimalToHex(Integer.valueOf(fid.substring(6, 11)),
				4));
		macBuilder.insert(macBuilder.length() - 2, ":");
		macBuilder.append(":");
		macBuilder.append(decimalToHex(Integer.valueOf(sub.substring(0, 4)), 2))
				.append(":");
		macBuilder
				.append(decimalToHex(Integer.valueOf(sub.substring(4)), 4));
		macBuilder.insert(macBuilder.length() - 2, ":");
		return macBuilder.toString().toUpperCase();
	}

	/**
	 * 功能：将条形码转换回MAC地址
	 * 
	 * @throws DataFormatError
	 */
	private String parseToMacFromSeriCode(String seriCode)
			throws DataFormatError {
		// 解析MAC地址前缀
		int prefix = Integer.valueOf(seriCode.substring(1, 3));
		// Only indexes past the end of macPrefic are rejected here.
		if (prefix >= macPrefic.size()) {
			throw new DataFormatError("seriCode:" + seriCode + " prefix unknown!");
		}
		StringBuilder macBuilder = new StringBuilder(macPrefic.get(prefix));
		macBuilder.append(":");
		byte[] encryptByte = hexStringToByte(encryptKey);
		// The eight hex characters after the index give four bytes; the loop leaves a trailing
		// colon, deleted afterwards.
		byte[] seriByte = hexStringToByte(seriCode.substring(3));
		for (int i = 0; i < encryptByte.length; i++) {
			macBuilder.append(decimalToHex(
					(seriByte[i] - encryptByte[i]) & 0xFF, 2));
			macBuilder.append(":");
		}
		macBuilder.deleteCharAt(macBuilder.length() - 1);
		return macBuilder.toString().toUpperCase();
	}

	/**
	 * 功能：根据fid反向推算出mac地址，条形码和设备名称
	 * 
	 * @throws DataFormatError
	 */
	public void parseFromFid(int type, String fid) throws DataFormatError {
		// 26 is the length parseToFidFromMac produces.
		if ((null == fid) || 26 != fid.length()) {
			throw new DataFormatError(fid + " format error!");
		}
		this.type = type;
		this.fid = fid;
		// All fields are rebuilt from the FID. For an unknown prefix, parseToSeriCodeFromMac
		// throws after fid, mac and deviceName are already overwritten.
		this.mac = parseToMacFromFid(type, fid);
		L.i("********" + this.mac);
		this.deviceName = parseToDeviceNameFromMac(this.mac);
		this.seriCode = parseToSeriCodeFromMac(type, mac).toUpperCase();
	}

	/**
	 * 功能：根据MAC地址反向计算出条形码和FID以及设备名称
	 * 
	 * @throws DataFormatError
	 */
	public void parseFromMac(int type, String mac) throws DataFormatError {
		// Only uppercase hex is accepted, which matches the prefix list and toByte.
		Pattern pattern = Pattern
				.compile("^[A-F0-9]{2}(:[A-F0-9]{2}){5}$");
		Matcher matcher = pattern.matcher(mac);
		if (!matcher.matches()) {
			throw new DataFormatError("MAC:" + mac + " format error!");
		}
		this.parseFromFid(type,this.parseToFidFromMac(mac));
	}

	/**
	 * 功能：根据条形码反向计算出MAC，FID,设备名称
	 * 
	 * @throws DataFormatError
	 */
	public void parseFromSeriCode(String seriCode) throws DataFormatError {
		if ((null == seriCode) || 11 != seriCode.length()) {
			throw new DataFormatError("seriCode:" + seriCode + " format error!");
		}
		// The first character is the type digit.
		this.type = Integer.valueOf(seriCode.substring(0, 1));
		this.parseFromMac(type, this.parseToMacFromSeriCode(seriCode));
	}

	/**
	 * Inner class, so each instance belongs to the SeriCodeModel2 that threw it.
	 */
	public class DataFormatError extends IOException {

		public DataFormatError(String detailMessage) {
			super(detailMessage);
		}
	}

	@Override
	public String toString() {
		return "fid:" + this.fid + "\nmac:" + this.mac + "\ndeviceName:" + this.deviceName
				+ "\nseriCode:" + this.seriCode;
	}

	public static void main(String[] args) {
		SeriCodeModel2 seriCode = new SeriCodeModel2();
		try {
			// Prefix "AE:A2" is index 0, so the code begins "500".
			seriCode.parseFromMac(5, "AE:A2:13:B8:39:14");
			L.i(seriCode.toString());
		} catch (DataFormatError e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 已知的MAC地址前缀，其下标写入条形码
	 */
	{
		// Order is part of the format: reordering or inserting entries changes the index written
		// into codes already issued.
		macPrefic.add("AE:A2");
		macPrefic.add("44:33");
		macPrefic.add("46:33");
		macPrefic.add("00:0E");
		macPrefic.add("00:29");
		macPrefic.add("A0:C1");
		macPrefic.add("00:99");
		macPrefic.add("A0:01");
		macPrefic.add("B0:01");
	}
}
