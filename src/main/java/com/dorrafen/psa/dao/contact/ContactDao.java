/*
 * Stores and reads contact records in the contactbook table of the shared database, mapping each
 * row to and from C_Model_ContantMain. Every public method stores a handle from the singleton
 * helper in the database field and closes it before returning. rawQueryContacts and
 * queryAllOrdered read that field without opening it, so they only work after a caller has set it
 * and before it is closed. Reads filter by source through the fromfrom column, where "100" selects
 * every row, and writes store status as "0".
 */
package com.dorrafen.psa.dao.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrafen.psa.activity.contant.C_Model_ContantMain;
import com.dorrafen.psa.database.CommonDbHelper;
import com.dorrafen.psa.tool.CommonUtils;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {

	private String logTag = "C_SQLData";

	/**
	 * Handle last opened by a public method; the cursor helpers read from this field instead of
	 * opening their own.
	 */
	private SQLiteDatabase database;

	private CommonDbHelper dbHelper;

	public ContactDao(Context context) {

		dbHelper = CommonDbHelper.getInstance(context);

	}

	/**
	 * Inserts every contact in one transaction, so a failure partway rolls back all rows and
	 * returns false. CONFLICT_REPLACE makes a row that violates a uniqueness constraint replace
	 * the old row instead of failing. On commit, "contantTime" is passed to
	 * CommonUtils.saveEmployeeDate; on an exception it goes to CommonUtils.saveSetting. An empty
	 * list still commits and returns true, while a null list throws before the transaction begins.
	 */
	public boolean saveContacts(List<C_Model_ContantMain> list) {
		boolean flag = false;

		Logger.getLogger(logTag).debug("C_SQLData==list==" + list.size());

		Long startTime = System.currentTimeMillis();
		database = dbHelper.getWritableDatabase();

		database.beginTransaction();

		try {
			ContentValues i;
			for (int j = 0; j < list.size(); j++) {

				Logger.getLogger(logTag).debug(
						"C_SQLData==insertOk==getStatus==0");

				i = new ContentValues();

				i.put("contactid", list.get(j)
						.getContactid());

				i.put("contactname", list.get(j)
						.getContactname());
				i.put("mobilephone", list.get(j)
						.getMobilephone());
				i.put("telephone", list.get(j)
						.getTelephone());
				// The model's compname is stored in the notes column and its notes value in
				// notesnotes; the readers below reverse this mapping.
				i.put("notes", list.get(j).getCompname());
				i.put("firstName", list.get(j)
						.getFirstName());
				// Status is written as "0" whatever the model's own status is.
				i.put("status", "0");
				i.put("lstupdate", list.get(j)
						.getLstupdate());
				i.put("email", list.get(j).getEmail());
				i.put("directorname",
						list.get(j).getDirectorname());
				i.put("perstate", list.get(j).getPerstate());
				i.put("notesnotes", list.get(j).getNotes());
				i.put("fromfrom", list.get(j).getFrom());
				if (database.insertWithOnConflict("contactbook", null,
						i, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
					Logger.getLogger(logTag).debug(
							"C_SQLData==insertOk==" + j);
				}

			}
			long endTime = System.currentTimeMillis();

			Logger.getLogger(logTag).debug("Time=" + (endTime - startTime));
			// Success is marked only after every row was inserted; endTransaction in finally then
			// commits or rolls back.
			database.setTransactionSuccessful();
			CommonUtils.saveEmployeeDate("contantTime");
			flag = true;
		} catch (Exception e) {
			CommonUtils.saveSetting("contantTime");
			Logger.getLogger(logTag).debug("e.getMessage()=" + e.getMessage());
		} finally {
			database.endTransaction();
			database.close();
		}
		long endTime1 = System.currentTimeMillis();
		long inserTime = endTime1 - startTime;
		Logger.getLogger(logTag).debug("...insertUseTime......=" + inserTime);
		return flag;

	}

	/**
	 * Returns contacts in table order: every row when from is "100", otherwise only rows whose
	 * fromfrom equals from exactly. For example, from "2" keeps a row with fromfrom "2" and drops
	 * one with "1". The result is never null, and an empty table gives an empty list.
	 */
	public List<C_Model_ContantMain> queryContacts(String from) throws SQLException {
		long first = System.currentTimeMillis();
		Logger.getLogger(logTag).debug("C_SQLData==endTime==" + first);
		database = dbHelper.getWritableDatabase();

		List<C_Model_ContantMain> sstocks = new ArrayList<C_Model_ContantMain>();

		// Null selects the default full-table query. This call must come after database is
		// assigned above, because the helper reads that field.
		Cursor cursor = rawQueryContacts(null);
		if (cursor.moveToFirst()) {
			do {
                if (TextUtils.equals("100", from)) {
					C_Model_ContantMain sstockMain = cursorToLeaveType(cursor);
					sstocks.add(sstockMain);
				} else if (TextUtils.equals(from,cursor.getString(cursor
                        .getColumnIndex("fromfrom")))) {
					C_Model_ContantMain sstockMain = cursorToLeaveType(cursor);
					sstocks.add(sstockMain);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();
		long end = System.currentTimeMillis();
		Logger.getLogger(logTag).debug("C_SQLData==selectOverTime=" + end);
		Logger.getLogger(logTag).debug("C_SQLData==select-list="+ sstocks.size());
		return sstocks;
	}

	/**
	 * Looks up one contact by contactid and copies the first matching row. When nothing matches it
	 * returns a new model with no fields set, never null, so callers must check a field such as
	 * the id to detect a miss.
	 */
	public C_Model_ContantMain findContact(String id) {
		// 获取数据库的引用
		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from contactbook where contactid=  ?",
				new String[] { id });
		C_Model_ContantMain contantMain = new C_Model_ContantMain();
		if (cursor.moveToFirst()) {
			contantMain.setContactid(cursor.getString(cursor
					.getColumnIndex("contactid")));
			contantMain.setContactname(cursor.getString(cursor
					.getColumnIndex("contactname")));
			contantMain.setMobilephone(cursor.getString(cursor
					.getColumnIndex("mobilephone")));
			contantMain.setTelephone(cursor.getString(cursor
					.getColumnIndex("telephone")));
			contantMain.setCompname(cursor.getString(cursor
					.getColumnIndex("notes")));
			contantMain.setFirstName(cursor.getString(cursor
					.getColumnIndex("firstName")));
			contantMain.setStatus(cursor.getString(cursor
					.getColumnIndex("status")));
			contantMain.setLstupdate(cursor.getString(cursor
					.getColumnIndex("lstupdate")));
			contantMain.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			contantMain.setDirectorname(cursor.getString(cursor
					.getColumnIndex("directorname")));
			contantMain.setPerstate(cursor.getString(cursor
					.getColumnIndex("perstate")));
			contantMain.setNotes(cursor.getString(cursor
					.getColumnIndex("notesnotes")));
			contantMain.setFrom(cursor.getString(cursor
					.getColumnIndex("fromfrom")));
		}
		cursor.close();
		database.close();
		return contantMain;
	}

	/**
	 * Runs the given SQL, or a select of every contactbook row when str is null, against the
	 * current database field. The caller must close the returned cursor.
	 */
	public Cursor rawQueryContacts(String str) {

		if (str == null) {
			str = "select * from contactbook where 1=1";
		}

		return database.rawQuery(str, null);

	}

	/**
	 * Returns every contactbook row with the largest lstupdate first, compared as stored, using
	 * the current database field.
	 */
	public Cursor queryAllOrdered(String str) {
		return database.rawQuery("select * from contactbook ORDER BY lstupdate desc",
				null);
	}

	/**
	 * 排过序 的
	 */
	public List<C_Model_ContantMain> queryContactsOrdered(String from) throws SQLException {
		// Applies the same source filter as queryContacts but scans rows newest lstupdate first,
		// so the list keeps that order.
		long first = System.currentTimeMillis();
		Logger.getLogger(logTag).debug("C_SQLData==endTime==" + first);
		database = dbHelper.getWritableDatabase();

		List<C_Model_ContantMain> sstocks = new ArrayList<C_Model_ContantMain>();

		Cursor cursor = queryAllOrdered(null);
		if (cursor.moveToFirst()) {
			do {
                if (TextUtils.equals("100", from)) {
					C_Model_ContantMain sstockMain = cursorToLeaveTypeOrdered(cursor);
					sstocks.add(sstockMain);
				} else if (TextUtils.equals(from, cursor.getString(cursor
                        .getColumnIndex("fromfrom")))) {
					C_Model_ContantMain sstockMain = cursorToLeaveTypeOrdered(cursor);
					sstocks.add(sstockMain);
				}
			} while (cursor.moveToNext());
		}

		cursor.close();
		database.close();
		long end = System.currentTimeMillis();
		Logger.getLogger(logTag).debug("C_SQLData==selectOverTime=" + end);
		Logger.getLogger(logTag).debug("C_SQLData==select-list=" + sstocks.size());
		return sstocks;
	}

	/**
	 * 清空联系人表
	 */
	public void clearAll() throws SQLException {
		// A null where clause deletes every contact row.
		database = dbHelper.getWritableDatabase();
		database.delete("contactbook", null, null);
		database.close();
	}

	public void deleteContact(String contantId) throws SQLException {
		// 获取数据库的引用
		database = dbHelper.getWritableDatabase();
		// Deletes only rows whose contactid equals the argument; an id with no row changes
		// nothing.
		database.delete("contactbook", "contactid=?", new String[]{contantId});
		database.close();
    }

	/**
	 * 修改 联系人通过contantId
	 */
	public void updateContact(C_Model_ContantMain contantMain) throws SQLException {
		// 获取数据库的引用
		database = dbHelper.getWritableDatabase();
		// Every column is overwritten from the model, and the row is matched by the model's own
		// contactid. A contact whose id has no row is not inserted, and n stays 0.
		ContentValues value = new ContentValues();
		value.put("contactid", contantMain.getContactid());
		value.put("contactname", contantMain.getContactname());
		value.put("mobilephone", contantMain.getMobilephone());
		value.put("telephone", contantMain.getTelephone());
		value.put("notes", contantMain.getCompname());
		value.put("firstName", contantMain.getFirstName());
		value.put("status", "0");
		value.put("lstupdate", contantMain.getLstupdate());
		value.put("email", contantMain.getEmail());
		value.put("directorname", contantMain.getDirectorname());
		value.put("perstate", contantMain.getPerstate());
		value.put("notesnotes", contantMain.getNotes());
		value.put("fromfrom", contantMain.getFrom());
		int n=database.update("contactbook", value, "contactid=?", new String[] { contantMain.getContactid()});
		if (n > 0) {
			Logger.getLogger(logTag).debug("修改成功");
		}
		database.close();
	}

	/**
	 * 联系人全部清除
	 */
	public void deleteAllContacts() throws SQLException {
		// 获取数据库的引用
		database = dbHelper.getWritableDatabase();
		// Same effect as clearAll, issued as raw SQL.
		String deleteAll = "DELETE FROM contactbook";
		database.execSQL(deleteAll);

		database.close();
		long endTime = System.currentTimeMillis();
		Logger.getLogger(logTag).debug("C_SQLData==time==" + endTime);

	}

	/**
	 * Builds a model from the cursor's current row, so the cursor must already sit on a row. Each
	 * named column must exist in the result, or getString is handed an index of -1.
	 */
	private C_Model_ContantMain cursorToLeaveType(Cursor cursor) {

		C_Model_ContantMain contantMain = new C_Model_ContantMain();
		contantMain.setContactid(cursor.getString(cursor
				.getColumnIndex("contactid")));
		contantMain.setContactname(cursor.getString(cursor
				.getColumnIndex("contactname")));
		contantMain.setMobilephone(cursor.getString(cursor
				.getColumnIndex("mobilephone")));
		contantMain.setTelephone(cursor.getString(cursor
				.getColumnIndex("telephone")));
		contantMain.setCompname(cursor.getString(cursor
				.getColumnIndex("notes")));
		contantMain.setFirstName(cursor.getString(cursor
				.getColumnIndex("firstName")));
		contantMain.setStatus(cursor.getString(cursor
				.getColumnIndex("status")));
		contantMain.setLstupdate(cursor.getString(cursor
				.getColumnIndex("lstupdate")));
		contantMain.setEmail(cursor.getString(cursor
				.getColumnIndex("email")));
		contantMain.setDirectorname(cursor.getString(cursor
				.getColumnIndex("directorname")));
		contantMain.setPerstate(cursor.getString(cursor
				.getColumnIndex("perstate")));
		contantMain.setNotes(cursor.getString(cursor
				.getColumnIndex("notesnotes")));
		contantMain.setFrom(cursor.getString(cursor.getColumnIndex("fromfrom")));
		return contantMain;
	}

	/**
	 * Fills the same fields as cursorToLeaveType from the current row, only in a different order.
	 */
	private C_Model_ContantMain cursorToLeaveTypeOrdered(Cursor cursor) {

		C_Model_ContantMain contantMain = new C_Model_ContantMain();
		contantMain.setContactid(cursor.getString(cursor
				.getColumnIndex("contactid")));
		contantMain.setContactname(cursor.getString(cursor
				.getColumnIndex("contactname")));
		contantMain.setMobilephone(cursor.getString(cursor
				.getColumnIndex("mobilephone")));
		contantMain.setTelephone(cursor.getString(cursor
				.getColumnIndex("telephone")));
		contantMain.setCompname(cursor.getString(cursor
				.getColumnIndex("notes")));
		contantMain.setNotes(cursor.getString(cursor
				.getColumnIndex("notesnotes")));
		contantMain.setFirstName(cursor.getString(cursor
				.getColumnIndex("firstName")));
		contantMain.setStatus(cursor.getString(cursor
				.getColumnIndex("status")));
		contantMain.setLstupdate(cursor.getString(cursor
				.getColumnIndex("lstupdate")));
		contantMain.setEmail(cursor.getString(cursor
				.getColumnIndex("email")));
		contantMain.setDirectorname(cursor.getString(cursor
				.getColumnIndex("directorname")));
		contantMain.setPerstate(cursor.getString(cursor
				.getColumnIndex("perstate")));
		contantMain.setFrom(cursor.getString(cursor.getColumnIndex("fromfrom")));
		return contantMain;
	}
}
