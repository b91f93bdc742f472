/*
 * Connects to one BLE device by MAC address, turning Bluetooth on first when needed, and runs a
 * one-command-at-a-time request and reply exchange over the link. connect either opens the GATT
 * link at once, or enables the adapter and waits for a state-change broadcast under a 15-second
 * timer that reports failure. write hands bytes to BRCBluetoothGattCallback and arms an 8-second
 * timer. Incoming data or that timer then completes the pending OnCommondStateListener and clears
 * it. The same 8-second timer also bounds a connect attempt, and connect or disconnect events stop
 * it.
 */
package com.ralrelia.brc.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrelia.brc.control.commond.Commond;
import com.ralrelia.brc.utils.L;

import java.util.Timer;
import java.util.TimerTask;

public class BLEAdmin {

	private final String TAG = "BLEAdmin";
	/**
	 * 延迟的时间8秒
	 */
	private final int DELAY_TIME = 8000;
	private Context context = null;
	private BluetoothAdapter adapter = null;
	private BluetoothDevice device = null;
	private BluetoothGatt gatt = null;
	/**
	 * The single pending command listener: set by write, and cleared once it is handed a reply or
	 * a timeout.
	 */
	private OnCommondStateListener onCommondStateListener = null;
	private BRCBluetoothGattCallback callback = null;
	/**
	 * 超时的定时器
	 */
	private Timer readOverTimer;
	private DataChangeTimeOutTask readOverTask;
	/**
	 * 保存远程设备的MAC
	 */
	private String remoteMac = null;
	/**
	 * 等待蓝牙开启的超时时间，15秒
	 */
	private int OPEN_DELAY = 1000 * 15;
	/**
	 * 设备状态监听
	 */
	private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int stateStr = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						-1);
				// Only the switch to STATE_ON matters here. It unregisters this receiver and
				// cancels the open timer before retrying connect with the saved MAC, so the retry
				// takes the enabled path.
				if (stateStr == BluetoothAdapter.STATE_ON) {
					unRegisterBroadcastReceiver();
					stopTimeOutTimer();
					connect(remoteMac);
				}

				L.i("stateStr=" + stateStr);
			}
		}
	};
	private IntentFilter stateChangeFilter = null;

	private Timer timeOutTimer = null;

	/**
	 * Runs on the Timer's own thread. It takes and clears the pending listener before calling it,
	 * so a late reply is not routed to a command that already timed out.
	 */
	private class DataChangeTimeOutTask extends TimerTask {
		@Override
		public void run() {
			// The connect timer can run out with no write waiting.
			OnCommondStateListener waiting = onCommondStateListener;
			onCommondStateListener = null;
			if (waiting != null) {
				waiting.onTimeOut();
			}
		}
	}

	private OnBLEStateListener onBLEConnectStateListener = null;
	private OnBLEStateListener onHostBLEConnectStateListener = null;
	private BRCBluetoothGattCallback.OnReadChangeListener onReadChangeListener = null;

	public BLEAdmin(Context context, final OnBLEStateListener onBLEStateListener) {
		this.context = context;
		this.onHostBLEConnectStateListener = onBLEStateListener;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		// Wraps the caller's listener so that connected or disconnected events also stop the
		// 8-second timer armed by connect; a failure is only forwarded.
		this.onBLEConnectStateListener = new OnBLEStateListener() {
			@Override
			public void onDisConnected() {
				L.i(TAG, "onDisConnected");
				onHostBLEConnectStateListener.onDisConnected();

				stopReadOverTimer();
			}

			@Override
			public void onConnected() {
				L.i(TAG, "onConnected");
				onHostBLEConnectStateListener.onConnected();
				stopReadOverTimer();
			}

			@Override
			public void onConnFaild() {
				L.i(TAG, "onConnFaild");
				onHostBLEConnectStateListener.onConnFaild();
			}
		};
		this.onReadChangeListener = new BRCBluetoothGattCallback.OnReadChangeListener() {
			@Override
			public void onRead(byte[] rxData) {
				L.i("BLEAdmin.onRead");
				stopReadOverTimer();

				if (onCommondStateListener != null) {
					onCommondStateListener.onRead(new Commond(rxData));
					onCommondStateListener = null;
				} else {
					L.i("onCommondStateListener is NULL");
				}
			}
		};
		this.callback = new BRCBluetoothGattCallback(
				this.onBLEConnectStateListener, this.onReadChangeListener);
		this.stateChangeFilter = new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED);
		this.connectedFilter = new IntentFilter(
				BluetoothDevice.ACTION_ACL_CONNECTED);
		this.disConnectedFilter = new IntentFilter(
				BluetoothDevice.ACTION_ACL_DISCONNECTED);
	}

	public boolean isEnable() {
		if (null != adapter && adapter.isEnabled()) {
			return adapter.isEnabled();
		} else {
			return false;
		}
	}

	public boolean open() {
		if (null != adapter && !adapter.isEnabled()) {
			return adapter.enable();
		} else {
			return false;
		}
	}

	/**
	 * 连接之前先看看，是否打开了蓝牙 如果蓝牙为开启状态，则直接开始连接 否则，启动监听蓝牙状态的BR， 然后开启蓝牙
	 * 
	 * @param mac
	 *            远程设备的MAC地址
	 */
	public void connect(String mac) {
		remoteMac = mac;
		if (!adapter.isEnabled()) {
			registerBroadcastReceiver(stateChangeFilter);
			// The receiver and the open timer are set up before enabling is requested, so an early
			// STATE_ON broadcast is not missed.
			this.startTimeOutTimer(new OpenTimeOutTimerTask(
					onBLEConnectStateListener), this.OPEN_DELAY);
			open();
		} else {
			device = adapter.getRemoteDevice(mac);

			if (null != device) {
				L.i("找到设备");
				// This timer bounds the connection attempt. onConnected or onDisConnected stops
				// it; otherwise DataChangeTimeOutTask fires after 8000 ms.
				startReadOverTimer(DELAY_TIME);
				if (null != gatt) {
					gatt.close();
				}
				gatt = device.connectGatt(context, false, callback);
			} else {
				L.i("设备不存在");
			}
		}

	}

	public boolean write(byte[] commondData, OnCommondStateListener listener) {
		// The listener is stored before the attempt, so it replaces any earlier pending one even
		// when this call returns false.
		onCommondStateListener = listener;
		boolean isOK = false;

		if (null != gatt) {
			L.i("write");
			// False when the callback still has packets of an earlier command queued.
			isOK = callback.write(commondData);

			// The reply timer restarts only for accepted writes. For example, a write at t=0 with
			// no reply reaches onTimeOut at about t=8 s.
			if (isOK) {
				startReadOverTimer(DELAY_TIME);

			}
		}

		return isOK;

	}

	public void release() {
		stopReadOverTimer();
		// The state receiver is registered for as long as the open timer is set.
		if (null != timeOutTimer) {
			unRegisterBroadcastReceiver();
		}
		stopTimeOutTimer();
		// Nulling gatt after disconnect and close makes later writes return false until connect
		// runs again.
		if (null != gatt) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
	}

	/**
	 * 开启数据超时监测定时器
	 * 
	 * @param delay
	 *            毫秒数
	 */
	private void startReadOverTimer(long delay) {
		// Cancelling first keeps at most one read timer alive. Each start builds a fresh Timer
		// because a cancelled Timer cannot schedule again.
		stopReadOverTimer();
		readOverTimer = new Timer("TIMER_BLE_READ_TIMEOUT");
		readOverTask = new DataChangeTimeOutTask();
		readOverTimer.schedule(readOverTask, delay);
	}

	/**
	 * 停止数据超时监测定时器
	 */
	private void stopReadOverTimer() {
		if (null != readOverTimer) {
			readOverTimer.purge();
			readOverTimer.cancel();
			readOverTimer = null;

			readOverTask.cancel();
			readOverTask = null;
		}
	}

	/**
	 * 启用广播接收器.
	 */
	private void registerBroadcastReceiver(IntentFilter intentFilter) {
		context.registerReceiver(stateChangeReceiver, intentFilter);
	}

	/**
	 * 释放广播接收器.
	 */
	private void unRegisterBroadcastReceiver() {
		context.unregisterReceiver(stateChangeReceiver);
	}

	/**
	 * 启动定时器.
	 */
	private void startTimeOutTimer(TimerTask timeOutTimerTask, int delayTime) {
		this.stopTimeOutTimer();
		this.timeOutTimer = new Timer("TIMER_BLE_TIMEOUT");
		this.timeOutTimer.schedule(timeOutTimerTask, delayTime);
	}

	/**
	 * 关闭定时器，为防止startTimeOutTimer的积累.
	 */
	private void stopTimeOutTimer() {
		if (null != this.timeOutTimer) {
			this.timeOutTimer.purge();
			this.timeOutTimer.cancel();
			this.timeOutTimer = null;
		}
	}

	private IntentFilter connectedFilter = null;
	private IntentFilter disConnectedFilter = null;

	/**
	 * 命令的状态监听接口
	 * 
	 */
	public interface OnCommondStateListener {

		/**
		 * 收到设备返回函数
		 */
		public void onRead(Commond cmd);

		/**
		 * 写入数据超时
		 */
		public void onTimeOut();

	}
}
