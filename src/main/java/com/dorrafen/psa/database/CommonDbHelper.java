/*
 * Keeps a per-user SQLite database of shared lookup, contact, project, news and cache tables. The
 * file name is built from the login user id stored in the "LoginPw" preferences, so each
 * getInstance call builds a helper bound to whoever is logged in at that moment. Android's
 * SQLiteOpenHelper calls onCreate to build all eleven tables in a new file. It calls onUpgrade
 * with the stored version when that is below VERSION. The upgrade blocks are independent ifs, so
 * every block whose threshold is above the old version runs, in ascending order.
 */
package com.dorrafen.psa.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrafen.psa.tool.Logger;

public class CommonDbHelper extends SQLiteOpenHelper {
    
    //数据库版本信息
    private static final int VERSION = 16;
    
    /**
     * Only the helper from the latest getInstance call is kept here; it is logged and then
     * overwritten, never handed back.
     */
    private static CommonDbHelper instance;

    private static String TAG = "CommonUserHelper";

    public CommonDbHelper(Context context) {
        // The name is resolved once, at construction, so this helper stays on the user who was
        // logged in when it was built. Passing null uses the default cursor factory.
        super(context, getDatabaseName(context), null, VERSION);
    }

    // 每次调用都会按当前登录用户重新创建实例
    public static synchronized CommonDbHelper getInstance(Context context) {
        Logger.getLogger(TAG).log("userHelper=" + instance);
        // Callers that kept an earlier helper still point at the previous user's file.
        instance = new CommonDbHelper(context);
        return instance;
    }

    private static String getDatabaseName(Context context) {
        // MODE_MULTI_PROCESS makes the preferences reload when the file has changed, so a user id
        // saved by another process is seen.
        SharedPreferences loginPreferences = context.getSharedPreferences("LoginPw",
                Context.MODE_MULTI_PROCESS);
        // The user id is prefixed to the fixed suffix, so users get separate files: id "u1" gives
        // "u1common.db".
        String databaseName = loginPreferences.getString("login_userId", "") + "common.db";
        Logger.getLogger(TAG).log("databaseName=" + databaseName);
        return databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //帐套数据库
        String companySQL = "CREATE TABLE IF NOT EXISTS companyTable (comname TEXT primary key,psatype TEXT,mqurl TEXT,mquser TEXT,mqpwd TEXT);";
        // comname is the primary key, so a plain insert of an existing company name fails.
        db.execSQL(companySQL);
        
        
        db.execSQL("CREATE TABLE IF NOT EXISTS calendarteam (employee TEXT PRIMARY KEY,empname TEXT);");
    	
    	db.execSQL("CREATE TABLE IF NOT EXISTS ApproveType (type TEXT PRIMARY KEY,count TEXT);");
    	
    	db.execSQL("CREATE TABLE IF NOT EXISTS TsLookupDao (_id integer primary key AUTOINCREMENT,mark TEXT,security TEXT,name TEXT,ky TEXT,ve TEXT,classify TEXT,deftxt TEXT);");
    	
    	db.execSQL("CREATE TABLE IF NOT EXISTS LookupDao (_id integer primary key AUTOINCREMENT,lu_mark TEXT,ky TEXT,ve TEXT);");
    	
    	db.execSQL("CREATE TABLE IF NOT EXISTS resourceCache (_id integer primary key AUTOINCREMENT,key TEXT,value TEXT);");

    	// contactid is UNIQUE NOT NULL, so a second row with the same contact id, or one without
    	// an id, is rejected.
    	db.execSQL("CREATE TABLE IF NOT EXISTS contactbook (_id integer primary key AUTOINCREMENT,contactid INTEGER UNIQUE NOT NULL,contactname TEXT,mobilephone TEXT,telephone TEXT,notes TEXT,firstName TEXT,status TEXT,lstupdate TEXT,email TEXT,directorname TEXT,perstate TEXT,fromfrom TEXT,notesnotes TEXT);");

    	db.execSQL("CREATE TABLE IF NOT EXISTS conprojectdao (_id integer primary key AUTOINCREMENT,type TEXT,proj TEXT,swwbs TEXT,wbs TEXT,task TEXT);");

    	db.execSQL("CREATE TABLE IF NOT EXISTS IntelligentDao (_id integer primary key AUTOINCREMENT,module TEXT,curdate TEXT,curtime TEXT);");

    	db.execSQL("CREATE TABLE IF NOT EXISTS NewsDao (_id integer primary key AUTOINCREMENT,newsid TEXT,newstitle TEXT,newscontent TEXT,isread TEXT,iscollection TEXT,issigndelete TEXT,classid TEXT,newsempid TEXT,newsdate TEXT,reqid TEXT,type TEXT,typedesc TEXT,bindto TEXT,dtype TEXT,srctype TEXT,cachedelete TEXT,ishaspage TEXT);");

    	db.execSQL("CREATE TABLE IF NOT EXISTS ChooseTableDao (_id integer primary key AUTOINCREMENT,lu_mark TEXT,ky TEXT,ve TEXT);");
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    	// Example: a file at version 12 runs the <13, <14, <15 and <16 blocks. That creates
    	// ChooseTableDao and rebuilds contactbook, NewsDao and TsLookupDao.
    	if(oldVersion < 2){
    		String ProviderData_LookupDao = "CREATE TABLE IF NOT EXISTS LookupDao (_id integer primary key AUTOINCREMENT,lu_mark TEXT,ky TEXT,ve TEXT);";
    		String ProviderData_resourceCache = "CREATE TABLE IF NOT EXISTS resourceCache (_id integer primary key AUTOINCREMENT,key TEXT,value TEXT);";
    		db.execSQL(ProviderData_LookupDao);
    		db.execSQL(ProviderData_resourceCache);
    		Logger.getLogger(TAG).log("upgradeTable------oldVersion=" + oldVersion+";----newVersion="+newVersion);
    	}
    	if(oldVersion < 7){
    		String ProviderData_LookupDao = "CREATE TABLE IF NOT EXISTS LookupDao (_id integer primary key AUTOINCREMENT,lu_mark TEXT,ky TEXT,ve TEXT);";
    		
    		String ProviderData_resourceCache = "CREATE TABLE IF NOT EXISTS resourceCache (_id integer primary key AUTOINCREMENT,key TEXT,value TEXT);";
    		db.execSQL(ProviderData_LookupDao);
    		db.execSQL(ProviderData_resourceCache);
    		Logger.getLogger(TAG).log("upgradeTable------oldVersion=" + oldVersion+";----newVersion="+newVersion);
    	}
    	if(oldVersion < 8){
    		db.execSQL("ALTER TABLE TsLookupDao ADD COLUMN classify TEXT;");
    		Logger.getLogger(TAG).log("upgradeTable------oldVersion=" + oldVersion+";----newVersion="+newVersion);
    	}
    	if(oldVersion < 9){
    		// From version 9 on, the <9, <10, <11 and <14 blocks each drop and rebuild contactbook
    		// with the same columns, clearing its rows. A file at version 8 goes through all four
    		// rebuilds.
    		db.execSQL("DROP TABLE contactbook");
    		
    		db.execSQL("CREATE TABLE IF NOT EXISTS contactbook (_id integer primary key AUTOINCREMENT,contactid INTEGER UNIQUE NOT NULL,contactname TEXT,mobilephone TEXT,telephone TEXT,notes TEXT,firstName TEXT,status TEXT,lstupdate TEXT,email TEXT,directorname TEXT,perstate TEXT,fromfrom TEXT,notesnotes TEXT);");
    		// conprojectdao and IntelligentDao first appear here. IF NOT EXISTS leaves them alone
    		// when they are already present.
    		db.execSQL("CREATE TABLE IF NOT EXISTS conprojectdao (_id integer primary key AUTOINCREMENT,type TEXT,proj TEXT,swwbs TEXT,wbs TEXT,task TEXT);");
    		db.execSQL("CREATE TABLE IF NOT EXISTS IntelligentDao (_id integer primary key AUTOINCREMENT,module TEXT,curdate TEXT,curtime TEXT);");
    		Logger.getLogger(TAG).log("upgradeTable------oldVersion=" + oldVersion+";----newVersion="+newVersion);
    	}
    	if(oldVersion < 10){
    		db.execSQL("DROP TABLE contactbook");
    		db.execSQL("CREATE TABLE IF NOT EXISTS contactbook (_id integer primary key AUTOINCREMENT,contactid INTEGER UNIQUE NOT NULL,contactname TEXT,mobilephone TEXT,telephone TEXT,notes TEXT,firstName TEXT,status TEXT,lstupdate TEXT,email TEXT,directorname TEXT,perstate TEXT,fromfrom TEXT,notesnotes TEXT);");
    	}
    	if(oldVersion < 11){
    		db.execSQL("DROP TABLE contactbook");
    		db.execSQL("CREATE TABLE IF NOT EXISTS contactbook (_id integer primary key AUTOINCREMENT,contactid INTEGER UNIQUE NOT NULL,contactname TEXT,mobilephone TEXT,telephone TEXT,notes TEXT,firstName TEXT,status TEXT,lstupdate TEXT,email TEXT,directorname TEXT,perstate TEXT,fromfrom TEXT,notesnotes TEXT);");
    	}
    	if(oldVersion < 12){
    		db.execSQL("CREATE TABLE IF NOT EXISTS NewsDao (_id integer primary key AUTOINCREMENT,newsid TEXT,newstitle TEXT,newscontent TEXT,isread TEXT,iscollection TEXT,issigndelete TEXT,classid TEXT,newsempid TEXT,newsdate TEXT,reqid TEXT,type TEXT,typedesc TEXT,bindto TEXT,dtype TEXT,srctype TEXT,cachedelete TEXT,ishaspage TEXT);");
    	}
    	if(oldVersion < 13){
    		db.execSQL("CREATE TABLE IF NOT EXISTS ChooseTableDao (_id integer primary key AUTOINCREMENT,lu_mark TEXT,ky TEXT,ve TEXT);");
    	}
    	if(oldVersion < 14){
    		db.execSQL("DROP TABLE contactbook");
    		db.execSQL("CREATE TABLE IF NOT EXISTS contactbook (_id integer primary key AUTOINCREMENT,contactid INTEGER UNIQUE NOT NULL,contactname TEXT,mobilephone TEXT,telephone TEXT,notes TEXT,firstName TEXT,status TEXT,lstupdate TEXT,email TEXT,directorname TEXT,perstate TEXT,fromfrom TEXT,notesnotes TEXT);");
    	}
    	if(oldVersion < 15){
    		// A file below version 12 creates NewsDao in the <12 block and then drops and
    		// recreates it here, so it ends empty either way.
    		db.execSQL("DROP TABLE NewsDao");
    		db.execSQL("CREATE TABLE IF NOT EXISTS NewsDao (_id integer primary key AUTOINCREMENT,newsid TEXT,newstitle TEXT,newscontent TEXT,isread TEXT,iscollection TEXT,issigndelete TEXT,classid TEXT,newsempid TEXT,newsdate TEXT,reqid TEXT,type TEXT,typedesc TEXT,bindto TEXT,dtype TEXT,srctype TEXT,cachedelete TEXT,ishaspage TEXT);");
    	}
    	if(oldVersion < 16){
    		// Rebuilding drops the stored rows, including the classify values the <8 block added,
    		// and gives the table the same column set that onCreate uses.
    		db.execSQL("DROP TABLE TsLookupDao");
    		db.execSQL("CREATE TABLE IF NOT EXISTS TsLookupDao (_id integer primary key AUTOINCREMENT,mark TEXT,security TEXT,name TEXT,ky TEXT,ve TEXT,classify TEXT,deftxt TEXT);");
    	}
    }
}
