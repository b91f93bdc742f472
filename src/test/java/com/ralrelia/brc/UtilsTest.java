package com.ralrelia.brc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralrelia.brc.utils.CodecUtil;
import com.ralrelia.brc.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void crcIsModbusLowByteFirst() {
		byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
		assertArrayEquals(new byte[] {0x37, 0x4B}, CodecUtil.getCrc(data));
		byte[] framed = CodecUtil.getCrcMessage(data);
		assertEquals(11, framed.length);
		assertEquals(0x37, framed[9]);
		assertEquals(0x4B, framed[10]);
	}

	@Test
	public void splitsIntoPackagesInOrder() {
		byte[] data = new byte[45];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		List<byte[]> packs = Utils.splitePackages(data, 20);
		assertEquals(3, packs.size());
		assertEquals(20, packs.get(1).length);
		assertEquals(5, packs.get(2).length);
		assertEquals(20, packs.get(1)[0]);
		assertEquals(44, packs.get(2)[4]);
	}
}
