/*
 * Turns Android GATT events into the connection and data callbacks BLEAdmin listens for, and sends
 * outgoing commands as a queue of packets. A connect triggers service discovery. Only after
 * discovery does it pick the last service, look up the characteristic by UUID, enable indications
 * and report onConnected. write splits a command with a packet size of 20 and sends the first
 * packet; each onCharacteristicWrite sends the next, so packets leave one at a time in order.
 * Incoming characteristic values pass unchanged to the read listener.
 */
package com.ralrelia.brc.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.ralrelia.brc.utils.L;
import com.ralrelia.brc.utils.Utils;

import java.util.List;
import java.util.UUID;

/**
 * 本类将BluetoothGattCallback的事件转发给连接状态监听和数据接收监听。
 */
public class BRCBluetoothGattCallback extends BluetoothGattCallback {

	/**
	 * Characteristic used both for writing commands and for receiving indications.
	 */
	private final String CHARACTER_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
	private final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

	private BluetoothGatt gatt = null;
	private BluetoothGattService gattService = null;
	private BluetoothGattCharacteristic gattCharacteristic = null;

	/**
	 * Packets of the command being sent. While the list is non-empty, write refuses new data; it
	 * stays null until the first write.
	 */
	private List<byte[]> writePacks = null;

	private OnBLEStateListener bleConnStateListener = null;
	private OnReadChangeListener readChangeListener = null;

	/**
	 * @param bleConnStateListener
	 *            ：连接状态监听。
	 * @param readChangeListener
	 *            ：收到数据监听。
	 */
	public BRCBluetoothGattCallback(
			OnBLEStateListener bleConnStateListener,
			OnReadChangeListener readChangeListener) {
		super();
		this.bleConnStateListener = bleConnStateListener;
		this.readChangeListener = readChangeListener;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		super.onCharacteristicChanged(gatt, characteristic);
		L.i("BRCBluetoothGattCallback", "onCharacteristicChanged");

		byte[] recvByte = characteristic.getValue();

		if (readChangeListener != null) {
			readChangeListener.onRead(recvByte);
		} else {
			L.i("BRCBluetoothGattCallback.onCharacteristicChanged");
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		L.i("onCharacteristicWrite");

		L.i("onCharacteristicWrite.writePacks.size()=" + writePacks.size());
		// Each confirmed write sends the next packet. When the queue is empty, the command is
		// complete and write accepts new data.
		if (writePacks.size() > 0) {
			writeByteData();
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		L.i("BRCBluetoothGattCallback", "onConnectionStateChange");
		L.i("BRCBluetoothGattCallback", "newState=" + newState);

		switch (newState) {
		case BluetoothGatt.STATE_CONNECTED: {
			// Connected is not reported here; onConnected fires only after discovery in
			// onServicesDiscovered.
			gatt.discoverServices();
			break;
		}
		case BluetoothGatt.STATE_DISCONNECTED: {
			if (null != bleConnStateListener) {
				bleConnStateListener.onDisConnected();
			}
			break;
		}
		default:
			break;
		}

	}

	private void showServiceUUID(BluetoothGatt gatt) {
		for (BluetoothGattService s : gatt.getServices()) {
			L.i("服务：" + s.getUuid().toString());
			for (BluetoothGattCharacteristic b : s.getCharacteristics()) {
				L.i("特征字：" + b.getUuid().toString());
			}
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		super.onServicesDiscovered(gatt, status);
		L.i("BRCBluetoothGattCallback", "onServicesDiscovered");
		// This is the only place gatt is stored, and the write and indication methods rely on it.
		this.gatt = gatt;

		boolean isSetindication = false;

		List<BluetoothGattService> services = this.gatt.getServices();
		this.showServiceUUID(this.gatt);
		// A failed discovery, or one that found nothing, fails the connection.
		if (status != BluetoothGatt.GATT_SUCCESS || services.isEmpty()) {
			if (null != bleConnStateListener) {
				bleConnStateListener.onConnFaild();
			}
			return;
		}

		// 使用最后一个服务
		gattService = services.get(services.size() - 1);

		L.i("使用的服务UUID：" + gattService.getUuid().toString());

		// With three services, index 2 is used. If that service lacks the characteristic,
		// gattCharacteristic stays null: indications are not set and no packet is ever sent, yet
		// onConnected still fires.
		gattCharacteristic = gattService.getCharacteristic(UUID
				.fromString(CHARACTER_UUID));

		isSetindication = setIndicationEnable(gattCharacteristic);
		L.i("isSetindication=" + isSetindication);

		if (null != bleConnStateListener) {
			bleConnStateListener.onConnected();
		}
	}

	private boolean setIndicationEnable(
			BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		boolean isSetNotificationOK = false;
		if (null != bluetoothGattCharacteristic) {
			bluetoothGattCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			// Notification is enabled locally first, then the descriptor write asks the device to
			// send indications. The result only reflects whether that descriptor write was
			// started.
			gatt.setCharacteristicNotification(bluetoothGattCharacteristic,
					true);

			BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic
					.getDescriptor(UUID.fromString(DESCRIPTOR_UUID));
			if (null == descriptor) {
				L.i(DESCRIPTOR_UUID + " not exist!!!");
			} else {
				L.i("descriptor.uuid=" + descriptor.getUuid());

				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				isSetNotificationOK = gatt.writeDescriptor(descriptor);
			}
		}
		return isSetNotificationOK;
	}

	private synchronized boolean writeByteData() {
		boolean isWrite = false;

		if (null != gattCharacteristic && writePacks.size() > 0) {
			L.i("null != writeGattCharacteristic && writePacks.size() > 0");
			gatt.setCharacteristicNotification(gattCharacteristic, true);
			gattCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			// Sends the head packet and removes it whether or not the write started. For example,
			// with three packets this call leaves two, and the next two write callbacks send the
			// rest.
			gattCharacteristic.setValue(writePacks.get(0));
			isWrite = gatt.writeCharacteristic(gattCharacteristic);

			L.i("writeByteData.isWrite=" + isWrite);

			writePacks.remove(0);
		}
		// A packet not sent gets no confirmation: the rest of its command is dropped, so the next
		// command is taken.
		if (!isWrite) {
			writePacks.clear();
		}

		return isWrite;
	}

	/**
	 * 分包（每包20字节）写入数据，上一次的数据未写完时不接受新数据。
	 */
	public synchronized boolean write(byte[] commondData) {
		boolean isOK = false;

		if (commondData != null) {
			// New data is taken only when no packets remain from the previous command.
			if (writePacks == null || writePacks.size() <= 0) {
				for (byte b : commondData) {
					L.i("write b=" + Integer.toHexString(b & 0xFF));
				}

				writePacks = Utils.splitePackages(commondData, 20);
				L.i("writePacks.size=" + writePacks.size());

				// Returns true once the data is queued, even if this first packet fails; such a
				// failure empties the queue instead.
				writeByteData();
				isOK = true;
			}
		}

		return isOK;
	}

	public interface OnReadChangeListener {
		public void onRead(byte[] rxData);
	}
}
