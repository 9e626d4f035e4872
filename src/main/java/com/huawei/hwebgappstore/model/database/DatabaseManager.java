/*
 * Runs SQL against one of two on-device databases: a plain Android SQLite file through the inner
 * DatabaseHelper, or an SQLCipher-encrypted file through the nested EncryptHelper. The useEncrypt
 * flag, fixed when the singleton is built, picks the path that every public method takes. Callers
 * call open() before executeSql, executeBatch or query, and close() afterwards; in plain mode that
 * pair also takes and returns the single semaphore permit, so one open/close span runs at a time.
 * Both helpers build the same six tables at schema version 17 and bring older files up to it step
 * by step. When the encrypted file is first made, EncryptHelper copies an existing plain file into
 * it.
 */
package com.huawei.hwebgappstore.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.hwebgappstore.util.LogUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.https.ContentCipher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * 数据库调用接口管理类
 * 提供了sql语句执行方法、事务批量执行方法及查询访问方法
 */
public final class DatabaseManager { 
	/**
	 * Process-wide singleton. Whichever getInstance overload runs first decides the constructor,
	 * so the packageName file check only applies if that overload is called first.
	 */
	private static DatabaseManager instance = null;
	/**
	 * Static, so it is shared by every DatabaseManager. A constructor that finds it already set
	 * switches the manager to plain mode instead of creating a second one.
	 */
	private static EncryptHelper encryptHelper = null;
	/**
	 * Single permit. In plain mode open() takes it and close() gives it back, so a second thread's
	 * open() waits until the first thread's close(). In encrypted mode this field is not used.
	 */
	private Semaphore lock =new Semaphore(1);
	/**
	 * Plain-mode connection, set by open(). executeSql, executeBatch and query use it directly in
	 * plain mode, so open() must run first or they hit a null reference.
	 */
	private SQLiteDatabase database = null;
	private DatabaseHelper dbHelper = null;
	private Context context = null;
	private Cursor cursor = null;
	/**
	 * Starts true; only the constructors can set it false. Every public method branches on it.
	 */
	private boolean useEncrypt = true;
	private static HashMap<Integer, ArrayList<String>> cacheMap = new HashMap<Integer, ArrayList<String>>(15); 
	/**
	 * 构造函数
	 * @param context context对象，用以获取应用文件目录
	 */
	private DatabaseManager(Context context) {
		// Runs when getInstance(Context) is the first overload called.
		super();
		this.context = context;
		// Encryption is chosen only when no EncryptHelper exists yet. That helper is then built
		// from this context, and its open() handles moving any old plain file.
		if ( encryptHelper == null ) {
			encryptHelper = EncryptHelper.getInstance(context);
		}else {
			this.useEncrypt = false;
		}
	}
	
	
	/**
	 * 构造函数
	 * @param context context对象，用以获取应用文件目录
	 * @param packageName 包名，用以判断数据库文件是否已存在
	 */
	private  DatabaseManager(Context context, String packageName) {
		super();
		this.context = context;
		// The path logged and checked below is the file the plain DatabaseHelper opens, named by
		// its DATABASE_NAME.
		LogUtils.logError("------/data/data/" + packageName + "/databases/app_sct_db");
		File file = new File("/data/data/" + packageName+"/databases/app_sct_db");
		// Encrypted mode needs both conditions: no helper yet and no plain file on disk. For
		// example, an install that still has app_sct_db stays in plain mode here, even though
		// EncryptHelper could migrate it.
		if ( encryptHelper == null && !file.exists()) {
		    LogUtils.logError("---EncrypHelper");
			encryptHelper = EncryptHelper.getInstance(context);
		}else {
		    LogUtils.logError("---DbHelper");
		    this.useEncrypt = false;
		}
	}
	
	/**
	 * 获取DatabaseManager对象的方法
	 * 使用单例模式
	 * @param context context对象，用以获取应用文件目录
	 * @param packageName 包名，用以判断数据库文件是否已存在
	 * @return 数据库操作管理类实例
	 */
	public static synchronized DatabaseManager getInstance(Context context, String packageName) {
		// Both overloads are static synchronized, so they lock the same class monitor and only one
		// constructor ever runs. Arguments passed after the first call are ignored.
		if(instance == null) {
			instance = new DatabaseManager(context, packageName);
	    }
		return instance;
	}
	
	
	/**
	 * 获取DatabaseManager对象的方法
	 * 使用单例模式
	 * @param context context对象，用以获取应用文件目录
	 * @return 数据库操作管理类实例
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		// Lazy creation under the class monitor. Later calls return the same object whatever
		// context they pass.
		if(instance == null) {
			instance = new DatabaseManager(context);
	    }
		return instance;
	}
	
	
	/**
	 * DatabaseManager对象的打开数据库连接方法
	 * 使用前请先调用此方法
	 */
	public void open() {
		// In encrypted mode the helper takes and releases its own permit inside open(), so nothing
		// is held between calls here.
		if ( this.useEncrypt ) {
			encryptHelper.open();
		}else {
			try {
				// The permit is kept after this method returns and is given back only by close().
				// Each open() must therefore be matched by exactly one close() on the same path.
				// If the wait is interrupted, the steps below are skipped and the connection stays
				// as it was.
				lock.acquire();
				if(dbHelper == null) {
					dbHelper = new DatabaseHelper(context);
				}
				// A connection closed earlier by close() (through dbHelper.close()) is detected by
				// isOpen() and reopened, not reused.
				if(database == null) {
					database = dbHelper.getWritableDatabase();
				}
				else if(!database.isOpen()) {
					database = dbHelper.getWritableDatabase();
				}
			} catch (InterruptedException e) {
				LogUtils.logError(e.getMessage());
			}
		}
	}

	/**
	 * DatabaseManager对象的关闭数据库连接方法
	 * 使用后请调用此方法
	 */
	public void close() {
		// Encrypted close only closes the helper's cursor field; its connection stays open for the
		// next open().
		if ( this.useEncrypt ) {
			encryptHelper.close();
		}else {
			try {
				// Closing the helper closes its connection, so the next open() sees !isOpen() and
				// calls getWritableDatabase again.
				if(dbHelper != null) {
					dbHelper.close();
				}
				if(cursor != null) {
					cursor.close();
				}
			}catch(Exception e) {
				LogUtils.logError(e.getMessage());
			}finally{
				// Runs even if closing fails, so the permit taken by open() always comes back.
				// Semaphore does not track owners, so a close() with no prior open() adds an extra
				// permit.
				lock.release();
			}
		}
	}

	/**
	 * 加密模式下的准备方法，非加密模式下不做处理
	 */
	public void prepare() {
		// Plain mode has nothing to prepare; encrypted mode closes its helper so the next open()
		// reopens the file.
		if ( this.useEncrypt ) {
			encryptHelper.prepare();
		}
	}
	
	/**
	 * 执行单条SQL语句的方法
	 * 非查询执行sql语句使用此方法
	 * @param sql 需要执行的sql语句
	 */
	public synchronized void executeSql(String sql, Object[] values){
		// Synchronized on the manager, so at most one statement or batch runs at once per path.
		// Each call wraps its statement in its own transaction.
		if ( this.useEncrypt ) {
			encryptHelper.executeSql(sql, values);
		}else {
			// Needs a prior open(); database is dereferenced without a null check.
			database.beginTransaction();
			try{
				// If execSQL throws, setTransactionSuccessful is skipped, so endTransaction below
				// rolls the statement back. The error is only logged, and the caller gets no
				// signal.
				database.execSQL(sql, values);
				database.setTransactionSuccessful();
			}catch(Exception e){
				LogUtils.logError("executeSql 01 " + buildErrorMessage(sql, null, 0, e.getMessage()));
			}
			// Outside the try, so it runs on success and failure alike and closes the transaction
			// opened above.
			database.endTransaction();
		}
	}


	/**
	 * 批量执行SQL语句的方法
	 * 非查询批量执行sql语句使用此方法
	 * @param sqls 需要执行的sql语句集合
	 */
	public synchronized void executeBatch(List<String> sqls, List<Object[]> values) {
		// sqls.get(i) runs with values.get(i), so both lists must be the same length. A shorter
		// values list throws IndexOutOfBoundsException into the catch below.
		if ( this.useEncrypt ) {
			encryptHelper.executeBatch(sqls, values);
		}else {
			// Each executeSql call opens a nested transaction inside this one; the reentrant
			// monitor lets the synchronized call proceed. With Android's SQLiteDatabase, a nested
			// transaction that ends without success makes the whole outer transaction roll back at
			// the final endTransaction.
			database.beginTransaction();
			try{
				for(int i=0; i<sqls.size(); i++) {
					// Failures inside a statement are caught and logged by executeSql itself. The
					// outer catch sees only errors thrown outside it, such as indexing past the
					// end of the list.
					executeSql(sqls.get(i), values.get(i));
				}
				database.setTransactionSuccessful();
			}catch(Exception e){
				// flg 1 makes the message list every statement in the batch instead of a single
				// sql string.
				LogUtils.logError("executeQuery " + buildErrorMessage("", sqls, 1, e.getMessage()));
			}
			database.endTransaction();
		}
	}
	
	/**
	 * 查询sql语句使用此方法
	 * @param sql 有占位符的需要执行的sql语句
	 * @param selectionArgs 但需执行的sql语句的参数
	 * @return 查询结果Cursor对象
	 */
	public synchronized Cursor query(String sql, String[] selectionArgs) {
		// Returns null when rawQuery throws or when encrypted mode returns null. The caller owns a
		// non-null cursor and must close it; close() does not track it.
		Cursor cu = null;
		if ( this.useEncrypt ) {
			cu = encryptHelper.query(sql, selectionArgs);
		}else {
			try{
				cu = database.rawQuery(sql, selectionArgs);
			}catch(Exception e) {
				LogUtils.logError("executeQuery " + buildErrorMessage(sql, null, 0, e.getMessage()));
			}
		}
		return cu;
	}
	
	
	/**
	 * With flg 0 it appends sql; with any other flg it appends each collection entry followed by
	 * ';'. For example, msg "x" with ["A","B"] gives "errorMsg = x : A;B;". With flg 1 and an
	 * empty or null collection it returns just "errorMsg = x : ".
	 */
	public String buildErrorMessage(String sql, Collection<String> coll, int flg, String errorMsg) {
		StringBuffer sb = new StringBuffer();
		sb.append("errorMsg = " + errorMsg + " : ");
		if(flg == 0) {
			sb.append(sql);
		}else {
			if(coll == null || coll.size() <= 0) {
				return sb.toString();
			}
			Iterator<String> it = coll.iterator();
			while(it.hasNext()) {
				sb.append(it.next() + ";");
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * 数据库管理类
	 * 继承于SQLiteOpenHelper
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		/** 数据库的名字 */
	    private static final String DATABASE_NAME = "app_sct_db";
	    /** 数据库的版本 */
	    private static final int DATABASE_VERSION =17 ;
	    
	    /**
	     * 构造函数
	     * @param context context
	     */
	    DatabaseHelper(Context context) {
	        // Android compares version 17 with the version stored in the file: a new file gets
	        // onCreate, an older one gets onUpgrade.
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	    
		/**
		 * Only for a file with no tables. It creates all six tables at their version 17 layout, so
		 * onUpgrade never runs for that file.
		 */
		@Override
	    public void onCreate(SQLiteDatabase db) {
	    	createDataInfoTable(db);
	    	createHomeDataInfoTable(db);
	    	createCatalogueTable(db);
	    	createDataExtattrTable(db);
	    	createCommonDataTable(db);
	    	createEcatalogTable(db);
	    }
	    
		/**
		 * Builds SP_ECATALOG_DATA_T at its current full schema, for onCreate. The statement has no
		 * IF NOT EXISTS, so it requires the table to be absent.
		 */
		public void createEcatalogTable(SQLiteDatabase db) {
	    	// 创建数据存储表
	    	db.execSQL("create table SP_ECATALOG_DATA_T"
		    				+" (_id \t\t\t        integer primary key autoincrement, "
							+"AUTHOR               TEXT, "
							+"DOC_ID               TEXT, "
							+"FILE_ID              TEXT, "
							+"DOC_NAME             TEXT, "
							
    		                +"DOC_URL              TEXT, "
							+"DOC_ZIP_URL          TEXT, "
							
    		                +"PREVIEW_URL          TEXT, "
							+"PUBLISH_DATE         TEXT, "
							+"PUBLISH_SECOND       NUMBER default 0, "
							+"CATEGORY_PATH        TEXT, "
							+"FILE_TYPE            TEXT, "
							+"COVER_URL            TEXT, "
							+"CATEGORY_NAME        TEXT, "
							
							+"IS_DOWNLOAD          NUMBER default 0, "
							+"IS_COLLECT           NUMBER default 0, "
							+"READ_NUM             NUMBER default 0, "
		                    +"DOWNLOAD_NUM         NUMBER default 0, "
							+"COLLECT_NUM          NUMBER default 0, "
							+"LANGUAGE             NUMBER default 0, "
							+"DOC_TYPE             NUMBER default 0, "
							
							+"FILE_SIZE            TEXT, "
		                    +"INTRODUCTION         TEXT, "
		                    +"LAST_UPDATE_DATE     TEXT,"
		                    +"TYPE                 NUMBER default 0,"
		                    +"FAVORITE_DIR         TEXT, "
		                    +"USER_NAME            TEXT, "
		                    +"CACHE_PATH           TEXT,"
		                    
		                    +"DOC_GRADE            TEXT,"
		                    +"IS_REPORT            TEXT,"
		                    +"IS_DOWNLOADABLE      TEXT,"
		                    +"COMMENT_COUNT        TEXT,"
		                    +"CATEGORY_PATH_IDS    TEXT,"
		                    
		                    +"FINAL_DATE           TEXT,"
		                    +"DOWN_DOCID           TEXT,"
		                    +"PRE_DOCID            TEXT,"
		                    +"THUM_DOCID           TEXT,"
		                    
		                    +"DATA_ONE             TEXT,"
		                    +"DATA_TWO             TEXT"
		                    +" );");
		    	
		    	// Both index names must stay unique in the file. addValueStrColumns creates
		    	// indexes with the same two names, so an upgraded file and a fresh one end up with
		    	// matching indexes.
		    	db.execSQL("CREATE INDEX SP_ECATALOG_DATA_T_IDX1 ON SP_ECATALOG_DATA_T(DOC_ID);");
		    	db.execSQL("CREATE INDEX SP_ECATALOG_DATA_T_IDX2 ON SP_ECATALOG_DATA_T(CATEGORY_PATH);");
		}

		/**
		 * 创建SP_DATA_INFO_T表
		 * @param db SQLiteDatabase
		 */
		public void createDataInfoTable(SQLiteDatabase db) {
			// 创建数据存储表
	    	db.execSQL("create table SP_DATA_INFO_T" 
	    			+" (_id                  integer primary key autoincrement,"
					+"DOC_ID           NUMBER not null,"
					+"DOC_NAME   TEXT not null,"
					+"SOURCE_DOC_PATH  TEXT,"
					+"DOC_PATH         TEXT,"
					+"TYPE             NUMBER not null,"
					+"TITLE            TEXT,"
					+"IMAGE_URL        TEXT,"
					+"SUMMARY          TEXT,"
					+"LANGUAGE         TEXT not null,"
					+"VERSION_ID       NUMBER,"
					+"SOURCE           NUMBER default 0,"
					+"CATALOGUE_ID     NUMBER,"
					+"SORT_NO          NUMBER,"
					+"DELETE_FLAG      TEXT default 'N',"
					+"TOP_FLAG         TEXT default 'N',"
					+"CREATED_BY       TEXT,"
					+"CREATION_DATE    TEXT,"
					+"LAST_UPDATED_BY  NUMBER,"
					+"LAST_UPDATE_DATE TEXT,"
					+"DESCRIPTION      TEXT,"
					+"PUBLISH_DATE     TEXT,"
					
					+"  REGION            TEXT,"
					+"CITY            TEXT,"
					+"IS_COLLECT_FLAG    NUMBER default 0,"
					
					+"  CATEGORY_PATH_IDS            TEXT,"
					+"DATA_ATTRIBUTE            TEXT,"
					+"PRAISE_COUNTS    NUMBER default 0,"
					+"  COMMENT_COUNTS    NUMBER default 0,"
					+"  DATA_ONE            TEXT,"
					+"DATA_TWO            TEXT,"
							
					+"IS_CLICK_FLAG    NUMBER default 0"
					+" );");
	    	
	    	// Lookups by DOC_ID and by TYPE are indexed; the plain upgrade path never recreates
	    	// this table, so these indexes exist only where onCreate built it.
	    	db.execSQL("CREATE INDEX SP_DATA_INFO_T_IDX1 ON SP_DATA_INFO_T(DOC_ID);");
	    	db.execSQL("CREATE INDEX SP_DATA_INFO_T_IDX2 ON SP_DATA_INFO_T(TYPE);");
	    	
		}
		
		/**
		 * 创建SP_HOME_DATA_INFO_T表
		 * @param db SQLiteDatabase
		 */
		public void createHomeDataInfoTable(SQLiteDatabase db) {
			// 创建数据存储表
			db.execSQL("create table SP_HOME_DATA_INFO_T" 
					+" (_id                  integer primary key autoincrement,"
					+"DOC_ID           NUMBER not null,"
					+"DOC_NAME   TEXT not null,"
					+"SOURCE_DOC_PATH  TEXT,"
					+"DOC_PATH         TEXT,"
					+"TYPE             NUMBER not null,"
					+"TITLE            TEXT,"
					+"IMAGE_URL        TEXT,"
					+"SUMMARY          TEXT,"
					+"LANGUAGE         TEXT not null,"
					+"VERSION_ID       NUMBER,"
					+"SOURCE           NUMBER default 0,"
					+"CATALOGUE_ID     NUMBER,"
					+"SORT_NO          NUMBER,"
					+"DELETE_FLAG      TEXT default 'N',"
					+"TOP_FLAG         TEXT default 'N',"
					+"CREATED_BY       TEXT,"
					+"CREATION_DATE    TEXT,"
					+"LAST_UPDATED_BY  NUMBER,"
					+"LAST_UPDATE_DATE TEXT,"
					+"DESCRIPTION      TEXT,"
					+"PUBLISH_DATE     TEXT,"
					
					+"  REGION            TEXT,"
					+"CITY            TEXT,"
					+"IS_COLLECT_FLAG    NUMBER default 0,"
					
					+"  CATEGORY_PATH_IDS            TEXT,"
					+"DATA_ATTRIBUTE            TEXT,"
					+"PRAISE_COUNTS    NUMBER default 0,"
					+"  COMMENT_COUNTS    NUMBER default 0,"
					+"  DATA_HOTTYPE           NUMBER default 0,"
					+"DATA_ONE            TEXT,"
					+"DATA_TWO            TEXT,"
					+"DATA_THREE            TEXT,"
					+"DATA_FOUR           TEXT,"
					
					+"IS_CLICK_FLAG    NUMBER default 0"
					+" );");
			
			// Same two index columns as SP_DATA_INFO_T, under this table's own name prefix.
			db.execSQL("CREATE INDEX SP_HOME_DATA_INFO_T_IDX1 ON SP_HOME_DATA_INFO_T(DOC_ID);");
			db.execSQL("CREATE INDEX SP_HOME_DATA_INFO_T_IDX2 ON SP_HOME_DATA_INFO_T(TYPE);");
			
		}
	    
		/**
		 * 创建SP_CATALOGUE_T表
		 * @param db SQLiteDatabase
		 */
		public void createCatalogueTable(SQLiteDatabase db) {
			// 创建数据存储表
	    	db.execSQL("create table SP_CATALOGUE_T" 
	    			+" (_id \t\t\t     integer primary key autoincrement, "
					+"CATALOGUE_ID      NUMBER not null,"
					+"PARENT_ID         NUMBER not null,"
					+"TITLE             TEXT,"
					+"IMAGE_URL         TEXT,"
					+"SORT_NO           NUMBER,"
					+"LANGUAGE          TEXT not null,"
					+"TYPE              NUMBER not null,"
					+"CREATED_BY        NUMBER default -1,"
					+"CREATION_DATE     TEXT,"
					+"LAST_UPDATED_BY   NUMBER,"
					+"LAST_UPDATE_DATE  TEXT,"
					+"DESCRIPTION       TEXT,"
					+"IS_UPDATE_FLAG    NUMBER default 0,"
					
					+"CATEGORY_PATH_IDS       TEXT,"
					+"PIC_URL  TEXT"
					
					+" );");
	    	
	    	// Indexes on CATALOGUE_ID and TYPE. The upgrade's duplicate-catalogue delete filters
	    	// on parent_id, which has no index.
	    	db.execSQL("CREATE INDEX SP_CATALOGUE_T_IDX1 ON SP_CATALOGUE_T(CATALOGUE_ID);");
	    	db.execSQL("CREATE INDEX SP_CATALOGUE_T_IDX2 ON SP_CATALOGUE_T(TYPE);");
			
		}
	    
		/**
		 * 创建SP_DATA_EXTATTR_T表
		 * @param db SQLiteDatabase
		 */
		public void createDataExtattrTable(SQLiteDatabase db) {
			// 创建数据存储表
	    	db.execSQL("create table SP_DATA_EXTATTR_T"
	    			+" (_id \t\t\t  integer primary key autoincrement, "
					+"DOC_NAME       TEXT not null,"
					+"TYPE           NUMBER not null default 0,"
					+"VALUE_NUM      NUMBER default 0,"
					+"VALUE_STR      TEXT"
					+" );");
	    	
	    	// The index names use the SP_RELEVANCE_T prefix, not this table's name. The encrypted
	    	// helper uses the same names, so both files keep identical index sets.
	    	db.execSQL("CREATE INDEX SP_RELEVANCE_T_IDX1 ON SP_DATA_EXTATTR_T(DOC_NAME);");
	    	db.execSQL("CREATE INDEX SP_RELEVANCE_T_IDX2 ON SP_DATA_EXTATTR_T(TYPE);");
	    	
		}
	    
		/**
		 * 创建SP_COMMON_DATA_T表
		 * @param db SQLiteDatabase
		 */
		public void createCommonDataTable(SQLiteDatabase db) {
			// 创建数据存储表
	    	db.execSQL("create table SP_COMMON_DATA_T"
	    			+" (_id \t\t\t       integer primary key autoincrement, "
					+"TYPE              NUMBER not null default 0,"
					+"VALUE_STR1          TEXT,"
					+"VALUE_STR2          TEXT,"
					+"VALUE_STR3          TEXT,"
					+"VALUE_STR4          TEXT,"
					+"VALUE_STR5          TEXT,"
					+"VALUE_STR6          TEXT,"
					+"VALUE_STR7          TEXT,"
					+"VALUE_STR8          TEXT,"
					+"VALUE_STR9          TEXT,"
					
					+"VALUE_STR11         TEXT,"
					+"VALUE_STR12         TEXT,"
					+"VALUE_STR13         TEXT,"
					+"VALUE_STR14         TEXT,"
					+"VALUE_STR15         TEXT,"
					+"VALUE_STR16         TEXT,"
					+"VALUE_STR17         TEXT,"
					+"VALUE_STR18         TEXT,"
					+"VALUE_STR19         TEXT,"
					+"VALUE_STR20         TEXT,"
					
					+"VALUE_NUM1        NUMBER,"
					+"VALUE_NUM2        NUMBER,"
					+"VALUE_NUM3        NUMBER,"
					+"VALUE_NUM4        NUMBER,"
					+"VALUE_NUM5        NUMBER,"
					+"VALUE_NUM6        NUMBER,"
					+"VALUE_NUM7        NUMBER,"
					+"VALUE_NUM8        NUMBER,"
					+"VALUE_NUM9        NUMBER,"
					
					+"VALUE_NUM10        NUMBER,"
					+"VALUE_NUM11        NUMBER,"
					
					+"strAttr7          TEXT,"
					
					
					+"valueSTR21          TEXT,"
					+"valueSTR22          TEXT,"
					
					
					+" valueSTR23          TEXT,"
					+"valueSTR24         TEXT,"
					+" valueSTR25          TEXT,"
					+"valueSTR26         TEXT,"
					+" valueSTR27          TEXT,"
					+"valueSTR28         TEXT"
					
					+" );");

	    	// The only index on this table is on TYPE, which the upgrade's TYPE=16 query uses.
	    	db.execSQL("CREATE INDEX SP_DATA_T_IDX1 ON SP_COMMON_DATA_T(TYPE);");
		}
	    
		/**
		 * Each branch matches one exact oldVersion and runs every step from oldVersion+1 up to 17,
		 * in version order. An oldVersion below 2 matches no branch and gets only the cleanup that
		 * follows. The ALTER TABLE ADD COLUMN steps fail if a column already exists, so each step
		 * must run once per file, which this if/else chain ensures.
		 */
		@Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    	// Logs both versions before any step runs, so a failing step can be matched to its
	    	// starting version.
	    	LogUtils.logError("-----------oldVersion = " + oldVersion);
	    	LogUtils.logError("-----------newVersion = " + newVersion);
	    	// Example with oldVersion 12: addDataAttributeColumns, addValueSTR21Columns,
	    	// addValueSTR23Columns, addPraiseCountColumns and recreateHomeDataInfoTable run in
	    	// that order. Then, since 12 < 14, the cleanup below runs. Order matters: the version
	    	// 7 to 15 steps alter SP_ECATALOG_DATA_T, which only exists after the version 6 step.
	    	if ( oldVersion == 2 ) {
	    		// 当更新数据库到DATABASE_VERSION = 3的版本，增加Catalogue表的PIC_URL的字段
	    		db.execSQL("ALTER TABLE SP_CATALOGUE_T ADD COLUMN PIC_URL TEXT default null");
	    		
	    		// 当更新数据库到DATABASE_VERSION = 4的版本，增加Data_info表的REGION、CITY的字段
	    		addRegionAndCityColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 5的版本，增加Data_t表的strAttr7的字段
	    		addStrAttr7Column(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 6的版本，增加DATA_T表的VALUE_STR11-15,VALUE_NUM10-11的字段
	    		// DATA_T新建ecatalog_data_t表
	    		addValueStrColumns(db);
	    		
	    		
	    		// 当更新数据库到DATABASE_VERSION = 7的版本，ecatalog_data_t增加 TYPE,FAVORITE_DIR,PUBLISH_SECOND, USER_NAME
	    		addEcatalogTypeColumns(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 8的版本，ecatalog_data_t增加 PREVIEW_URL
	    		addPreviewUrlColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 9的版本，ecatalog_data_t增加 CACHE_PATH, DOC_GRADE, IS_REPORT, COMMENT_COUNT
	    		addCacheAndReportColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    		
	    	}else if ( oldVersion == 3 ) {
	    		// 当更新数据库到DATABASE_VERSION = 4的版本，增加Data_info表的REGION、CITY的字段
	    		addRegionAndCityColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 5的版本，增加Data_t表的strAttr7的字段
	    		addStrAttr7Column(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 6的版本，增加DATA_T表的VALUE_STR11-15,VALUE_NUM10-11的字段
	    		// DATA_T新建ecatalog_data_t表
	    		addValueStrColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 7的版本，ecatalog_data_t增加 TYPE,FAVORITE_DIR,PUBLISH_SECOND, USER_NAME
	    		addEcatalogTypeColumns(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 8的版本，ecatalog_data_t增加 PREVIEW_URL
	    		addPreviewUrlColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 9的版本，ecatalog_data_t增加 CACHE_PATH, DOC_GRADE, IS_REPORT, COMMENT_COUNT
	    		addCacheAndReportColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    		
	    	}else if ( oldVersion == 4 ) {
	    		// 当更新数据库到DATABASE_VERSION = 5的版本，增加Data_t表的strAttr7的字段
	    		addStrAttr7Column(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 6的版本，增加DATA_T表的VALUE_STR11-15,VALUE_NUM10-11的字段
	    		// DATA_T新建ecatalog_data_t表
	    		addValueStrColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 7的版本，ecatalog_data_t增加 TYPE,FAVORITE_DIR,PUBLISH_SECOND, USER_NAME
	    		addEcatalogTypeColumns(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 8的版本，ecatalog_data_t增加 PREVIEW_URL
	    		addPreviewUrlColumn(db); 
	    		
	    		 
	    		// 当更新数据库到DATABASE_VERSION = 9的版本，ecatalog_data_t增加 CACHE_PATH, DOC_GRADE, IS_REPORT, COMMENT_COUNT
	    		addCacheAndReportColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    		
	    	}else if ( oldVersion == 5 ) {
	    		
	    		// 当更新数据库到DATABASE_VERSION = 6的版本，增加DATA_T表的VALUE_STR11-15,VALUE_NUM10-11的字段
	    		// DATA_T新建ecatalog_data_t表
	    		addValueStrColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 7的版本，ecatalog_data_t增加 TYPE,FAVORITE_DIR,PUBLISH_SECOND, USER_NAME
	    		addEcatalogTypeColumns(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 8的版本，ecatalog_data_t增加 PREVIEW_URL
	    		addPreviewUrlColumn(db); 
	    		
	    		 
	    		// 当更新数据库到DATABASE_VERSION = 9的版本，ecatalog_data_t增加 CACHE_PATH, DOC_GRADE, IS_REPORT, COMMENT_COUNT
	    		addCacheAndReportColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    		
	    	}
	    	else if ( oldVersion == 6 ) {
	    		// 当更新数据库到DATABASE_VERSION = 7的版本，ecatalog_data_t增加 TYPE,FAVORITE_DIR,PUBLISH_SECOND, USER_NAME
	    		addEcatalogTypeColumns(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 8的版本，ecatalog_data_t增加 PREVIEW_URL
	    		addPreviewUrlColumn(db); 
	    		
	    		 
	    		// 当更新数据库到DATABASE_VERSION = 9的版本，ecatalog_data_t增加 CACHE_PATH, DOC_GRADE, IS_REPORT, COMMENT_COUNT
	    		addCacheAndReportColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 7 ) {
	    		
	    		// 当更新数据库到DATABASE_VERSION = 8的版本，ecatalog_data_t增加 PREVIEW_URL
	    		addPreviewUrlColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 9的版本，ecatalog_data_t增加 CACHE_PATH, DOC_GRADE, IS_REPORT, COMMENT_COUNT
	    		addCacheAndReportColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 8 ) {
	    		// 当更新数据库到DATABASE_VERSION = 9的版本，ecatalog_data_t增加 CACHE_PATH, DOC_GRADE, IS_REPORT, COMMENT_COUNT
	    		addCacheAndReportColumns(db);
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    		
	    	}else if ( oldVersion == 9 ) {
	    		// 当更新数据库到DATABASE_VERSION = 10的版本，ecatalog_data_t增加 IS_DOWNLOADABLE
	    		addDownloadableColumn(db); 
	    		
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 10 ) {
	    		// 当更新数据库到DATABASE_VERSION = 11的版本，ecatalog_data_t增加 FINAL_DATE
	    		addFinalDateColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 11 ) {
	    		// 当更新数据库到DATABASE_VERSION = 12的版本，ecatalog_data_t增加 CATEGORY_PATH_IDS
	    		addCategoryPathIdsColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 12 ) {
	    		
	    		// 当更新数据库到DATABASE_VERSION = 13的版本，data_info_t增加 DATA_ATTRIBUTE,DATA_ONE,DATA_TWO
	    		addDataAttributeColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 13 ) {
	    		
	    		// 当更新数据库到DATABASE_VERSION = 14的版本，DATA_T增加 valueSTR21和22
	    		addValueSTR21Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		

	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 14 ) {
	    		// 当更新数据库到DATABASE_VERSION = 15的版本，DATA_T增加 valueSTR23-28
	    		addValueSTR23Columns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 15 ) {
	    		// 当更新数据库到DATABASE_VERSION = 16的版本, DATA_INFO_T增加PRAISE_COUNTS COMMENT_COUNTS字段
	    		addPraiseCountColumns(db);
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}else if ( oldVersion == 16 ) {
	    		
	    		// 当更新数据库到DATABASE_VERSION = 17的版本, 重建首页数据表
	    		recreateHomeDataInfoTable(db);
	    	}
	    	
	    	// Data cleanup for files older than 14. It runs after the schema steps, so
	    	// SP_COMMON_DATA_T already has every column the SELECT * below returns.
	    	if ( oldVersion < 14 ) {
		    	// 删除parent_id为9的目录下重复的目录记录
		    	String sqlStr = "delete from SP_CATALOGUE_T where _id in ( select min(_id) from "
		    						+"SP_CATALOGUE_T m  where m.parent_id = 9 group by "
		    						+" m.catalogue_id having count(1) > 1 );";
		    	// Deletes one row per duplicated CATALOGUE_ID under parent_id 9: the one with the
		    	// smallest _id. For example, copies with _id 5 and 8 lose 5 and keep 8, while
		    	// three copies with _id 5, 8 and 11 lose only 5.
		    	db.execSQL(sqlStr);
		    	
		    	// 查询TYPE为16的记录
				Cursor c = db.query("SP_COMMON_DATA_T", null,
						"TYPE=?",  new String[] {
						"16" }, null, null, null);
		    	
				// 记录需要更新的id及对应的值
				List<Integer> idArray = new ArrayList<Integer>(15);
				// Ids and new values are collected while scanning, and the updates run only after
				// the scan, keyed by _id.
				SparseArray<ContentValues> valuesArray = new SparseArray<ContentValues>(15);
				
				// An empty result makes moveToFirst false, so no rows change; the cursor is still
				// closed below.
				if (c.moveToFirst()) {
					do {
						ContentValues values = new ContentValues(15);
						String value2 = "";
						String value3 = "";
						// The query passed null columns, so every column exists and getColumnIndex
						// finds _id, VALUE_STR2 and VALUE_STR3 by name.
						int id = c.getInt(c.getColumnIndex("_id"));
						value2 = c.getString(c.getColumnIndex("VALUE_STR2"));
						value3 = c.getString(c.getColumnIndex("VALUE_STR3"));
						
						// VALUE_STR2为数字时视为旧版本记录，需要转换后更新
						if (isNumeric(value2)) {
							// Only rows whose VALUE_STR2 is all digits are rewritten. For example,
							// "123" qualifies, while "12a", "" or null do not. Both VALUE_STR2 and
							// VALUE_STR3 go through decodeField, so a null VALUE_STR3 is stored as
							// "".
							value2 = decodeField(value2);
							value3 = decodeField(value3);
							
							values.put("VALUE_STR2", value2);
							values.put("VALUE_STR3", value3);
							
							// idArray keeps scan order for the update loop; valuesArray maps each
							// id to the ContentValues for that row.
							idArray.add(id);
							valuesArray.put(id, values);
						}
					} while (c.moveToNext());
					
				    // One UPDATE per collected row. The id is passed as a string bind argument
				    // against the INTEGER primary key.
				    for(int id : idArray) {
						db.update("SP_COMMON_DATA_T", valuesArray.get(id),"_id=?", new String[] { id + "" });
					}
				}
				// Reached only if nothing above throws; an exception during the scan propagates
				// out of onUpgrade with the cursor still open.
				c.close();
	    	}
	    	
	    }
	    
	    
	    /**
	     * 增加SP_DATA_INFO_T表的REGION、CITY字段
	     * @param db SQLiteDatabase
	     */
	    private void addRegionAndCityColumns(SQLiteDatabase db) {
	    	// Version 4 step. Both columns default to null, so existing rows read back null for
	    	// REGION and CITY.
	    	db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN REGION TEXT default null");
    		db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN CITY TEXT default null");
	    }
	    
	    /**
	     * 增加SP_COMMON_DATA_T表的strAttr7字段
	     * @param db SQLiteDatabase
	     */
	    private void addStrAttr7Column(SQLiteDatabase db) {
	    	// Version 5 step. It adds one lower-case-named column, matching the name used in
	    	// createCommonDataTable.
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN strAttr7 TEXT default null");
	    }
	    
	    /**
	     * 增加VALUE_STR11-15、VALUE_NUM10-11字段并创建Ecatalog表
	     * @param db SQLiteDatabase
	     */
	    private void addValueStrColumns(SQLiteDatabase db) {
	    	// Version 6 step, part one: seven columns on SP_COMMON_DATA_T. The numeric pair
	    	// defaults to 0, not null, in existing rows.
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR11 TEXT default null");
    		db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR12 TEXT default null");
    		db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR13 TEXT default null");
    		db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR14 TEXT default null");
    		db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR15 TEXT default null");
    		db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_NUM10 NUMBER default 0");
    		db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_NUM11 NUMBER default 0");
    		// The table at its version 6 layout; the later steps add its other columns.
    		db.execSQL("create table SP_ECATALOG_DATA_T (_id integer primary key autoincrement, AUTHOR TEXT, "
    				+"DOC_ID TEXT, FILE_ID TEXT, DOC_NAME TEXT, DOC_URL TEXT, DOC_ZIP_URL TEXT, PUBLISH_DATE TEXT, "
    				+"CATEGORY_PATH TEXT, FILE_TYPE TEXT, COVER_URL TEXT, CATEGORY_NAME TEXT, IS_DOWNLOAD NUMBER default 0, "
    				+"IS_COLLECT NUMBER default 0, READ_NUM NUMBER default 0, DOWNLOAD_NUM NUMBER default 0, "
    				+"COLLECT_NUM NUMBER default 0, LANGUAGE NUMBER default 0, DOC_TYPE NUMBER default 0, "
    				+"FILE_SIZE TEXT, INTRODUCTION TEXT, LAST_UPDATE_DATE TEXT);");
    		// Index names match createEcatalogTable, so later steps and fresh installs agree on
    		// the table's indexes.
    		db.execSQL("CREATE INDEX SP_ECATALOG_DATA_T_IDX1 ON SP_ECATALOG_DATA_T(DOC_ID);");
    		db.execSQL("CREATE INDEX SP_ECATALOG_DATA_T_IDX2 ON SP_ECATALOG_DATA_T(CATEGORY_PATH);");
	    }
	    
	    /**
	     * 增加Ecatalog表的TYPE、FAVORITE_DIR、PUBLISH_SECOND、USER_NAME字段
	     * @param db SQLiteDatabase
	     */
	    private void addEcatalogTypeColumns(SQLiteDatabase db) {
	    	// Version 7 step. TYPE and PUBLISH_SECOND default to 0; FAVORITE_DIR and USER_NAME
	    	// have no default, so they read null in existing rows.
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN TYPE NUMBER default 0");
    		db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN FAVORITE_DIR TEXT ");
    		db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PUBLISH_SECOND NUMBER default 0 ");
    		db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN USER_NAME TEXT ");
	    }
	    
	    /**
	     * 增加PreviewUrl字段
	     * @param db SQLiteDatabase
	     */
	    private void addPreviewUrlColumn(SQLiteDatabase db) {
	    	// Version 8 step, a single nullable column.
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PREVIEW_URL TEXT ");
	    }
	    
	    /**
	     * 增加CACHE_PATH、DOC_GRADE、IS_REPORT等字段
	     * @param db SQLiteDatabase
	     */
	    private void addCacheAndReportColumns(SQLiteDatabase db) {
	    	// Version 9 step. It adds four SP_ECATALOG_DATA_T columns, then four SP_COMMON_DATA_T
	    	// columns in the same step.
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN CACHE_PATH TEXT ");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOC_GRADE TEXT ");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_REPORT TEXT ");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN COMMENT_COUNT TEXT ");
	    	
	    	// VALUE_STR16 to VALUE_STR19 belong to the same version 9 step as the
	    	// SP_ECATALOG_DATA_T columns above.
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR16 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR17 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR18 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR19 TEXT default null");
	    }
	    
	    
	    /**
	     * 增加IS_DOWNLOADABLE字段
	     * @param db SQLiteDatabase
	     */
	    private void addDownloadableColumn(SQLiteDatabase db) {
	    	// Version 10 step. The column is TEXT, unlike the NUMBER flag IS_DOWNLOAD.
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN IS_DOWNLOADABLE TEXT ");
	    }
	    
	    /**
	     * 增加VALUE_STR20、FINAL_DATE字段
	     * @param db SQLiteDatabase
	     */
	    private void addFinalDateColumns(SQLiteDatabase db) {
	    	// Version 11 step, touching two tables: VALUE_STR20 completes the VALUE_STR16 to
	    	// VALUE_STR20 run on SP_COMMON_DATA_T.
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN VALUE_STR20 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN FINAL_DATE TEXT ");
	    }
	    
	    /**
	     * 增加CategoryPathIds字段
	     * @param db SQLiteDatabase
	     */
	    private void addCategoryPathIdsColumns(SQLiteDatabase db) {
	    	// Version 12 step. The same nullable column goes onto three tables in one step, so all
	    	// three share the version 12 layout.
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null");
	    	db.execSQL("ALTER TABLE SP_CATALOGUE_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null");
	    	db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN CATEGORY_PATH_IDS TEXT default null");
	    	
	    }
	    
	    /**
	     * 增加DataAttribute、DataOne、DataTwo字段
	     * @param db SQLiteDatabase
	     */
	    private void addDataAttributeColumns(SQLiteDatabase db) {
	    	// Version 13 step on SP_DATA_INFO_T. It is the oldest step the encrypted helper's
	    	// onUpgrade does not repeat.
	    	db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_ATTRIBUTE TEXT default null");
	    	db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_ONE TEXT default null");
	    	db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN DATA_TWO TEXT default null");
	    }
	    
	    /**
	     * 增加value21和value22字段
	     * @param db SQLiteDatabase
	     */
	    private void addValueSTR21Columns(SQLiteDatabase db) {
	    	// Version 14 step. It matches addValueStrColumns21 in the encrypted helper column for
	    	// column.
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR21 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR22 TEXT default null");
	    }
	    
	    /**
	     * 增加value23-value28字段及Ecatalog表的DOWN_DOCID等字段
	     * @param db SQLiteDatabase
	     */
	    private void addValueSTR23Columns(SQLiteDatabase db) {
	    	// Version 15 step: six columns on SP_COMMON_DATA_T, then five on SP_ECATALOG_DATA_T.
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR23 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR24 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR25 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR26 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR27 TEXT default null");
	    	db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR28 TEXT default null");
	    	
	    	// The SP_ECATALOG_DATA_T half of the version 15 step. Its DATA_ONE and DATA_TWO are
	    	// separate from the same-named SP_DATA_INFO_T columns added at version 13.
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOWN_DOCID TEXT default null");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PRE_DOCID TEXT default null");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN THUM_DOCID TEXT default null");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_ONE TEXT default null");
	    	db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_TWO TEXT default null");
	    }
	    
	    /**
	     * 增加PRAISE_COUNTS、COMMENT_COUNTS字段
	     * @param db SQLiteDatabase
	     */
	    private void addPraiseCountColumns(SQLiteDatabase db) {
	    	// DATA_INFO_T表
	    	db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN PRAISE_COUNTS NUMBER default 0 ");
	    	// Version 16 step. Both counters default to 0, so existing rows read 0, not null.
	    	db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN COMMENT_COUNTS NUMBER default 0 ");
	    }
	    
	    /**
	     * 增加版本17更新的内容
	     * @param db SQLiteDatabase
	     */
	    private void recreateHomeDataInfoTable(SQLiteDatabase db) {
    		// 创建数据存储表
	    	createHomeDataInfoTable(db);
	    }
	    
	    
	    /**
	     * 判断是否有效的数字
	     * @param str 待判断的字符串
	     * @return 非空且只含数字时返回true
	     */
	    private boolean isNumeric(String str) {
	        // Null or "" returns false before the regex runs, so a match below means at least one
	        // character.
	        if ( TextUtils.isEmpty(str) ) {
	            return false;
	        }
	        // matches() needs the whole string to be ASCII digits 0 to 9. For example, "007" gives
	        // true, while "-1", "1.5" and " 1" give false.
	        Pattern pattern = Pattern.compile("[0-9]*");
	        return pattern.matcher(str).matches();
	    }
	    
	    /**
	     * 通过ContentCipher转换字段值，为空时返回空字符串
	     * @param strString 原字段值
	     * @return 转换后的字段值
	     */
	    private String decodeField(String strString) {
	    	// Null or empty input becomes "". Non-empty input is passed to ContentCipher.convert
	    	// only when the enclosing manager's context is non-null; otherwise it is returned
	    	// unchanged.
	    	if(!TextUtils.isEmpty(strString)){
    			if(context!=null){
    				strString = ContentCipher.convert(context, strString);
    			}
			}else{
				strString = "";
			}
	    	return strString;
	    }
	}

    /**
     * Encrypted mode of DatabaseManager: process-wide access point to the SQLCipher database. Opens, writes and queries all pass through
     * the single-permit semaphore, and the public write and query methods are also synchronized.
     */
    static final class EncryptHelper {
        /**
         * Used as the password when opening the plain file during migration, and as the sql text
         * in batch error messages.
         */
        private static final String EMPTY_STRING = "";
        /**
         * Separate file from the plain app_sct_db, so both can exist on disk side by side during
         * migration.
         */
        private static final String DATABASE_NAME = "app_sct_encryp_db";
        /**
         * Equals the plain helper's version, so a migrated file that carries version 17 opens
         * without onUpgrade.
         */
        private static final int DATABASE_VERSION = 17;
        /**
         * Key for the ATTACH in migrateDatabase and for every getWritableDatabase call. Changing
         * it in one place alone would leave an existing encrypted file unreadable.
         */
        private static final String database_pwd = "DATABASE_KEY_PLACEHOLDER";

        /**
         * Singleton instance, despite its name; it is not a connection.
         */
        private static EncryptHelper database = null;
        private static HashMap<Integer, ArrayList<String>> cache = new HashMap<Integer, ArrayList<String>>(15);
        /**
         * Unlike plain mode, each method here takes and releases this permit within the same call,
         * so nothing is held between calls.
         */
        private Semaphore lock = new Semaphore(1);
        /**
         * Encrypted connection set by open(); executeSql, executeBatch and query dereference it
         * without a null check.
         */
        private net.sqlcipher.database.SQLiteDatabase db = null;

        private DatabaseHelper dbHelper = null;
        private Context context = null;
        private net.sqlcipher.Cursor cursor;

        /**
         * Private; instances come only from getInstance.
         */
        private EncryptHelper(Context context) {
            this.context = context;
        }

        /**
         * 将未加密的旧数据库迁移为加密数据库
         */
        private void migrateDatabase() {
            //增加SQLCipher 加密
            try {
                // Same file name as the plain DatabaseHelper, resolved through the context's
                // database directory.
                File unencrypted_db_file = context.getDatabasePath("app_sct_db");
                // No plain file means nothing to migrate, and the method returns without touching
                // the encrypted file. The plain helper built below relies on DatabaseManager's
                // instance field already being set.
                if (unencrypted_db_file.exists()) {
                    // The plain file's own helper first runs its upgrade steps, as the helper below
                    // only knows the steps from version 13 on.
                    instance.new DatabaseHelper(context).getWritableDatabase().close();
                    // Temporary target inside the cache directory. It is moved into place only
                    // after export and version stamping succeed.
                    File encrypted_file = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());

                    // Opening with an empty password makes SQLCipher read the file as an ordinary
                    // unencrypted database.
                    net.sqlcipher.database.SQLiteDatabase database = net.sqlcipher.database.SQLiteDatabase.openDatabase(unencrypted_db_file.getAbsolutePath(), EMPTY_STRING, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
                    // Attaches the temporary file as an encrypted database under the alias
                    // encrypted, keyed with database_pwd.
                    database.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", encrypted_file.getAbsolutePath(), database_pwd));
                    // sqlcipher_export copies every table, index and row of the main database into
                    // the attached one.
                    database.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                    // Detached before close so the export is complete in the temp file.
                    database.rawExecSQL("DETACH DATABASE encrypted;");

                    // The version is read before closing and then written onto the encrypted copy by
                    // hand, so the copy keeps the plain file's schema version.
                    int version = database.getVersion();
                    // Version is read before close, as the existing comment states.
                    database.close();

                    // Reopened with the key so the stored version can be written onto the
                    // encrypted copy.
                    database = net.sqlcipher.database.SQLiteDatabase.openDatabase(encrypted_file.getAbsolutePath(), database_pwd, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
                    database.setVersion(version);
                    database.close();

                    // After this delete, DatabaseManager's packageName check no longer finds the
                    // plain file.
                    unencrypted_db_file.delete();
                    // Moves the copy into the path EncryptHelper.DatabaseHelper opens, so a later
                    // getWritableDatabase reads the migrated data.
                    encrypted_file.renameTo(context.getDatabasePath(DATABASE_NAME));
                }
            } catch (IOException e) {
                // Only IOException, for example from createTempFile, is caught here; SQLCipher
                // errors are runtime exceptions and propagate to the caller.
                LogUtils2.logError(e.getMessage());
            }
        }


        /**
         * Static synchronized on EncryptHelper; the context from the first call is kept, and later
         * ones are ignored.
         */
        public synchronized static EncryptHelper getInstance(Context context) {
            if (database == null) {
                database = new EncryptHelper(context);
            }
            return database;
        }


        /**
         * The first getWritableDatabase on a missing encrypted file triggers onCreate, and with it
         * migrateDatabase.
         */
        public void open() {
            try {
                // Blocks while another open, write, query or close holds the permit.
                lock.acquire();
                if (dbHelper == null) {
                    dbHelper = new DatabaseHelper(context);
                }
                // A connection closed by prepare() fails isOpen() and is reopened; an open one is
                // reused.
                if (db == null) {
                    db = dbHelper.getWritableDatabase(database_pwd);
                } else if (!db.isOpen()) {
                    db = dbHelper.getWritableDatabase(database_pwd);
                }
            } catch (InterruptedException e) {
                LogUtils2.logError(e.getMessage());
            } finally {
                // Released in finally, so the permit is returned even when opening the database
                // throws.
                lock.release();
            }
        }

        /**
         * Leaves db open; a following open() finds isOpen() true and reuses the same connection.
         */
        public void close() {
            try {
                lock.acquire();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            } finally {
                lock.release();
            }
        }

        /**
         * Closing the helper closes db, so the next open() reopens it through getWritableDatabase.
         */
        public void prepare() {
            try {
                lock.acquire();
                if (dbHelper != null) {
                    dbHelper.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
                lock.release();
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }

        /**
         * Public entry, which takes the permit itself by passing true.
         */
        public synchronized void executeSql(String sql, Object[] bindArgs) {
            executeSqlWithLock(sql, bindArgs, true);
        }

        /**
         * isLock is false only when the caller already holds the permit. Semaphore is not
         * reentrant, so a second acquire with one permit would block forever.
         */
        private synchronized void executeSqlWithLock(String sql, Object[] bindArgs,
                                                     boolean isLock) {
            try {
                if(isLock){
                    lock.acquire();
                }
                // One transaction per statement. Inside executeBatch this becomes a nested
                // transaction within the batch's own.
                db.beginTransaction();
                db.execSQL(sql, bindArgs);
                // Skipped when execSQL throws. In a batch, that unsuccessful nested transaction
                // rolls back the whole outer transaction when it ends.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils2.logError("executeSql 02 "+buildErrorMessage(sql, null, 0, e.getMessage()));
            }
            // Outside the try, so the transaction is always ended; the permit is then released
            // only if this call took it.
            db.endTransaction();
            if(isLock){
                lock.release();
            }
        }

        /**
         * Holds the permit and one outer transaction for the whole batch; sql.get(i) pairs with
         * paramList.get(i), so both lists need the same length.
         */
        public synchronized void executeBatch(List<String> sql, List<Object[]> paramList) {
            try {
                lock.acquire();
                db.beginTransaction();
                for (int i = 0; i < sql.size(); i++) {
                    // Passes false because the permit is already held above.
                    executeSqlWithLock(sql.get(i), paramList.get(i), false);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Type 1 makes the message list every statement of the batch.
                LogUtils2.logError("executeSql 03 "+buildErrorMessage(EMPTY_STRING, sql, 1, e.getMessage()));
            }
            // Ends the outer transaction: committed only if every nested statement succeeded and
            // setTransactionSuccessful ran.
            db.endTransaction();
            lock.release();
        }

        /**
         * The local cursor shadows the field, so close() never closes cursors returned here; the
         * caller must. Returns null on failure.
         */
        public synchronized net.sqlcipher.Cursor query(String sql, String[] selectionArgs) {
            net.sqlcipher.Cursor cursor = null;
            try {
                // The permit covers only the rawQuery call; rows read later through the returned
                // cursor happen outside it.
                lock.acquire();
                // 通过rawQuery和一传递给它的Select语句执行一个任意的查询返回Cursor。
                cursor = db.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                LogUtils2.logError("executeSql 04 "+buildErrorMessage(sql, null, 0, e.getMessage()));
            }
            // Outside the try, so the permit is returned whether or not rawQuery threw.
            lock.release();
            return cursor;
        }

        /**
         * Same format as the outer buildErrorMessage: type 0 appends sql, any other type appends
         * each entry followed by ';', and an empty or null collection appends nothing.
         */
        private String buildErrorMessage(String sql, Collection<String> sqls, int type, String msg){
            StringBuffer sb = new StringBuffer();
            sb.append("errorMsg = "+msg+" : ");
            if(type == 0){
                sb.append(sql);
            } else {
                if(sqls != null && sqls.size() > 0){
                    Iterator<String> iterator = sqls.iterator();
                    while(iterator.hasNext()){
                        sb.append(iterator.next()+";");
                    }
                }
            }
            return sb.toString();
        }

        /*
         * 实现继承SQLiteOpenHelper的类
         */
        class DatabaseHelper extends net.sqlcipher.database.SQLiteOpenHelper {
            /**
             * Encrypted file name and version 17; a new file gets onCreate, and a file stamped 13
             * to 16 gets onUpgrade.
             */
            public DatabaseHelper(Context context) {
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

            /**
             * Called while the helper is creating the encrypted file. migrateDatabase runs first,
             * then the six tables are created on db in the same order as the plain onCreate.
             */
            @Override
            public void onCreate(net.sqlcipher.database.SQLiteDatabase db) {
                // 拷贝老的数据库
                migrateDatabase();
                createDataInfoTable(db);
                createHomeDataInfoTable(db);
                createCatalogueTable(db);
                createDataExtattrTable(db);
                createCommonDataTable(db);
                createEcatalogDataTable(db);
            }

            /**
             * Synchronized on the helper. If the first open throws, migrateDatabase runs and the
             * open is retried once; a second failure propagates to open().
             */
            @Override
            public synchronized net.sqlcipher.database.SQLiteDatabase getWritableDatabase(char[] password) {
                // Holds whichever attempt succeeded.
                net.sqlcipher.database.SQLiteDatabase sqLiteDatabase;
                try {
                    sqLiteDatabase = super.getWritableDatabase(password);
                }catch (Exception e) {
                    // Any exception from the first attempt triggers migration, whatever its cause.
                    migrateDatabase();
                    sqLiteDatabase = super.getWritableDatabase(password);
                }
                return sqLiteDatabase;
            }

            /**
             * Only oldVersion 13 to 16 are handled, each branch running the remaining steps to 17
             * in order. For example, 14 runs addValueStrColumns23, addPraiseCountColumns and
             * upgradeHomeDataInfo; any other version matches no branch and changes nothing.
             */
            @Override
            public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {
                if(oldVersion == 13){
                    addValueStrColumns21(db);
                    addValueStrColumns23(db);
                    addPraiseCountColumns(db);
                    upgradeHomeDataInfo(db);
                } else if (oldVersion == 14) {
                    addValueStrColumns23(db);
                    addPraiseCountColumns(db);
                    upgradeHomeDataInfo(db);
                } else if (oldVersion == 15) {
                    addPraiseCountColumns(db);
                    upgradeHomeDataInfo(db);
                } else if (oldVersion == 16){
                    upgradeHomeDataInfo(db);
                }
            }

            /**
             * Version 14 step, the same statements as the plain helper's addValueSTR21Columns.
             */
            private void addValueStrColumns21(net.sqlcipher.database.SQLiteDatabase db){
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR21 TEXT default null");
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR22 TEXT default null");
            }

            /**
             * Version 15 step: six SP_COMMON_DATA_T columns, then five SP_ECATALOG_DATA_T columns.
             */
            private void addValueStrColumns23(net.sqlcipher.database.SQLiteDatabase db){
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR23 TEXT default null");
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR24 TEXT default null");
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR25 TEXT default null");
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR26 TEXT default null");
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR27 TEXT default null");
                db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR28 TEXT default null");

                // The SP_ECATALOG_DATA_T half of the version 15 step, matching the plain helper's.
                db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOWN_DOCID TEXT default null");
                db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PRE_DOCID TEXT default null");
                db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN THUM_DOCID TEXT default null");
                db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_ONE TEXT default null");
                db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_TWO TEXT default null");
            }

            /**
             * Version 16 step. Both counters default to 0 in existing rows.
             */
            private void addPraiseCountColumns(net.sqlcipher.database.SQLiteDatabase db) {
                db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN PRAISE_COUNTS NUMBER default 0 ");
                db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN COMMENT_COUNTS NUMBER default 0 ");
            }

            /**
             * Version 17 step. It issues a plain CREATE TABLE with no IF NOT EXISTS, so it needs
             * SP_HOME_DATA_INFO_T to be absent from a version 16 file.
             */
            private void upgradeHomeDataInfo(net.sqlcipher.database.SQLiteDatabase db){
            	createHomeDataInfoTable(db);
            }

            /************************************
             * MethodName: createDataInfoTable
             * @param: (SQLiteDatabase db)
             * @Function: 创建数据信息表
             ************************************/
            public void createDataInfoTable(net.sqlcipher.database.SQLiteDatabase db) {
                // Index names are built from this value, giving SP_DATA_INFO_T_IDX1 and _IDX2, the
                // same names the plain helper uses.
                String tagName = "SP_DATA_INFO_T";

                // Same columns and defaults as the plain helper's SP_DATA_INFO_T, so migrated and
                // fresh encrypted files share one layout.
                db.execSQL("create table " + tagName + " (_id                  integer primary key autoincrement,"
                        + "DOC_ID           NUMBER not null," + 
                        "DOC_NAME   TEXT not null," +
                        "SOURCE_DOC_PATH  TEXT," + 
                        "DOC_PATH         TEXT," + 
                        "TYPE             NUMBER not null," +
                        "TITLE            TEXT," + 
                        "IMAGE_URL        TEXT," + 
                        "SUMMARY          TEXT," +
                        "LANGUAGE         TEXT not null," +
                        "VERSION_ID       NUMBER," +
                        "SOURCE           NUMBER default 0," +
                        "CATALOGUE_ID     NUMBER," + 
                        "SORT_NO          NUMBER," + 
                        "DELETE_FLAG      TEXT default 'N'," + 
                        "TOP_FLAG         TEXT default 'N'," + 
                        "CREATED_BY       TEXT," +
                        "CREATION_DATE    TEXT," + 
                        "LAST_UPDATED_BY  NUMBER," +
                        "LAST_UPDATE_DATE TEXT," + 
                        "DESCRIPTION      TEXT," +
                        "PUBLISH_DATE     TEXT," +  
                        "  REGION            TEXT," +
                        "CITY            TEXT," +
                        "IS_COLLECT_FLAG    NUMBER default 0," +
                        "  CATEGORY_PATH_IDS            TEXT," +
                        "DATA_ATTRIBUTE            TEXT," +
                        "PRAISE_COUNTS    NUMBER default 0," +
                        "  COMMENT_COUNTS    NUMBER default 0," +
                        "  DATA_ONE            TEXT," +
                        "DATA_TWO            TEXT," +
                        "IS_CLICK_FLAG    NUMBER default 0" +" );");

                // 创建索引
                db.execSQL("CREATE INDEX " + tagName + "_IDX1 ON " + tagName + "(DOC_ID);");
                // Second index, on TYPE, as in the plain helper.
                db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(TYPE);");
            }

            /**
             * Also run by upgradeHomeDataInfo for files at version 13 to 16.
             */
            public void createHomeDataInfoTable(net.sqlcipher.database.SQLiteDatabase db) {
                String tagName = "SP_HOME_DATA_INFO_T";
                // Column list matches the plain SP_HOME_DATA_INFO_T, including DATA_HOTTYPE and
                // DATA_ONE to DATA_FOUR.
                db.execSQL("create table " + tagName + " (_id                  integer primary key autoincrement,"
                        + "DOC_ID           NUMBER not null," + 
                        "DOC_NAME   TEXT not null," +
                        "SOURCE_DOC_PATH  TEXT," + 
                        "DOC_PATH         TEXT," + 
                        "TYPE             NUMBER not null," +
                        "TITLE            TEXT," + 
                        "IMAGE_URL        TEXT," + 
                        "SUMMARY          TEXT," +
                        "LANGUAGE         TEXT not null," +
                        "VERSION_ID       NUMBER," +
                        "SOURCE           NUMBER default 0," +
                        "CATALOGUE_ID     NUMBER," + 
                        "SORT_NO          NUMBER," + 
                        "DELETE_FLAG      TEXT default 'N'," + 
                        "TOP_FLAG         TEXT default 'N'," + 
                        "CREATED_BY       TEXT," +
                        "CREATION_DATE    TEXT," + 
                        "LAST_UPDATED_BY  NUMBER," +
                        "LAST_UPDATE_DATE TEXT," + 
                        "DESCRIPTION      TEXT," +
                        "PUBLISH_DATE     TEXT," +  
                        "  REGION            TEXT," +
                        "CITY            TEXT," +
                        "IS_COLLECT_FLAG    NUMBER default 0," +
                        "  CATEGORY_PATH_IDS            TEXT," +
                        "DATA_ATTRIBUTE            TEXT," +
                        "PRAISE_COUNTS    NUMBER default 0," +
                        "  COMMENT_COUNTS    NUMBER default 0," +
    					"  DATA_HOTTYPE           NUMBER default 0," +
                        "DATA_ONE            TEXT," +
    					"DATA_TWO            TEXT," +
                        "DATA_THREE            TEXT," +
                        "DATA_FOUR           TEXT," +
                        "IS_CLICK_FLAG    NUMBER default 0" +" );");

                // 创建索引
                db.execSQL("CREATE INDEX " + tagName + "_IDX1 ON " + tagName + "(DOC_ID);");
                // Index names come out as SP_HOME_DATA_INFO_T_IDX1 and _IDX2, matching the plain
                // helper.
                db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(TYPE);");
            }

            /************************************
             * MethodName: createCatalogueTable
             * @param: (SQLiteDatabase db)
             * @Function: 创建目录表
             ************************************/
            public void createCatalogueTable(net.sqlcipher.database.SQLiteDatabase db) {
                // Index names below come out as SP_CATALOGUE_T_IDX1 and _IDX2.
                String tagName = "SP_CATALOGUE_T";

                // Full version 17 layout; it already includes PIC_URL and CATEGORY_PATH_IDS, which
                // the plain path adds by ALTER.
                db.execSQL("create table " + tagName + " (_id \t\t\t     integer primary key autoincrement,"
                        + " CATALOGUE_ID      NUMBER not null,"
                        + "PARENT_ID         NUMBER not null," + 
                        "TITLE             TEXT," + 
                        "IMAGE_URL         TEXT," +
                        "SORT_NO           NUMBER," +
                        "LANGUAGE          TEXT not null," +
                        "TYPE              NUMBER not null," + 
                        "CREATED_BY        NUMBER default -1," + 
                        "CREATION_DATE     TEXT," +
                        "LAST_UPDATED_BY   NUMBER," +
                        "LAST_UPDATE_DATE  TEXT," + 
                        "DESCRIPTION       TEXT," + 
                        "IS_UPDATE_FLAG    NUMBER default 0," +
                        "CATEGORY_PATH_IDS       TEXT," +
                        "PIC_URL  TEXT );");

                // 创建索引
                db.execSQL("CREATE INDEX " + tagName + "_IDX1 ON " + tagName + "(CATALOGUE_ID);");
                // Second index, on TYPE.
                db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(TYPE);");
            }

            /************************************
             * MethodName: createDataExtattrTable
             * @param: (SQLiteDatabase db)
             * @Function: 创建数据扩展属性表
             ************************************/
            public void createDataExtattrTable(net.sqlcipher.database.SQLiteDatabase db) {
                // The table name is used only in the CREATE and ON clauses; the index names below
                // use a different prefix.
                String tagName = "SP_DATA_EXTATTR_T";

                db.execSQL("create table " + tagName + " (_id \t\t\t  integer primary key autoincrement,"
                        + " DOC_NAME       TEXT not null,"
                        + "TYPE           NUMBER not null default 0," + 
                        "VALUE_NUM      NUMBER default 0," +
                        "VALUE_STR      TEXT );");

                // 创建索引
                db.execSQL("CREATE INDEX " + "SP_RELEVANCE_T" + "_IDX1 ON " + tagName + "(DOC_NAME);");
                // Index names are SP_RELEVANCE_T_IDX1 and _IDX2, identical to the plain helper's,
                // not derived from tagName.
                db.execSQL("CREATE INDEX " + "SP_RELEVANCE_T" + "_IDX2 ON " + tagName + "(TYPE);");
            }

            /************************************
             * MethodName: createCommonDataTable
             * @param: (SQLiteDatabase db)
             * @Function: 创建公用数据表
             ************************************/
            public void createCommonDataTable(net.sqlcipher.database.SQLiteDatabase db) {
                // The single index below is named SP_DATA_T_IDX1, not from tagName, to match the
                // plain helper.
                String tagName = "SP_COMMON_DATA_T";

                // Includes every column the plain upgrade steps add up to version 15, so no
                // valueSTR ALTER is needed on a fresh encrypted file.
                db.execSQL("create table " + tagName + " (_id \t\t\t       integer primary key autoincrement,"
                        + " TYPE              NUMBER not null default 0," + 
                        "VALUE_STR1          TEXT,"
                        + "VALUE_STR2          TEXT," + 
                        "VALUE_STR3          TEXT," + 
                        "VALUE_STR4          TEXT," +
                        "VALUE_STR5          TEXT,"
                        + "VALUE_STR6          TEXT," + 
                        "VALUE_STR7          TEXT," + 
                        "VALUE_STR8          TEXT," +
                        "VALUE_STR9          TEXT,"+
                        "VALUE_STR11         TEXT,"
                        + "VALUE_STR12         TEXT,"
                     + "VALUE_STR13         TEXT,"
                        + "VALUE_STR14         TEXT,"+
                        "VALUE_STR15         TEXT,"+
                        "VALUE_STR16         TEXT,"+
                        "VALUE_STR17         TEXT,"+
                        "VALUE_STR18         TEXT,"+
                        "VALUE_STR19         TEXT,"+
                        "VALUE_STR20         TEXT,"+
                        "VALUE_NUM1        NUMBER,"+
                        "VALUE_NUM2        NUMBER," + 
                        "VALUE_NUM3        NUMBER," +
                        "VALUE_NUM4        NUMBER,"+
                        "VALUE_NUM5        NUMBER,"+
                        "VALUE_NUM6        NUMBER," + 
                        "VALUE_NUM7        NUMBER," +
                        "VALUE_NUM8        NUMBER,"+
                        "VALUE_NUM9        NUMBER,"+
                        "VALUE_NUM10        NUMBER,"+
                        "VALUE_NUM11        NUMBER,"+
                        "strAttr7          TEXT," 
                        + "valueSTR21          TEXT," 
                        + "valueSTR22          TEXT,"
                        + " valueSTR23          TEXT," 
                        + "valueSTR24         TEXT,"
                        + " valueSTR25          TEXT," 
                        + "valueSTR26         TEXT,"
                        + " valueSTR27          TEXT," 
                        + "valueSTR28         TEXT" +" );");

                // 创建索引
                db.execSQL("CREATE INDEX " + "SP_DATA_T" + "_IDX1 ON " + tagName + "(TYPE);");
            }

            /**
             * Builds SP_ECATALOG_DATA_T at its full version 17 layout, the same as the plain
             * createEcatalogTable.
             */
            public void createEcatalogDataTable(net.sqlcipher.database.SQLiteDatabase db) {
                String tagName = "SP_ECATALOG_DATA_T";
                // Column set equals the version 6 create in addValueStrColumns plus every ALTER
                // from versions 7 to 15.
                db.execSQL("create table " + tagName + " (_id \t\t\t        integer primary key autoincrement,"
                        + " AUTHOR               TEXT," 
                        + " DOC_ID               TEXT,"
                        + " FILE_ID              TEXT,"
                        + " DOC_NAME             TEXT,"
                        + " DOC_URL              TEXT,"
                        + " DOC_ZIP_URL          TEXT,"
                        + " PREVIEW_URL          TEXT,"
                        + " PUBLISH_DATE         TEXT,"
                        + " PUBLISH_SECOND       NUMBER default 0,"
                        + " CATEGORY_PATH        TEXT,"
                        + " FILE_TYPE            TEXT,"
                        + " COVER_URL            TEXT,"
                        + " CATEGORY_NAME        TEXT,"
                        + " IS_DOWNLOAD          NUMBER default 0,"
                        + " IS_COLLECT           NUMBER default 0,"
                        + " READ_NUM             NUMBER default 0,"
                        + " DOWNLOAD_NUM         NUMBER default 0,"
                        + " COLLECT_NUM          NUMBER default 0,"
                        + " LANGUAGE             NUMBER default 0,"
                        + " DOC_TYPE             NUMBER default 0,"
                        + " FILE_SIZE            TEXT,"
                        + " INTRODUCTION         TEXT,"
                        + " LAST_UPDATE_DATE     TEXT,"
                        + "TYPE                 NUMBER default 0,"
                        + "FAVORITE_DIR         TEXT,"
                        + " USER_NAME            TEXT,"
                        + " CACHE_PATH           TEXT,"
                        + "DOC_GRADE            TEXT,"
                        + "IS_REPORT            TEXT,"
                        + "IS_DOWNLOADABLE      TEXT,"
                        + "COMMENT_COUNT        TEXT,"
                        + "CATEGORY_PATH_IDS    TEXT,"
                        + "FINAL_DATE           TEXT,"
                        + "DOWN_DOCID           TEXT,"
                        + "PRE_DOCID            TEXT,"
                        + "THUM_DOCID           TEXT,"
                        + "DATA_ONE             TEXT,"
                        + "DATA_TWO             TEXT"+" );");
                // 创建索引
                db.execSQL("CREATE INDEX " + tagName + "_IDX1 ON " + tagName + "(DOC_ID);");
                // Second index, on CATEGORY_PATH, named SP_ECATALOG_DATA_T_IDX2 as in the plain
                // helper.
                db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(CATEGORY_PATH);");
            }
        }

    }
}
