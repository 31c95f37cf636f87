/*
 * Caches a string-to-string lookup map in the LookupDao table, using column lu_mark for keys and
 * ve for values. replaceAll clears the table and then writes the new map inside a transaction.
 * Afterwards it calls CommonUtils under the key LookupCacheTime: saveEmployeeDate when the batch
 * commits, saveSetting when an insert throws. getAll reads the rows back into a HashMap, and clear
 * deletes them all.
 */
package com.dorrafen.psa.dao.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorrafen.psa.database.CommonDbHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.HashMap;
import java.util.Map;

public class LookupDao {

	private CommonDbHelper dbHelper;
	private String tag = "LookupDao";

	public LookupDao(Context context) {
		dbHelper = CommonDbHelper.getInstance(context);
	}

	/**
	 * 清空表里面的所有数据
	 */
	public void clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("DELETE FROM LookupDao");
		}
		if (db != null)
			db.close();
	}

	/**
	 * Both the cursor and the database are closed after the isOpen check, since both were obtained
	 * before it. A repeated lu_mark keeps only the value from the last row read.
	 */
	public HashMap<String, String> getAll() throws SQLException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from LookupDao", null);
		HashMap<String, String> map = new HashMap<String, String>();
		if (db.isOpen()) {
			if (cursor.moveToFirst()) {
				do {
					String culture = cursor.getString(cursor.getColumnIndex("lu_mark"));
					String value = cursor.getString(cursor.getColumnIndex("ve"));
					map.put(culture, value);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		db.close();
		return map;
	}

	/**
	 * replace all table values
	 * 
	 * @param users
	 */
	public void replaceAll(HashMap<String, String> users) {
		Long startTime  = System.currentTimeMillis();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from LookupDao", null);

		// This delete is issued outside the transaction started below, so it is not undone when
		// the inserts fail.
		if (cursor.getCount() > 0 && db.isOpen()) {
			db.execSQL("DELETE FROM LookupDao");
		}

		db.beginTransaction();
		try {
			for (Map.Entry<String, String> entry : users.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("lu_mark", entry.getKey());
				// Null values become empty strings, while null keys are passed to the insert
				// unchanged.
				values.put("ve", entry.getValue() == null ? "" : entry.getValue());
				long insertOk = db.insert("LookupDao", null, values);// 执行插入操作
				if (insertOk > 0)
					Logger.getLogger(tag).log("insertOk*insert=" + insertOk);
				Logger.getLogger(tag).log("key= " + entry.getKey() + " and value= " + entry.getValue());
			}

			Long endTime  = System.currentTimeMillis();
			Logger.getLogger(tag).log("Time=" + (endTime - startTime));

			// A row whose insert returns -1 does not stop the batch. Only a thrown exception
			// prevents this commit.
			db.setTransactionSuccessful();
			CommonUtils.saveEmployeeDate("LookupCacheTime");
		} catch (Exception e) {
			CommonUtils.saveSetting("LookupCacheTime");
			Logger.getLogger(tag).log("e.getMessage()=" + e.getMessage());
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}

		Long endTime  = System.currentTimeMillis();
		Logger.getLogger(tag).log("insertUseTime=" + (endTime - startTime));
	}
}
