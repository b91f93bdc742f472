/*
 * Pins the box protocol's byte formats: the CRC, the frames HostControlCommonds builds, how
 * replies are parsed and CRC-checked, how long data is cut into packs, and the MAC to serial-code
 * mapping of SeriCodeModel2. Each test compares against literal bytes or an exact round trip, so
 * any change to framing shows up as a mismatch here.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrelia.brc.control.commond.Commond;
import com.ralrelia.brc.control.commond.HostControlCommonds;
import com.ralrelia.brc.control.commond.NoEncryptCommonds;
import com.ralrelia.brc.control.commond.ParsCommond;
import com.ralrelia.brc.utils.CodecUtil;
import com.ralrelia.brc.utils.MessageUtil;
import com.ralrelia.brc.utils.SeriCodeModel2;
import com.ralrelia.brc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	/**
	 * Narrows each int to a byte, so values above 0x7F such as 0xFE can be written without casts.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	@Test
	public void crcIsModbusLowByteFirst() {
		// The CRC-16/MODBUS check value of "123456789" is 0x4B37; written low byte first, it reads
		// 0x37, 0x4B.
		assertArrayEquals(bytes(0x37, 0x4B), CodecUtil.getCrc("123456789".getBytes()));
	}

	@Test
	public void commandFramesEndInTheirCrc() {
		HostControlCommonds commonds = new NoEncryptCommonds("A1B2C3D4E5F6");
		byte[] auth = new byte[18];
		// The auth frame is four header bytes, then the 12-byte device code, then two CRC bytes:
		// 18 bytes in all. The fourth header byte, 0x0C, equals that payload length of 12.
		System.arraycopy(bytes(0x02, 0x16, 0x00, 0x0C), 0, auth, 0, 4);
		System.arraycopy("A1B2C3D4E5F6".getBytes(), 0, auth, 4, 12);
		auth[16] = 0x1F;
		auth[17] = (byte) 0xFE;
		assertArrayEquals(auth, commonds.getAuthCommond().getCommond());
		// Commands without a payload have a zero length byte and are six bytes long: four header
		// bytes plus the CRC.
		assertArrayEquals(bytes(0x02, 0x13, 0x00, 0x00, 0xF0, 0x59), commonds.getOpenCommond().getCommond());
		assertArrayEquals(bytes(0x02, 0x12, 0x00, 0x00, 0xA1, 0x99), commonds.getInitCommond().getCommond());
		// MessageUtil builds the same body: type 4 is open
		assertArrayEquals(commonds.getOpenCommond().getCommond(),
				CodecUtil.getCrcMessage(MessageUtil.getMessage(4, 0, "")));
	}

	@Test
	public void aReplyIsParsedAndItsCrcChecked() {
		// The length byte 0x01 says that one payload byte, 0x03, follows before the two CRC bytes.
		byte[] reply = bytes(0x02, 0x13, 0x00, 0x01, 0x03, 0x18, 0xD5);
		Commond commond = new Commond(reply);
		assertEquals(0x13, commond.getCommondType());
		assertArrayEquals(bytes(0x03), commond.getMessage());
		ParsCommond pars = new ParsCommond();
		pars.parsCommond(reply);
		assertEquals(0x13, pars.getCommondType());
		assertEquals(1, pars.getMessageLen());
		assertTrue(pars.checkCRC(reply));
		// Changing a payload byte leaves the stored CRC as it was, so the check must now fail.
		reply[4] = 0x00;
		assertFalse(pars.checkCRC(reply));
	}

	@Test
	public void messagesSplitInto20BytePacks() {
		byte[] message = new byte[45];
		for (int i = 0; i < message.length; i++) {
			message[i] = (byte) i;
		}
		// 45 bytes give packs of 20, 20 and 5; joining them back yields the input, so order is
		// kept.
		List<byte[]> packs = MessageUtil.getMessagePack(message);
		assertEquals(3, packs.size());
		byte[] joined = new byte[45];
		int at = 0;
		List<Integer> sizes = new ArrayList<Integer>();
		for (byte[] pack : packs) {
			System.arraycopy(pack, 0, joined, at, pack.length);
			at += pack.length;
			sizes.add(pack.length);
		}
		assertEquals("[20, 20, 5]", sizes.toString());
		assertArrayEquals(message, joined);
	}

	@Test
	public void macGivesFidAndItsBarcodeGivesTheMacBack() throws Exception {
		SeriCodeModel2 fromMac = new SeriCodeModel2();
		fromMac.parseFromMac(1, "AE:A2:13:B8:39:14");
		assertEquals("00117441491005177018414612", fromMac.getFid());
		SeriCodeModel2 fromBarcode = new SeriCodeModel2();
		// Round trip: the serial code built from the MAC parses back to the same MAC and fid.
		fromBarcode.parseFromSeriCode(fromMac.getSeriCode());
		assertEquals("AE:A2:13:B8:39:14", fromBarcode.getMac());
		assertEquals("00117441491005177018414612", fromBarcode.getFid());
		// a MAC of no known maker, and a barcode whose prefix index is past the list, are format errors
		for (String bad : new String[] { "12:34:13:B8:39:14", "19913B83914" }) {
			try {
				if (bad.contains(":")) {
					fromMac.parseFromMac(1, bad);
				} else {
					fromMac.parseFromSeriCode(bad);
				}
				fail(bad);
			} catch (SeriCodeModel2.DataFormatError expected) {
			}
		}
	}

	@Test
	public void commandsSplitIntoPackagesInOrder() {
		byte[] data = new byte[45];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		List<byte[]> packs = Utils.splitePackages(data, 20);
		assertEquals(3, packs.size());
		assertEquals(20, packs.get(1).length);
		assertEquals(5, packs.get(2).length);
		// Since data[i] equals i, the second pack starts at offset 20, and the third pack's fifth
		// byte is 40 plus 4, which is 44.
		assertEquals(20, packs.get(1)[0]);
		assertEquals(44, packs.get(2)[4]);
	}

	@Test
	public void longPayloadsAndEncryptedRepliesAreFramed() {
		// a 200-byte payload: its length byte reads 200, not -56
		assertEquals(206, new Commond((byte) 0x13, (byte) 0x00, (byte) 200, new byte[200]).getCommond().length);
		// encryption type 0x0A: the reply ends in its CRC
		assertArrayEquals(bytes(0x18, 0xD5), new Commond(bytes(0x02, 0x13, 0x0A, 0x01, 0x03, 0x18, 0xD5)).getCRC());
	}
}
