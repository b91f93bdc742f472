/*
 * Reports onConnFaild when run; BLEAdmin schedules it to end a wait for Bluetooth to turn on.
 */
package com.ralrelia.brc.ble;

import java.util.TimerTask;

public class OpenTimeOutTimerTask extends TimerTask
{
	OnBLEStateListener onBLEStateListener = null;
	
	public OpenTimeOutTimerTask(OnBLEStateListener onBLEStateListener)
	{
		this.onBLEStateListener = onBLEStateListener;
	}

	@Override
	public void run() 
	{
		onBLEStateListener.onConnFaild();
	}

}
