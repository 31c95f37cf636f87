/*
 * Stores lookup entries in the TsLookupDao table, with each row tagged by a classify column that
 * separates rows marked "exp" from rows marked "ts". replaceAll merges the lists selected by a
 * TsLookup's flags into one list, clears the table, and writes the list in a transaction.
 * getExpenseLookups and getTsLookups each read back the rows for one classify value as Lookup
 * objects. Every method gets its handle from the shared CommonDbHelper and closes it when
 * finished.
 */
package com.dorrafen.psa.dao.contact;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrafen.psa.database.CommonDbHelper;
import com.dorrafen.psa.model.tslookup.Lookup;
import com.dorrafen.psa.model.tslookup.TsLookup;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class TsLookupDao {

	private CommonDbHelper dbHelper;
	private String tag = "TsLookupDao";

	public TsLookupDao(Context context) {
		dbHelper = CommonDbHelper.getInstance(context);
	}

	@SuppressLint("DefaultLocale")
	public List<Lookup> getExpenseLookups() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<Lookup> list = new ArrayList<Lookup>();
		if (db.isOpen()) {
			String exp = "exp";
			Cursor cursor = db.rawQuery("select * from TsLookupDao where classify= ?", new String[] { exp });
			if (cursor.moveToFirst()) {
				do {
					String mark = cursor.getString(cursor.getColumnIndex("mark"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String key = cursor.getString(cursor.getColumnIndex("ky"));
					String value = cursor.getString(cursor.getColumnIndex("ve"));
					String security = cursor.getString(cursor.getColumnIndex("security"));
					String classify = cursor.getString(cursor.getColumnIndex("classify"));
					String deftxt = cursor.getString(cursor.getColumnIndex("deftxt"));
					list.add(new Lookup(mark, name, security, key, value, classify, deftxt));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return list;
	}
	
	@SuppressLint("DefaultLocale")
	public List<Lookup> getTsLookups() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<Lookup> list = new ArrayList<Lookup>();
		if (db.isOpen()) {
			String exp = "ts";
			Cursor cursor = db.rawQuery("select * from TsLookupDao where classify= ?", new String[] { exp });
			if (cursor.moveToFirst()) {
				do {
					String mark = cursor.getString(cursor.getColumnIndex("mark"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String key = cursor.getString(cursor.getColumnIndex("ky"));
					String value = cursor.getString(cursor.getColumnIndex("ve"));
					String security = cursor.getString(cursor.getColumnIndex("security"));
					String classify = cursor.getString(cursor.getColumnIndex("classify"));
					String deftxt = cursor.getString(cursor.getColumnIndex("deftxt"));
					list.add(new Lookup(mark, name, security, key, value, classify, deftxt));
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}
		return list;
	}
	

	public void replaceAll(TsLookup tsLookup) {
		Long startTime  = System.currentTimeMillis();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from TsLookupDao", null);

		// The DELETE is issued before beginTransaction, so a later rollback of the inserts does
		// not restore the old rows.
		if (cursor.getCount() > 0 && db.isOpen()) {
			db.execSQL("DELETE FROM TsLookupDao");
		}

		db.beginTransaction();
		try {
			// A list is included only when its matching flag is set, in the fixed order txtop1,
			// txtop2, txtop3, below4, then the three _exp lists. For example, with only isTp2 and
			// isTp1_exp true, the txtop2 entries are inserted first and the txtop1_exp entries
			// follow.
			List<Lookup> lookups = new ArrayList<Lookup>();
			if (tsLookup.isTp1())
				lookups.addAll(tsLookup.getTxtop1());
			if (tsLookup.isTp2())
				lookups.addAll(tsLookup.getTxtop2());
			if (tsLookup.isTp3())
				lookups.addAll(tsLookup.getTxtop3());
			if (tsLookup.isB4())
				lookups.addAll(tsLookup.getBelow4());
			if (tsLookup.isTp1_exp())
				lookups.addAll(tsLookup.getTxtop1_exp());
			if (tsLookup.isTp2_exp())
				lookups.addAll(tsLookup.getTxtop2_exp());
			if (tsLookup.isTp3_exp())
				lookups.addAll(tsLookup.getTxtop3_exp());

			for (int i = 0; i < lookups.size(); i++) {
				Lookup lookup = lookups.get(i);
				ContentValues values = new ContentValues();
				// mark and classify are stored as given, possibly null, while the other text
				// columns turn null into an empty string. Because the getters filter on classify,
				// a row whose classify is neither "exp" nor "ts" is stored but never read back by
				// them.
				values.put("mark", lookup.getMark());
				values.put("name", lookup.getName() == null ? "" : lookup.getName());
				values.put("security", lookup.getSecurity() == null ? "" : lookup.getSecurity());
				values.put("ky", lookup.getKey() == null ? "" : lookup.getKey());
				values.put("ve", lookup.getValue() == null ? "" : lookup.getValue());
				values.put("classify", lookup.getClassify());
				values.put("deftxt", lookup.getDeftxt() == null ? "" : lookup.getDeftxt());
				long insertOk = db.insert("TsLookupDao", null, values);// 执行插入操作
				if (insertOk > 0)
					Logger.getLogger(tag).log("insertOk*i=" + i);
			}
			
			Long endTime  = System.currentTimeMillis();
			Logger.getLogger(tag).log("Time=" + (endTime - startTime));

			// An exception from any addAll or insert skips this line, so endTransaction rolls back
			// the whole batch. Unlike the other caches, no CommonUtils timestamp call is made in
			// either case.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.getLogger(tag).log("e.getMessage()=" + e.getMessage());
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}

		// The time logged here covers the delete, the transaction and closing the database.
		Long endTime  = System.currentTimeMillis();
		Logger.getLogger(tag).log("insertUseTime=" + (endTime - startTime));
	}
}
