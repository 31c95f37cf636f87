package com.dorrafen.psa.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one database file by name; subclasses create their tables and upgrade them by version.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    /**
     * Version 11 is the first at which the per-user phone book needs no rebuild.
     */
    private static final int VERSION = 11;

    public BaseDbHelper(Context context, String name) {
        // Every subclass shares VERSION, so raising it calls upgradeTables on each database opened
        // through this class.
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both versions are passed so a subclass can apply every step between them.
        upgradeTables(db, oldVersion, newVersion);
    }

    public abstract void createTables(SQLiteDatabase db);

    public abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);
}
