/*
 * Caches downloaded resource JSON as key/value rows in the resourceCache table. replaceAll swaps
 * the whole table for a new map, reports success as a boolean, and records the outcome under
 * ResourceCacheTime through CommonUtils. getAll reads the rows back into a HashMap. clear and
 * clearAndResetTime both delete every row, and clearAndResetTime also calls saveSetting on
 * ResourceCacheTime.
 */
package com.dorrafen.psa.dao.contact;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.dorrafen.psa.database.CommonDbHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.HashMap;
import java.util.Map;

public class ResourceCacheDao implements BaseColumns {

	private CommonDbHelper dbHelper;
	private String tag = "ResourceCacheDao";

	public ResourceCacheDao(Context context) {
		dbHelper = CommonDbHelper.getInstance(context);
	}

	/**
	 * 缓存资源下载的json数据
	 * @param users
	 */
	public boolean replaceAll(Map<String, String> users) {
		boolean insert = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Unlike the other replaceAll methods, this one begins the transaction before the DELETE.
		// A caught insert exception therefore rolls back the delete too, and the previous cache
		// rows remain.
		db.beginTransaction();
	    Cursor cursor = db.rawQuery("select * from resourceCache", null);
	    if (cursor.getCount() > 0 && db.isOpen()) {
            db.execSQL("DELETE FROM resourceCache");
        }
		try {
			int i = 0;
			for (Map.Entry<String, String> entry : users.entrySet()) {
				// Null keys are skipped entirely, and null values are stored as empty strings.
				if (entry.getKey() != null) {
					ContentValues values = new ContentValues();
					values.put("key", entry.getKey());
					values.put("value", entry.getValue() == null ? "" : entry.getValue());
					long insertOk = db.insert("resourceCache", null, values);//执行插入
					if (insertOk > 0)
						Logger.getLogger(tag).log("insertOk*i=" + i);
				}
			}
			db.setTransactionSuccessful();
			CommonUtils.saveEmployeeDate("ResourceCacheTime");
			// true is returned only when the loop finished without an exception. Individual
			// inserts that return -1 do not change the result.
			insert = true;
		} catch (Exception e) {
			// 如果报错时间置为0
			CommonUtils.saveSetting("ResourceCacheTime");
			Logger.getLogger(tag).log("e.getMessage()=" + e.getMessage());
		} finally {
			db.endTransaction();
			db.close();
		}
		return insert;
	}

	/**
	 * 清空所有资源下载缓存的数据
	 * 
	 */
	public void clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("DELETE FROM resourceCache");
		}
		if (db != null)
			db.close();
	}

	@SuppressLint("DefaultLocale")
	public Map<String, String> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, String> map = new HashMap<String, String>();
		// When the handle is not open, an empty map is returned and neither a cursor nor the
		// database is touched further.
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from resourceCache", null);
			if (cursor.moveToFirst()) {
				do {
					String key = cursor.getString(cursor.getColumnIndex("key"));
					String value = cursor.getString(cursor.getColumnIndex("value"));
					map.put(key, value);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return map;
	}

	/**
	 * 清空所有资源下载缓存的数据，并把时间置为0
	 * 
	 */
	public void clearAndResetTime() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("DELETE FROM resourceCache");
		}
		if (db != null)
			db.close();

		// This is called after the database is closed, whether or not the DELETE ran.
		CommonUtils.saveSetting("ResourceCacheTime");
	}
}
