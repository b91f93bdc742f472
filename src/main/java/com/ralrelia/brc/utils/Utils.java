/*
 * Splits a byte array into consecutive chunks; for example, 25 bytes at size 20 give chunks of 20
 * and 5, empty input gives an empty list, and size must be positive.
 */
package com.ralrelia.brc.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Utils {

	/**
	 * 按size分包，最后一包可能不足size
	 */
	public static List<byte[]> splitePackages(byte[] data, int size) {
		List<byte[]> packs = new ArrayList<byte[]>();
		for (int i = 0; i < data.length; i += size) {
			packs.add(Arrays.copyOfRange(data, i, Math.min(i + size, data.length)));
		}
		return packs;
	}
}
