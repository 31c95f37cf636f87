/*
 * Keeps a string-to-string lookup cache in the ChooseTableDao table, with keys in column lu_mark
 * and values in column ve. replaceAll deletes the old rows and inserts the given map inside a
 * transaction. It then calls CommonUtils with the key COOKINAME_CHOOSETABLE: saveEmployeeDate on
 * success, or saveSetting when an insert throws. getAll rebuilds the map from the table and clear
 * empties it, and each opens and closes its own database handle.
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

public class ChooseTableDao {

	private CommonDbHelper dbHelper;
	private String tag = "LookupDao";

	public ChooseTableDao(Context context) {
		dbHelper = CommonDbHelper.getInstance(context);
	}

	/**
	 * 清空表里面的所有数据
	 */
	public void clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("DELETE FROM ChooseTableDao");
		}
		if (db != null)
			db.close();
	}

	/**
	 * The cursor is opened before the isOpen check, so it is closed whatever the check decides.
	 * When two rows share an lu_mark, the later row overwrites the earlier one in the map.
	 */
	public HashMap<String, String> getAll() throws SQLException {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from ChooseTableDao", null);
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
		Cursor cursor = db.rawQuery("select * from ChooseTableDao", null);

		// The DELETE runs before beginTransaction, so the old rows are gone even if the inserts
		// below roll back.
		if (cursor.getCount() > 0 && db.isOpen()) {
			db.execSQL("DELETE FROM ChooseTableDao");
		}

		db.beginTransaction();
		try {
			for (Map.Entry<String, String> entry : users.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("lu_mark", entry.getKey());
				// A null value is stored as an empty string, so getAll later returns "" for it.
				// The key is put unchanged, even when it is null.
				values.put("ve", entry.getValue() == null ? "" : entry.getValue());
				long insertOk = db.insert("ChooseTableDao", null, values);// 执行插入操作
				if (insertOk > 0)
					Logger.getLogger(tag).log("insertOk*insert=" + insertOk);
				Logger.getLogger(tag).log("key= " + entry.getKey() + " and value= " + entry.getValue());
			}

			Long endTime  = System.currentTimeMillis();
			Logger.getLogger(tag).log("Time=" + (endTime - startTime));

			// This is reached only when no insert threw. db.insert reports a failed row as -1
			// rather than throwing, so such a row is skipped by the log check without aborting the
			// batch.
			db.setTransactionSuccessful();
			CommonUtils.saveEmployeeDate("COOKINAME_CHOOSETABLE");
		} catch (Exception e) {
			CommonUtils.saveSetting("COOKINAME_CHOOSETABLE");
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
