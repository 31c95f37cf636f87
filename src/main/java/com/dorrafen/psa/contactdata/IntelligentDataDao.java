/*
 * Records module usage events in the IntelligentDao table of the shared database and reports the
 * most used module for a time window. Each method takes its own handle from the singleton helper
 * and closes it before returning. All methods are synchronized on the instance, so calls through
 * one object do not interleave. insertRecord writes one row per use, findTopModule aggregates over
 * the curtime column, and deleteBefore prunes by the curdate column.
 */
package com.dorrafen.psa.contactdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrafen.psa.database.CommonDbHelper;
import com.dorrafen.psa.tool.ActionTracker;
import com.dorrafen.psa.tool.Logger;

public class IntelligentDataDao {
    private String tableName = "IntelligentDao";
    private CommonDbHelper dbHelper;
    public IntelligentDataDao(Context context){
        if(dbHelper==null){
            dbHelper=CommonDbHelper.getInstance(context);
        }
    }

    /**
     * Returns the module with the highest row count among rows whose curtime lies in the inclusive
     * range. The bounds are compared as stored values, so they must use the same format as
     * curtime. If the query throws, the initial empty string is returned.
     */
    public synchronized String findTopModule(String startTime, String endTIme) {
        String module = "";
        SQLiteDatabase store=dbHelper.getReadableDatabase();
        try {
            if (store.isOpen()){
                // 时间段内使用次数最多的模块
                String sql  = "select module,max(m) from (select module, count(module) as m from " + tableName + " where curtime >= ? and curtime <= ? group by module)";
                Cursor cursor = store.rawQuery(sql, new String[]{startTime, endTIme});
                if (cursor.moveToFirst()) {
                    do {
                        module = cursor.getString(cursor
                                .getColumnIndex("module"));

                    } while (cursor.moveToNext());
                }
                cursor.close();
                store.close();
            }
        }catch (Exception e){

        }
        return module;
    }

    public synchronized void insertRecord(String module, String curdate, String curtime) {
        Long startTime = System.currentTimeMillis();
        SQLiteDatabase store=dbHelper.getWritableDatabase();
        // The single insert runs in a transaction that commits only if setTransactionSuccessful is
        // reached. An exception skips that call, so endTransaction in finally rolls back, and the
        // handle is closed either way.
        store.beginTransaction();
        try {
            ContentValues i = new ContentValues();
            i.put("module", module);
            i.put("curdate", curdate);
            i.put("curtime", curtime);
            if (store.insert(tableName, null, i) > 0) {
                Logger.getLogger(tableName).debug("insertOk*i=" + i.toString());
            }
            long endTime = System.currentTimeMillis();
            Logger.getLogger(tableName).debug("Time=" + (endTime - startTime));
            store.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.getLogger(tableName).debug("e.getMessage()=" + e.getMessage());
        } finally {
            store.endTransaction();
            store.close();
        }
        Long endTime = System.currentTimeMillis();
        Logger.getLogger(tableName).debug("insertUseTime=" + (endTime - startTime));
    }

    public synchronized void clearAll() {
        SQLiteDatabase store=dbHelper.getWritableDatabase();
        if(store.isOpen()){
            store.execSQL("DELETE FROM " + tableName);
        }

        if (store != null) {
            store.close();
        }
    }

    public synchronized void deleteBefore(String datetime) {
        SQLiteDatabase store=dbHelper.getReadableDatabase();
        try {
            if (store.isOpen()){
                // Rows whose curdate compares below the given value are removed. saveDailyMarker
                // is called only when at least one row was deleted.
                int n = store.delete(tableName, "curdate < ?", new String[]{datetime});
                if (n > 0) {
                    ActionTracker.saveDailyMarker();
                }
                store.close();
            }
        }catch (Exception e){

        }

    }
}
