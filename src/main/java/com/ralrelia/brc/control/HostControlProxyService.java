/*
 * Each bind returns the same HostControl, created in onCreate; the status poll runs on the Timer's
 * own thread until onDestroy cancels it.
 */
package com.ralrelia.brc.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrelia.brc.RalreliaApplication;
import com.ralrelia.brc.utils.L;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主机服务：onBind返回HostControl；每500ms检查连接状态，变化时发送 "com.svse.ui" 粘性广播，
 * 之后才注册的界面（如启动后才打开的首页）也能收到当前状态
 */
public class HostControlProxyService extends Service {
	private HostControl hostControl;
	private Timer statuTimer;
	/**
	 * Starts at 0, so a status of 0 is not broadcast until some other value has been seen first.
	 */
	private int lastStatu = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		hostControl = new HostControl(this);
		statuTimer = new Timer();
		statuTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				int statu = RalreliaApplication.updateConnetStatuUI;
				if (statu != lastStatu) {
					lastStatu = statu;
					L.i("连接状态变化:" + statu);
					Intent intent = new Intent("com.svse.ui");
					// The status travels as a string extra; for example, 3 becomes "type" = "3".
					intent.putExtra("type", String.valueOf(statu));
					sendStickyBroadcast(intent);
				}
			}
		}, 500, 500);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return hostControl;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops the timer thread, so no broadcasts are sent after the service is gone.
		statuTimer.cancel();
		super.onDestroy();
	}
}
