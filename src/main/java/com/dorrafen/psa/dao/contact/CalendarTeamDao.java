/*
 * Stores an employee-to-name mapping in the calendarteam table through the shared CommonDbHelper.
 * replaceAll empties the table and bulk-inserts a map, getAll reads the rows back into a HashMap
 * keyed by employee, and clear deletes every row. Each method closes the database it obtained once
 * it is done with it.
 */
package com.dorrafen.psa.dao.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dorrafen.psa.database.CommonDbHelper;
import com.dorrafen.psa.tool.Logger;

import java.util.HashMap;
import java.util.Map;

public class CalendarTeamDao {

	private CommonDbHelper dbHelper;
	private String tag = "CalendarTeamDao";

	public CalendarTeamDao(Context context) {
		dbHelper = CommonDbHelper.getInstance(context);
	}

	/**
	 * Replaces the whole table with the map's entries. The count query only decides whether a
	 * DELETE is needed, and that DELETE runs before beginTransaction, so it takes effect on its
	 * own. For a map {"e1":"x", null:"y"}, only the row (e1, x) is inserted.
	 */
	public void replaceAll(Map<String, String> map) {
		Long startTime  = System.currentTimeMillis();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from calendarteam", null);
		if (cursor.getCount() > 0 && db.isOpen()) {
			db.execSQL("DELETE FROM calendarteam");
		}

		// One compiled statement is reused for every row, with both parameters rebound on each
		// pass so nothing from the previous entry carries over.
		SQLiteStatement statement = db.compileStatement("insert into calendarteam(employee,empname) values(?,?)");
		db.beginTransaction();
		Long insertCount = 0l;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey() != null) {
				statement.bindString(1, entry.getKey());
				if (entry.getValue() != null) {
					statement.bindString(2, entry.getValue());
				} else {
					// A null value is stored as SQL NULL rather than skipped.
					statement.bindNull(2);
				}
				// executeInsert returns the new row id, or -1 on failure. After the loop
				// insertCount holds the id from the last insert, or 0 when the map was empty.
				insertCount = statement.executeInsert();
			}
		}
		// Marking success before endTransaction commits all the inserts together.
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();

		Long endTime  = System.currentTimeMillis();
		Logger.getLogger(tag).log("insertUseTime=" + (endTime - startTime));
		Logger.getLogger(tag).log("insertCount=" + insertCount);
	}

	@SuppressLint("DefaultLocale")
	public Map<String, String> getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, String> map = new HashMap<String, String>();
		// If the same employee appears in two rows, the row read later overwrites the earlier one
		// in the map.
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from calendarteam", null);
			if (cursor.moveToFirst()) {
				do {
					String employee = cursor.getString(cursor.getColumnIndex("employee"));
					String empname = cursor.getString(cursor.getColumnIndex("empname"));
					map.put(employee, empname);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return map;
	}

	/**
	 * Removes every row but keeps the table itself.
	 */
	public void clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("DELETE FROM calendarteam");
		}
		if (db != null)
			db.close();
	}
}
