package com.huawei.hwebgappstore.model.database;

import android.content.Context;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Process-wide access point to the SQLCipher database. Opens, writes and queries all pass through
 * the single-permit semaphore, and the public write and query methods are also synchronized.
 */
public class DatabaseManager {
    private static final String EMPTY_STRING = "";
    private static final String DATABASE_NAME = "app_sct_encryp_db";
    private static final int DATABASE_VERSION = 17;
    private static final String database_pwd = "DATABASE_KEY_PLACEHOLDER";

    private static DatabaseManager database = null;
    private static HashMap<Integer, ArrayList<String>> cache = new HashMap<Integer, ArrayList<String>>(15);
    /**
     * One permit, so only one holder at a time. Semaphore is not reentrant, so code that already
     * holds the permit must not acquire it again.
     */
    private Semaphore lock = new Semaphore(1);
    private net.sqlcipher.database.SQLiteDatabase db = null;

    private DatabaseHelper dbHelper = null;
    private Context context = null;
    private Cursor cursor;

    private DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * 将未加密的旧数据库迁移为加密数据库
     */
    private void migrateDatabase() {
        //增加SQLCipher 加密
        try {
            File unencrypted_db_file = context.getDatabasePath("app_sct_db");
            // When no plain database file exists, this method does nothing, so it can be called on
            // every fresh install or retry.
            if (unencrypted_db_file.exists()) {
                // The encrypted copy is built in a temporary cache file and is only moved into
                // place once it is complete.
                File encrypted_file = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());

                SQLiteDatabase database = SQLiteDatabase.openDatabase(unencrypted_db_file.getAbsolutePath(), EMPTY_STRING, null, SQLiteDatabase.OPEN_READWRITE);
                // The temporary file is attached as an encrypted database under the same key that
                // open() later uses, so the helper can open the exported copy.
                database.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", encrypted_file.getAbsolutePath(), database_pwd));
                // Copies the schema and rows from the plain database into the attached encrypted
                // one. This must run while the file is attached, before the detach below.
                database.rawExecSQL("SELECT sqlcipher_export('encrypted')");
                database.rawExecSQL("DETACH DATABASE encrypted;");

                // The version is read before closing and then written onto the encrypted copy by
                // hand, so the copy keeps the old schema version.
                int version = database.getVersion();
                database.close();

                // Reopened with the key only to stamp the version carried over from the plain
                // file.
                database = SQLiteDatabase.openDatabase(encrypted_file.getAbsolutePath(), database_pwd, null, SQLiteDatabase.OPEN_READWRITE);
                database.setVersion(version);
                database.close();

                // The plain file is removed before the copy takes its name under DATABASE_NAME, so
                // a later call finds nothing to migrate.
                unencrypted_db_file.delete();
                encrypted_file.renameTo(context.getDatabasePath(DATABASE_NAME));
            }
        } catch (IOException e) {
            // Only the IOException from creating the temporary file is caught here. Errors from
            // the SQL steps propagate to the caller.
            LogUtils2.logError(e.getMessage());
        }
    }


    /**
     * Created once per process. The Context from the first call is the one kept for all later use.
     */
    public synchronized static DatabaseManager getInstance(Context context) {
        if (database == null) {
            database = new DatabaseManager(context);
        }
        return database;
    }


    /**
     * Opens or reopens the writable database. It must be called before executeSql, executeBatch or
     * query, which use db directly.
     */
    public void open() {
        try {
            lock.acquire();
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            if (db == null) {
                db = dbHelper.getWritableDatabase(database_pwd);
            } else if (!db.isOpen()) {
                db = dbHelper.getWritableDatabase(database_pwd);
            }
        } catch (InterruptedException e) {
            LogUtils2.logError(e.getMessage());
        } finally {
            lock.release();
        }
    }

    /**
     * Closes only the cursor field. The database handle stays open for later calls.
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
     * Closing the helper closes its database, so the next open() gets a new handle through the
     * isOpen check.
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

    public synchronized void executeSql(String sql, Object[] bindArgs) {
        executeSqlWithLock(sql, bindArgs, true);
    }

    /**
     * isLock is false only when the caller already holds the permit, as executeBatch does.
     * Acquiring it again would block forever.
     */
    private synchronized void executeSqlWithLock(String sql, Object[] bindArgs,
                                                 boolean isLock) {
        try {
            if(isLock){
                lock.acquire();
            }
            // Each statement runs in its own transaction. Inside executeBatch, that transaction
            // nests in the batch's outer one.
            db.beginTransaction();
            db.execSQL(sql, bindArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers cannot tell a failed statement from a
            // successful one.
            LogUtils2.logError("executeSql 02 "+buildErrorMessage(sql, null, 0, e.getMessage()));
        }
        db.endTransaction();
        if(isLock){
            lock.release();
        }
    }

    /**
     * Runs all statements in one outer transaction. sql and paramList are paired by index, so
     * paramList needs at least as many entries as sql.
     */
    public synchronized void executeBatch(List<String> sql, List<Object[]> paramList) {
        try {
            lock.acquire();
            db.beginTransaction();
            for (int i = 0; i < sql.size(); i++) {
                // A failing statement is logged and its nested transaction is left unmarked. That
                // makes the outer transaction roll back at endTransaction, so the batch applies
                // all or nothing.
                executeSqlWithLock(sql.get(i), paramList.get(i), false);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils2.logError("executeSql 03 "+buildErrorMessage(EMPTY_STRING, sql, 1, e.getMessage()));
        }
        db.endTransaction();
        lock.release();
    }

    /**
     * The caller owns the returned cursor and must close it. The result is null if the wait for
     * the permit is interrupted.
     */
    public synchronized Cursor query(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            lock.acquire();
            // 通过rawQuery和一传递给它的Select语句执行一个任意的查询返回Cursor。
            cursor = db.rawQuery(sql, selectionArgs);
        } catch (InterruptedException e) {
            LogUtils2.logError("executeSql 04 "+buildErrorMessage(sql, null, 0, e.getMessage()));
        }
        lock.release();
        return cursor;
    }

    /**
     * Type 0 reports the single sql; any other type joins sqls, each followed by ";". Example: msg
     * "m" with sqls ["A","B"] gives "errorMsg = m : A;B;".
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
    class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Schema version 17. Raising it sends existing databases through onUpgrade with their
         * stored version.
         */
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 拷贝老的数据库
            migrateDatabase();
            // These calls build the full current schema, so a fresh database needs none of the
            // onUpgrade steps.
            createDataInfoTable(db);
            createHomeDataInfoTable(db);
            createCatalogueTable(db);
            createDataExtattrTable(db);
            createCommonDataTable(db);
            createEcatalogDataTable(db);
        }

        /**
         * Any failure to open triggers a migration and then exactly one retry. A second failure
         * propagates to the caller.
         */
        @Override
        public synchronized SQLiteDatabase getWritableDatabase(char[] password) {
            SQLiteDatabase sqLiteDatabase;
            try {
                sqLiteDatabase = super.getWritableDatabase(password);
            }catch (Exception e) {
                migrateDatabase();
                sqLiteDatabase = super.getWritableDatabase(password);
            }
            return sqLiteDatabase;
        }

        /**
         * Each branch runs the complete list of steps for its starting version, because the
         * branches do not chain. For example, 15 adds the praise columns and then creates the home
         * table. Versions outside 13 to 16 are left unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(oldVersion == 13){
                addValueStrColumns21(db);
                addValueStrColumns23(db);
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
        
        private void addValueStrColumns21(SQLiteDatabase db){
            // ALTER TABLE ADD COLUMN fails if the column already exists, so each of these steps
            // may run only once per database.
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR21 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR22 TEXT default null");
        }
        
        private void addValueStrColumns23(SQLiteDatabase db){
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR23 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR24 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR25 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR26 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR27 TEXT default null");
            db.execSQL("ALTER TABLE SP_COMMON_DATA_T ADD COLUMN valueSTR28 TEXT default null");
            
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DOWN_DOCID TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN PRE_DOCID TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN THUM_DOCID TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_ONE TEXT default null");
            db.execSQL("ALTER TABLE SP_ECATALOG_DATA_T ADD COLUMN DATA_TWO TEXT default null");
        }
        
        private void addPraiseCountColumns(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN PRAISE_COUNTS NUMBER default 0 ");
            db.execSQL("ALTER TABLE SP_DATA_INFO_T ADD COLUMN COMMENT_COUNTS NUMBER default 0 ");
        }
        
        /**
         * Creates the table outright. The table must not exist yet, or create table throws.
         */
        private void upgradeHomeDataInfo(SQLiteDatabase db){
        	createHomeDataInfoTable(db);
        }
        
        /************************************
         * MethodName: createDataInfoTable
         * @param: (SQLiteDatabase db)
         * @Function: 创建数据信息表
         ************************************/
        public void createDataInfoTable(SQLiteDatabase db) {
            String tagName = "SP_DATA_INFO_T";
            
            // PRAISE_COUNTS and COMMENT_COUNTS are in the base definition to match what
            // addPraiseCountColumns adds on upgrade. Any column added in onUpgrade must also be
            // added here.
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
            db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(TYPE);");
        }
        
        public void createHomeDataInfoTable(SQLiteDatabase db) {
            String tagName = "SP_HOME_DATA_INFO_T";
            // upgradeHomeDataInfo uses this same definition, so upgraded and fresh databases get
            // an identical table.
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
            db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(TYPE);");
        }

        /************************************
         * MethodName: createCatalogueTable
         * @param: (SQLiteDatabase db)
         * @Function: 创建目录表
         ************************************/
        public void createCatalogueTable(SQLiteDatabase db) {
            String tagName = "SP_CATALOGUE_T";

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
            db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(TYPE);");
        }

        /************************************
         * MethodName: createDataExtattrTable
         * @param: (SQLiteDatabase db)
         * @Function: 创建数据扩展属性表
         ************************************/
        public void createDataExtattrTable(SQLiteDatabase db) {
            // SQLite index names are unique per database, not per table. These indexes therefore
            // need names distinct from every other index, even though they carry another table's
            // prefix.
            String tagName = "SP_DATA_EXTATTR_T";

            db.execSQL("create table " + tagName + " (_id \t\t\t  integer primary key autoincrement,"
                    + " DOC_NAME       TEXT not null,"
                    + "TYPE           NUMBER not null default 0," + 
                    "VALUE_NUM      NUMBER default 0," +
                    "VALUE_STR      TEXT );");

            // 创建索引
            db.execSQL("CREATE INDEX " + "SP_RELEVANCE_T" + "_IDX1 ON " + tagName + "(DOC_NAME);");
            db.execSQL("CREATE INDEX " + "SP_RELEVANCE_T" + "_IDX2 ON " + tagName + "(TYPE);");
        }

        /************************************
         * MethodName: createCommonDataTable
         * @param: (SQLiteDatabase db)
         * @Function: 创建公用数据表
         ************************************/
        public void createCommonDataTable(SQLiteDatabase db) {
            String tagName = "SP_COMMON_DATA_T";

            // valueSTR21 to valueSTR28 here mirror the columns that addValueStrColumns21 and
            // addValueStrColumns23 add on upgrade.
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
        
        public void createEcatalogDataTable(SQLiteDatabase db) {
            String tagName = "SP_ECATALOG_DATA_T";
            // DOWN_DOCID through DATA_TWO mirror the columns that addValueStrColumns23 adds to
            // this table.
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
            db.execSQL("CREATE INDEX " + tagName + "_IDX2 ON " + tagName + "(CATEGORY_PATH);");
        }
    }

}
