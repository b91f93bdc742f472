/*
 * Holds one public UUID string constant shared across the app.
 */
package com.ralrelia.brc.utils;

/**
 * 功能：定义BLE设备相关的UUID
 */
public class UuidUtil {
	public static final String UUID_KEY_DATA = "0000ffe1-0000-1000-8000-00805f9b34fb";
}
