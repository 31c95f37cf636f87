/*
 * Keeps one cached helper for the current user's database, named from the login user id in the
 * "LoginPw" preferences plus "db_name.db". The file name is fixed when the helper is first built.
 * After a login change, callers must call reset before getInstance to get a helper on the new
 * user's file. The activeuser and phonebook schemas are passed to BaseDbHelper through the
 * createTables and upgradeTables overrides.
 */
package com.dorrafen.psa.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.dorrafen.psa.tool.Logger;

public class UserDbHelper extends BaseDbHelper {

    /**
     * Shared by all callers until reset clears it, so every getInstance call in between gets the
     * same file, whatever user is logged in now.
     */
    private static UserDbHelper instance;

    private static String TAG = "UserHelper";

    private UserDbHelper(Context context) {
        // The file name must be computed before the superclass constructor runs, so it comes from
        // a static method.
        super(context, getDatabaseName(context));
    }

    public static synchronized UserDbHelper getInstance(Context context) {
        Logger.getLogger(TAG).log("userHelper=" + instance);
        // synchronized on the class keeps two threads from both seeing null and building two
        // helpers.
        if (instance == null) {
            instance = new UserDbHelper(context);
        }
        return instance;
    }

    private static String getDatabaseName(Context context) {
        SharedPreferences loginPreferences = context.getSharedPreferences("LoginPw",
                Context.MODE_MULTI_PROCESS);
        // Example: user id "u1" gives "u1db_name.db", kept apart from the "common.db" file of the
        // other helper.
        String databaseName = loginPreferences.getString("login_userId", "") + "db_name.db";
        Logger.getLogger(TAG).log("databaseName=" + databaseName);
        return databaseName;
    }

    /**
     * 重置instance，下次获取时按当前登录用户重新创建
     * **/
    public static void reset() {
        // This only clears the reference; the next getInstance reads the preferences again and
        // builds a helper for the current user.
        instance = null;
    }

    @Override
    public void createTables(SQLiteDatabase db) {
        Logger.getLogger(TAG).log("createTable------db=" + db);
        // status is the only INTEGER column; the others are TEXT.
        String activeSQL = "CREATE TABLE IF NOT EXISTS activeuser (_id integer primary key AUTOINCREMENT,user_id TEXT,pwd_str TEXT,mobile_num TEXT,pwd TEXT,email TEXT,token TEXT,user_name TEXT,status INTEGER);";
        db.execSQL(activeSQL);
        String phoneSQL = "CREATE TABLE IF NOT EXISTS phonebook (_id integer primary key AUTOINCREMENT,employee TEXT,ImgUrl TEXT,employeename TEXT,gender TEXT,department TEXT,persition TEXT,compphone TEXT,privatephone TEXT,compemail TEXT,privateemail TEXT,webchat TEXT,hiredate TEXT,positivedate TEXT,photoorgpath TEXT,signature TEXT,imid TEXT,entity TEXT,deptcode TEXT,suvisor1 TEXT,suvisor2 TEXT,isprotected TEXT,status TEXT,skype TEXT,label TEXT,salutation TEXT);";
        db.execSQL(phoneSQL);


    }

    @Override
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.getLogger(TAG).log("upgradeTable------oldVersion=" + oldVersion+";----newVersion="+newVersion);
        // Unlike the independent ifs in CommonDbHelper, this else-if chain runs exactly one
        // branch: the first threshold above oldVersion. Every branch drops and recreates phonebook
        // with the same columns, clearing its rows. A version of 11 or more leaves both tables as
        // they are, and activeuser is never changed. Example: oldVersion 9 runs only the <10
        // branch.
        if(oldVersion < 2){
            // DROP TABLE without IF EXISTS requires phonebook to exist already; if it is missing,
            // execSQL throws and the upgrade stops.
            db.execSQL("DROP TABLE phonebook");
            String phoneSQL = "CREATE TABLE IF NOT EXISTS phonebook (_id integer primary key AUTOINCREMENT,employee TEXT,ImgUrl TEXT,employeename TEXT,gender TEXT,department TEXT,persition TEXT,compphone TEXT,privatephone TEXT,compemail TEXT,privateemail TEXT,webchat TEXT,hiredate TEXT,positivedate TEXT,photoorgpath TEXT,signature TEXT,imid TEXT,entity TEXT,deptcode TEXT,suvisor1 TEXT,suvisor2 TEXT,isprotected TEXT,status TEXT,skype TEXT,label TEXT,salutation TEXT);";
            db.execSQL(phoneSQL);

        }else if(oldVersion < 8){
            db.execSQL("DROP TABLE phonebook");
            String phoneSQL = "CREATE TABLE IF NOT EXISTS phonebook (_id integer primary key AUTOINCREMENT,employee TEXT,ImgUrl TEXT,employeename TEXT,gender TEXT,department TEXT,persition TEXT,compphone TEXT,privatephone TEXT,compemail TEXT,privateemail TEXT,webchat TEXT,hiredate TEXT,positivedate TEXT,photoorgpath TEXT,signature TEXT,imid TEXT,entity TEXT,deptcode TEXT,suvisor1 TEXT,suvisor2 TEXT,isprotected TEXT,status TEXT,skype TEXT,label TEXT,salutation TEXT);";
            db.execSQL(phoneSQL);

        }else if(oldVersion < 9){

            db.execSQL("DROP TABLE phonebook");
            String phoneSQL = "CREATE TABLE IF NOT EXISTS phonebook (_id integer primary key AUTOINCREMENT,employee TEXT,ImgUrl TEXT,employeename TEXT,gender TEXT,department TEXT,persition TEXT,compphone TEXT,privatephone TEXT,compemail TEXT,privateemail TEXT,webchat TEXT,hiredate TEXT,positivedate TEXT,photoorgpath TEXT,signature TEXT,imid TEXT,entity TEXT,deptcode TEXT,suvisor1 TEXT,suvisor2 TEXT,isprotected TEXT,status TEXT,skype TEXT,label TEXT,salutation TEXT);";
            db.execSQL(phoneSQL);

        }
        else if(oldVersion < 10){

            db.execSQL("DROP TABLE phonebook");
            String phoneSQL = "CREATE TABLE IF NOT EXISTS phonebook (_id integer primary key AUTOINCREMENT,employee TEXT,ImgUrl TEXT,employeename TEXT,gender TEXT,department TEXT,persition TEXT,compphone TEXT,privatephone TEXT,compemail TEXT,privateemail TEXT,webchat TEXT,hiredate TEXT,positivedate TEXT,photoorgpath TEXT,signature TEXT,imid TEXT,entity TEXT,deptcode TEXT,suvisor1 TEXT,suvisor2 TEXT,isprotected TEXT,status TEXT,skype TEXT,label TEXT,salutation TEXT);";
            db.execSQL(phoneSQL);

        }
        else if(oldVersion < 11){

            db.execSQL("DROP TABLE phonebook");
            String phoneSQL = "CREATE TABLE IF NOT EXISTS phonebook (_id integer primary key AUTOINCREMENT,employee TEXT,ImgUrl TEXT,employeename TEXT,gender TEXT,department TEXT,persition TEXT,compphone TEXT,privatephone TEXT,compemail TEXT,privateemail TEXT,webchat TEXT,hiredate TEXT,positivedate TEXT,photoorgpath TEXT,signature TEXT,imid TEXT,entity TEXT,deptcode TEXT,suvisor1 TEXT,suvisor2 TEXT,isprotected TEXT,status TEXT,skype TEXT,label TEXT,salutation TEXT);";
            db.execSQL(phoneSQL);

        }
    }

}
