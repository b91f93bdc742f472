/*
 * Robolectric tests of BLEAdmin against a shadowed Bluetooth stack. Each test switches the adapter
 * off, calls connect, reports Bluetooth on by broadcast, and then drives the GATT callbacks by
 * hand. The tests check the connect outcome seen by OnBLEStateListener, the splitting of a written
 * command into 20-byte packets, reply parsing, the dropping of refused writes, write timeouts, and
 * the wait for Bluetooth to come on.
 */
package com.ralrelia.brc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralrelia.brc.ble.BLEAdmin;
import com.ralrelia.brc.ble.OnBLEStateListener;
import com.ralrelia.brc.control.commond.Commond;
import com.ralrelia.brc.control.commond.NoEncryptCommonds;
import com.ralrelia.brc.utils.CodecUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class BleTest {

	/**
	 * Every test connects to this one device address.
	 */
	private static final String MAC = "AE:A2:13:B8:39:14";

	/**
	 * Listener events in arrival order, each as "<name> <event>", compared as one string in the
	 * assertions.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Raw value of each packet the box received, in write order.
	 */
	private final List<byte[]> packets = new ArrayList<byte[]>();
	/**
	 * Released by the first onConnFaild, so that a test can block until a connect fails.
	 */
	private final CountDownLatch failed = new CountDownLatch(1);

	private OnBLEStateListener listener(final String name) {
		return new OnBLEStateListener() {
			public void onDisConnected() {
				events.add(name + " disconnected");
			}

			public void onConnected() {
				events.add(name + " connected");
			}

			public void onConnFaild() {
				events.add(name + " failed");
				failed.countDown();
			}
		};
	}

	private static BluetoothAdapter adapterOff() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// STATE_OFF makes connect wait for Bluetooth to come on.
		shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
		return adapter;
	}

	/** The phone reports Bluetooth on. */
	private static void bluetoothOn() {
		// The broadcast changes only what receivers hear; the adapter's own state is not touched
		// here.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		Phone.idle();
	}

	@Test
	public void writesACommandInPacketsAndHandsTheReplyToItsListener() {
		BluetoothAdapter adapter = adapterOff();
		UUID ffe1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
		final BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(ffe1,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(
				UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE);
		ch.addDescriptor(cccd);
		final BluetoothGattService service = new BluetoothGattService(
				UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(ch);
		final BluetoothGattCallback[] app = new BluetoothGattCallback[1];
		BluetoothDevice box = adapter.getRemoteDevice(MAC);
		// The box: offers its service; the phone confirms each written packet later, as Android does.
		shadowOf(box).setGattConnectionInterceptor(gatt -> {
			ShadowBluetoothGatt shadow = shadowOf(gatt);
			shadow.addDiscoverableService(service);
			app[0] = shadow.getGattCallback();
			shadow.setGattCallback(new BluetoothGattCallback() {
				@Override
				public void onServicesDiscovered(BluetoothGatt g, int status) {
					app[0].onServicesDiscovered(g, status);
				}

				@Override
				public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c,
						final int status) {
					// The packet is recorded at once, but the write confirmation reaches the app
					// only when the main looper runs its queue.
					packets.add(c.getValue());
					new Handler(Looper.getMainLooper()).post(() -> app[0].onCharacteristicWrite(g, c, status));
				}
			});
		});

		BLEAdmin ble = new BLEAdmin(RuntimeEnvironment.getApplication(), listener("ble"));
		ble.connect(MAC);
		// connect has already enabled the adapter that adapterOff switched off.
		assertTrue(adapter.isEnabled());
		bluetoothOn();
		// The connection opened after Bluetooth came on is the device's first GATT.
		BluetoothGatt gatt = shadowOf(box).getBluetoothGatts().get(0);
		// The connected state is delivered by calling the captured app callback directly.
		app[0].onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		assertEquals("[ble connected]", events.toString());
		// On connect, the app turns on indications by writing the standard value to the Client
		// Characteristic Configuration descriptor (0x2902).
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, cccd.getValue());

		byte[] auth = new NoEncryptCommonds("00117441491005177018").getAuthCommond().getCommond();
		final Commond[] reply = new Commond[1];
		assertTrue(ble.write(auth, new BLEAdmin.OnCommondStateListener() {
			public void onRead(Commond cmd) {
				reply[0] = cmd;
			}

			public void onTimeOut() {
			}
		}));
		Phone.idle();
		// The command leaves in two packets, the first a full 20 bytes and the second the
		// remainder; joined back together, they equal the command.
		assertEquals(2, packets.size());
		assertEquals(20, packets.get(0).length);
		byte[] sent = new byte[auth.length];
		System.arraycopy(packets.get(0), 0, sent, 0, 20);
		System.arraycopy(packets.get(1), 0, sent, 20, packets.get(1).length);
		assertArrayEquals(auth, sent);

		// The box's reply: five bytes followed by their CRC from CodecUtil, pushed to the app as a
		// characteristic change.
		ch.setValue(CodecUtil.getCrcMessage(new byte[] {0x02, 0x16, 0x00, 0x01, 0x00}));
		app[0].onCharacteristicChanged(gatt, ch);
		// The parsed reply reaches the write's listener with type 0x16, the frame's second byte,
		// and a message starting with 0x00.
		assertEquals(0x16, reply[0].getCommondType());
		assertEquals(0x00, reply[0].getMessage()[0]);

		// A busy GATT (its descriptor write still pending) refuses a packet: that command is
		// dropped, the next one goes out.
		shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
		// write still returns true although its packet is refused.
		assertTrue(ble.write(auth, null));
		shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
		assertTrue(ble.write(auth, null));
		Phone.idle();
		// Two packets come from the first command and two from the last; the refused command added
		// none.
		assertEquals(4, packets.size());
	}

	@Test
	public void aFailedServiceDiscoveryFailsTheConnect() {
		BluetoothAdapter adapter = adapterOff();
		new BLEAdmin(RuntimeEnvironment.getApplication(), listener("ble")).connect(MAC);
		bluetoothOn();
		BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0);
		// No interceptor is installed here, so the shadow's callback is the app's own; a failed
		// discovery must report failed with no connected event before it.
		shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE);
		assertEquals("[ble failed]", events.toString());
	}

	@Test
	public void releaseEndsTheWaitForBluetooth() {
		BluetoothAdapter adapter = adapterOff();
		BLEAdmin ble = new BLEAdmin(RuntimeEnvironment.getApplication(), listener("ble"));
		ble.connect(MAC);
		// Releasing before Bluetooth comes on means the later broadcast must open no GATT
		// connection.
		ble.release();
		bluetoothOn();
		assertTrue(shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().isEmpty());
	}

	@Test
	public void aWriteTheBoxDoesNotAnswerTimesOut() throws Exception {
		// Nothing drives the GATT callbacks, so the box never answers.
		adapterOff();
		BLEAdmin ble = new BLEAdmin(RuntimeEnvironment.getApplication(), listener("ble"));
		ble.connect(MAC);
		bluetoothOn();
		final CountDownLatch timedOut = new CountDownLatch(1);
		// write accepts the command even though no connection was ever reported.
		assertTrue(ble.write(new NoEncryptCommonds("00117441491005177018").getOpenCommond().getCommond(),
				new BLEAdmin.OnCommondStateListener() {
					public void onRead(Commond cmd) {
					}

					public void onTimeOut() {
						timedOut.countDown();
					}
				}));
		// The test waits in real time without running the main looper, so onTimeOut must arrive
		// from another thread within 10 seconds.
		assertTrue(timedOut.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void bluetoothOnTimeoutFailsOnlyTheConnectWhoseBluetoothStaysOff() throws Exception {
		adapterOff();
		// This connect hears the broadcast, so its wait for Bluetooth ends.
		new BLEAdmin(RuntimeEnvironment.getApplication(), listener("turned on")).connect(MAC);
		bluetoothOn();
		// The adapter is off again, and the second connect gets no broadcast.
		adapterOff();
		long start = System.currentTimeMillis();
		new BLEAdmin(RuntimeEnvironment.getApplication(), listener("stays off")).connect(MAC);
		assertTrue(failed.await(20, TimeUnit.SECONDS));
		// The failure must come no sooner than 14900 ms after this connect started.
		assertTrue(System.currentTimeMillis() - start >= 14900);
		// Only the second listener fails; the first, whose Bluetooth came on, reports nothing in
		// the same span.
		assertEquals("[stays off failed]", events.toString());
	}
}
