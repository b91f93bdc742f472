/*
 * Opens izhihuicheng.db at version 11 and creates the three tables the DAOs use. Each DAO builds
 * its own helper with a null cursor factory.
 */
package com.ralrelia.brc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类 
 * @ClassName:        SqliteHelper 
 */
public class SqliteHelper extends SQLiteOpenHelper{
	
	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "izhihuicheng.db";
	/**
	 * 数据库版本号
	 */
	public static final int DB_VERSION = 11;

	public SqliteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DB_NAME, factory, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//BRC设备表
		db.execSQL("CREATE TABLE IF NOT EXISTS brc_device_t(_id integer primary key,deviceName varchar,deviceCode varchar,brcDeviceId varchar,isOnline varchar,wifiSsid varchar)");
		//邀请码表
		db.execSQL("CREATE TABLE IF NOT EXISTS inviteCode_t(_id integer primary key,inviteCode varchar,deviceCode varchar,brcInviteId varchar,brcOwnerName varchar,use_effec_day varchar,brcDeviceId varchar,wifiSsid varchar)");
		//共享邀请码表
		db.execSQL("CREATE TABLE IF NOT EXISTS brc_sinvitecode_t(_id integer primary key,sDeviceCode varchar,sInviteCode varchar,sBrcInviteId varchar,activate_date varchar,sBrcOwnerName varchar,sBrcDeviceId varchar,use_effec_day varchar,sIsOnline varchar,sWifiSsid varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//BRC设备表
		db.execSQL("DROP TABLE IF EXISTS brc_device_t");
		// Recreates brc_device_t empty and skips the two tables that still exist.
		onCreate(db);
	}

}
