/*
 * Reads and clears the cached news list held in the NewsDao table. getAll returns only rows whose
 * issigndelete is '0', newest newsdate first. Each row is copied column by column into a
 * NewsListModel and keyed by newsid in a LinkedHashMap, so iterating the result keeps that date
 * order. clear deletes every row and then calls CommonUtils.saveSetting with
 * COOKINAME_NEWSLISTALL.
 */
package com.dorrafen.psa.dao.contact;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrafen.psa.database.CommonDbHelper;
import com.dorrafen.psa.home.model.NewsListModel;
import com.dorrafen.psa.tool.CommonUtils;

import java.util.LinkedHashMap;

public class NewsDao {

	private CommonDbHelper dbHelper;

	public NewsDao(Context context) {
		dbHelper = CommonDbHelper.getInstance(context);
	}

	/**
	 * delete all data
	 */
	public void clear() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("DELETE FROM NewsDao");
		}
		if (db != null)
			db.close();
		// This runs after the database is closed, and it runs even when the DELETE was skipped
		// because the handle was not open.
		CommonUtils.saveSetting("COOKINAME_NEWSLISTALL");
	}

	public LinkedHashMap<String, NewsListModel> getAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();// 0 为not delete; 1 为delete
		// The descending sort on newsdate is what fixes the iteration order of the returned
		// LinkedHashMap. Rows flagged '1' never reach the map.
		Cursor cursor = db.rawQuery("select * from NewsDao where issigndelete = '0' order by newsdate desc", null);
		LinkedHashMap<String, NewsListModel> map = new LinkedHashMap<String, NewsListModel>();
		if (db.isOpen()) {
			if (cursor.moveToFirst()) {
				do {
					// 新闻主键
					String newsid = cursor.getString(cursor.getColumnIndex("newsid"));
					// 新闻标题
					String newstitle = cursor.getString(cursor.getColumnIndex("newstitle"));
					// 新闻内容
					String newscontent = cursor.getString(cursor.getColumnIndex("newscontent"));
					// 是否已读
					String isread = cursor.getString(cursor.getColumnIndex("isread"));
					// 是否收藏
					String iscollection = cursor.getString(cursor.getColumnIndex("iscollection"));
					// 是否删除
					String issigndelete = cursor.getString(cursor.getColumnIndex("issigndelete"));
					// 类型id
					String classid = cursor.getString(cursor.getColumnIndex("classid"));
					// 创建人ID
					String newsempid = cursor.getString(cursor.getColumnIndex("newsempid"));
					// 创建日期
					String newsdate = cursor.getString(cursor.getColumnIndex("newsdate"));
					// 请求ID
					String reqid = cursor.getString(cursor.getColumnIndex("reqid"));
					// 类型
					String type = cursor.getString(cursor.getColumnIndex("type"));
					// 类型描述
					String typedesc = cursor.getString(cursor.getColumnIndex("typedesc"));
					// bindto, ishaspage and cachedelete are copied into the model as raw strings,
					// with no interpretation here.
					String bindto = cursor.getString(cursor.getColumnIndex("bindto"));
					// 数据类型
					String dtype = cursor.getString(cursor.getColumnIndex("dtype"));
					// 数据来源
					String srctype = cursor.getString(cursor.getColumnIndex("srctype"));
					String ishaspage = cursor.getString(cursor.getColumnIndex("ishaspage"));
					String cachedelete = cursor.getString(cursor.getColumnIndex("cachedelete"));

					NewsListModel model = new NewsListModel();
					model.setNewsid(newsid);
					model.setNewstitle(newstitle);
					model.setNewscontent(newscontent);
					model.setIsread(isread);
					model.setIscollection(iscollection);
					model.setIssigndelete(issigndelete);
					model.setClassid(classid);
					model.setNewsempid(newsempid);
					model.setNewsdate(newsdate);
					model.setReqid(reqid);
					model.setType(type);
					model.setTypedesc(typedesc);
					model.setBindto(bindto);
					model.setDtype(dtype);
					model.setSrctype(srctype);
					model.setIshaspage(ishaspage);
					model.setCachedelete(cachedelete);
					// If two rows share a newsid, the later model replaces the earlier one. The
					// entry, however, keeps the position where that id was first inserted, because
					// re-putting an existing key does not reorder a LinkedHashMap.
					map.put(newsid, model);
				} while (cursor.moveToNext());
			}
		}
		// The cursor and database were obtained before the isOpen check, so they are closed here
		// in either case.
		cursor.close();
		db.close();
		return map;
	}
}
