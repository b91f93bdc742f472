/*
 * Maps BRCDevice objects to and from the brc_device_t table for the shared DbDao operations.
 * getContentValues feeds save and update, while getColumns and parseFromCursor serve query.
 * Columns are looked up by name, so their order in getColumns need not match the table.
 */
package com.ralrelia.brc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrelia.brc.model.BRCDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * BRC设备DAO
 * @ClassName:        BRCDeviceDao 
 */
public class BRCDeviceDao extends DbDao {

	public BRCDeviceDao(Context context) {
		super(context);
	}
	
	@Override
	protected String getTableName() {
		return "brc_device_t";
	}

	@Override
	protected ContentValues getContentValues(Object obj) {
		// A null obj passes the cast and yields empty ContentValues; an object of another type
		// throws ClassCastException.
		BRCDevice device = (BRCDevice) obj;
		ContentValues cv = new ContentValues();
		if(obj != null){
			cv.put("deviceName", device.getDeviceName());
			cv.put("deviceCode", device.getDeviceCode());
			cv.put("brcDeviceId", device.getBrcDeviceId());
			cv.put("wifiSsid", device.getWifiSsid());
			cv.put("isOnline", device.getIsOnline());
		}
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "_id", "deviceName", "deviceCode", "brcDeviceId", "wifiSsid", "isOnline"};
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List parseFromCursor(Cursor cursor) {
		List deviceList = null;
		// A null or closed cursor yields null instead of a list; an empty cursor yields an empty
		// list, because isAfterLast is already true after moveToFirst.
		if (cursor != null && !cursor.isClosed()) {
			deviceList = new ArrayList<BRCDevice>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				BRCDevice device = new BRCDevice();
				device.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				device.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
				device.setDeviceCode(cursor.getString(cursor.getColumnIndex("deviceCode")));
				// brcDeviceId is stored in a varchar column but read back with getInt, while
				// isOnline is read as a string.
				device.setBrcDeviceId(cursor.getInt(cursor.getColumnIndex("brcDeviceId")));
				device.setWifiSsid(cursor.getString(cursor.getColumnIndex("wifiSsid")));
				device.setIsOnline(cursor.getString(cursor.getColumnIndex("isOnline")));
				cursor.moveToNext();
				deviceList.add(device);
			}
		}
		return deviceList;
	}
}
