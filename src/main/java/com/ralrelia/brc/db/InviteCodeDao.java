/*
 * Maps InviteCode objects to and from the inviteCode_t table for the shared DbDao operations.
 * getContentValues supplies the values for save and update, and getColumns with parseFromCursor
 * turns query results back into objects. The _id column is only read, so SQLite assigns it on
 * insert.
 */
package com.ralrelia.brc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralrelia.brc.model.InviteCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请码DAO 
 * @ClassName:        InviteCodeDao 
 */
public class InviteCodeDao extends DbDao {
	
	public InviteCodeDao(Context context) {
		super(context);
	}

	@Override
	protected String getTableName() {
		return "inviteCode_t";
	}

	@Override
	protected ContentValues getContentValues(Object obj) {
		// A null obj passes the cast and yields empty ContentValues; an object of another type
		// throws ClassCastException.
		InviteCode code = (InviteCode) obj;
		ContentValues cv = new ContentValues();
		if(obj != null){
			cv.put("inviteCode", code.getInviteCode());
			cv.put("deviceCode", code.getDeviceCode());
			cv.put("brcInviteId", code.getBrcInviteId());
		    cv.put("brcOwnerName", code.getBrcOwnerName());
		    cv.put("use_effec_day", code.getUse_effec_day());
		    cv.put("brcDeviceId", code.getBrcDeviceId());
		    cv.put("wifiSsid", code.getWifiSsid());
		}
		return cv;
	}

	@Override
	protected String[] getColumns() {
		return new String[] { "_id", "inviteCode", "deviceCode", "brcInviteId", "brcOwnerName", "use_effec_day", "brcDeviceId", "wifiSsid"};
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List parseFromCursor(Cursor cursor) {
		List codeList = null;
		// A null or closed cursor yields null; an empty cursor yields an empty list, because
		// isAfterLast is already true after moveToFirst.
		if (cursor != null && !cursor.isClosed()) {
			codeList = new ArrayList<InviteCode>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				InviteCode inviteCode = new InviteCode();
				inviteCode.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				inviteCode.setInviteCode(cursor.getString(cursor.getColumnIndex("inviteCode")));
				inviteCode.setDeviceCode(cursor.getString(cursor.getColumnIndex("deviceCode")));
				inviteCode.setBrcInviteId(cursor.getInt(cursor.getColumnIndex("brcInviteId")));
				inviteCode.setBrcOwnerName(cursor.getString(cursor.getColumnIndex("brcOwnerName")));
				// use_effec_day is kept as a string in both directions, while brcInviteId and
				// brcDeviceId, stored in varchar columns, are read with getInt.
				inviteCode.setUse_effec_day(cursor.getString(cursor.getColumnIndex("use_effec_day")));
				inviteCode.setBrcDeviceId(cursor.getInt(cursor.getColumnIndex("brcDeviceId")));
				inviteCode.setWifiSsid(cursor.getString(cursor.getColumnIndex("wifiSsid")));
				
				cursor.moveToNext();
				codeList.add(inviteCode);
			}
		}
		return codeList;
	}

}
