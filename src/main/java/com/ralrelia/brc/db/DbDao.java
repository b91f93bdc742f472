/*
 * Base for the table DAOs: subclasses supply the table name, the object-to-ContentValues mapping,
 * the column list and the cursor-to-list mapping, and this class runs insert, update, delete and
 * query with them. Every operation calls openDatabase and then close, so each runs in its own
 * transaction on a freshly opened writable database that is committed and closed before the method
 * returns.
 */
package com.ralrelia.brc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrelia.brc.utils.L;

import java.util.List;

/**
 * 数据库DAO对象
 * @ClassName:        DbDao 
 */
public abstract class DbDao{

	protected SQLiteDatabase db = null;
	protected SqliteHelper dbHelper = null;
	protected Context context = null;

	public DbDao(Context context) {
		this.context = context;
		dbHelper = new SqliteHelper(context, null);
	}

	// 保存一条记录
	public long save(Object obj) {
		openDatabase();
		// "id" is passed as the null-column hack, which SQLite uses only when the values are
		// empty; insert returns the new row id, or -1 on failure.
		long id = db.insert(getTableName(), "id", getContentValues(obj));
		L.i("save.id=" + id);
		close();
		return id;// 返回该行ID

	}

	// 删除记录
	public long del(String whereClause, String[] whereArgs) {
		openDatabase();
		// Returns the number of rows deleted, not a row id; update below likewise returns a row
		// count.
		long id = db.delete(getTableName(), whereClause, whereArgs);
		close();
		return id;
	}

	// 更新记录
	public long update(Object obj, String whereClause, String[] whereArgs) {
		openDatabase();
		long id = db.update(getTableName(), getContentValues(obj), whereClause, whereArgs);
		close();
		return id;
	}

	// 查询所有记录
	public List queryAll() {
		// "1=1" matches every row, and the highest _id comes first.
		return query("1=1", null, null, null, "_id DESC");
	}

	// 查询记录
	public List query(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		openDatabase();

		Cursor cursor = db.query(getTableName(), getColumns(), selection,selectionArgs, groupBy, having, orderBy);

		// The cursor must be parsed before it and the database are closed, since parsing reads
		// values from it.
		List list = parseFromCursor(cursor);
		L.i("query.size=" + list.size());

		cursor.close();
		close();
		return list;
	}

	/**
	 * 打开数据库
	 * @Title:            openDatabase 
	 */
	public void openDatabase() {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
	}
	
	/**
	 * 关闭数据库
	 * @Title:            close 
	 */
	public void close(){
		// Marking the transaction successful before ending it commits the work; without this call
		// endTransaction would roll it back.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 清空数据
	 * @Title:            clearData 
	 */
	public void clearData() {
		openDatabase();

		db.delete(getTableName(), "1=1", null);

		close();
	}

	/**
	 * 获取表名称
	 * @return
	 * @return String 
	 */
	protected abstract String getTableName();

	// 返回字段的值
	protected abstract ContentValues getContentValues(Object obj);

	// 返回查询获得的字段结果数据
	protected abstract String[] getColumns();

	// 从记录Cursor 得到List对象
	protected abstract List parseFromCursor(Cursor cursor);
}
