/*
 * Maps SInviteCode objects to and from the brc_sinvitecode_t table for the shared DbDao
 * operations. getContentValues supplies the values for save and update, and getColumns with
 * parseFromCursor turns query results back into objects. Every field name here carries an s prefix
 * except activate_date and use_effec_day, and the column names must match the CREATE TABLE in
 * SqliteHelper exactly.
 */
package com.ralrelia.brc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrelia.brc.model.SInviteCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享邀请码DAO
 * @ClassName:        SInviteCodeDao 
 */
public class SInviteCodeDao extends DbDao{

	public SInviteCodeDao(Context context) {
		super(context);
	}
	
	@Override
	protected String getTableName() {
		return "brc_sinvitecode_t";
	}

	@Override
	protected ContentValues getContentValues(Object obj) {
		// A null obj passes the cast and yields empty ContentValues; an object of another type
		// throws ClassCastException.
		SInviteCode sinvite = (SInviteCode) obj;
		ContentValues cv = new ContentValues();
		if(obj != null){
			cv.put("sDeviceCode", sinvite.getsDeviceCode());
			cv.put("sInviteCode", sinvite.getsInviteCode());
			cv.put("sBrcInviteId", sinvite.getsBrcInviteId());
		    cv.put("activate_date", sinvite.getActivate_date());
		    cv.put("sBrcOwnerName", sinvite.getsBrcOwnerName());
		    cv.put("sBrcDeviceId", sinvite.getsBrcDeviceId());
		    cv.put("use_effec_day", sinvite.getUse_effec_day());
		    cv.put("sWifiSsid", sinvite.getsWifiSsid());
		    cv.put("sIsOnline", sinvite.getsIsOnline());
		}
		return cv;
	}

	@Override
	protected String[] getColumns() {
		// sIsOnline comes before sWifiSsid here, unlike the table, which is harmless because
		// parseFromCursor looks each column up by name.
		return new String[] { "_id", "sDeviceCode", "sInviteCode", "sBrcInviteId", "activate_date", "sBrcOwnerName", "sBrcDeviceId", "use_effec_day", "sIsOnline", "sWifiSsid"};
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List parseFromCursor(Cursor cursor) {
		List sinviteList = null;
		// A null or closed cursor yields null; an empty cursor yields an empty list, because
		// isAfterLast is already true after moveToFirst.
		if (cursor != null && !cursor.isClosed()) {
			sinviteList = new ArrayList<SInviteCode>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SInviteCode sinvite = new SInviteCode();
				sinvite.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				sinvite.setsDeviceCode(cursor.getString(cursor.getColumnIndex("sDeviceCode")));
				sinvite.setsInviteCode(cursor.getString(cursor.getColumnIndex("sInviteCode")));
				sinvite.setsBrcInviteId(cursor.getInt(cursor.getColumnIndex("sBrcInviteId")));
				// activate_date and use_effec_day stay strings, while sBrcInviteId and
				// sBrcDeviceId, stored in varchar columns, are read with getInt.
				sinvite.setActivate_date(cursor.getString(cursor.getColumnIndex("activate_date")));
				sinvite.setsBrcOwnerName(cursor.getString(cursor.getColumnIndex("sBrcOwnerName")));
				sinvite.setsBrcDeviceId(cursor.getInt(cursor.getColumnIndex("sBrcDeviceId")));
				sinvite.setUse_effec_day(cursor.getString(cursor.getColumnIndex("use_effec_day")));
				sinvite.setsWifiSsid(cursor.getString(cursor.getColumnIndex("sWifiSsid")));
				sinvite.setsIsOnline(cursor.getString(cursor.getColumnIndex("sIsOnline")));
				
				cursor.moveToNext();
				sinviteList.add(sinvite);
			}
		}
		return sinviteList;
	}

}
