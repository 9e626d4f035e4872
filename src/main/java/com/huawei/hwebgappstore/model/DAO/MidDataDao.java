/*
 * Gives each subclass DAO shared read and write paths over DatabaseManager. Reads open the
 * database, map each cursor row through getSqlCursor, log any exception and return what was read.
 * Writes go through executeSql or executeBatch, which let exceptions propagate. While runAsOne
 * runs on a thread, two thread-local lists capture every write that thread makes through any DAO,
 * and the captured statements run afterwards as one batch.
 */
package com.huawei.hwebgappstore.model.DAO;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据访问基类：按子类给出的SQL与参数增删改查一类实体。
 * A subclass names its statements in getSqlString (0 insert, 1 delete, 2 update), binds an
 * entity's values in getWhereSqlValue with the same flag, and turns a cursor row into an entity in
 * getSqlCursor. Every call opens and closes the database around its statements.
 */
public abstract class MidDataDao<T> {
    protected static final int FLAG_INSERT = 0;
    protected static final int FLAG_DELETE = 1;
    protected static final int FLAG_UPDATE = 2;

    /**
     * 本线程在runAsOne中时，其经任一DAO的写语句与其参数先记在这里
     */
    private static final ThreadLocal<List<String>> PENDING_SQLS = new ThreadLocal<List<String>>();
    /**
     * Entry i holds the parameters of PENDING_SQLS entry i. The two lists are set and removed
     * together, and a null PENDING_SQLS means no capture is active.
     */
    private static final ThreadLocal<List<Object[]>> PENDING_PARAMS = new ThreadLocal<List<Object[]>>();

    protected DatabaseManager dbHelper;

    public MidDataDao(DatabaseManager dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * @param flag 0 插入，1 删除，2 更新
     */
    protected abstract String getSqlString(int flag);

    /**
     * 与getSqlString同一flag的SQL按位置绑定的参数
     */
    protected abstract Object[] getWhereSqlValue(T t, int flag);

    /**
     * 把游标当前行转为实体
     */
    protected abstract T getSqlCursor(Cursor cursor);

    /**
     * 把服务端JSON解析为实体列表
     */
    protected abstract List<T> parseJson(JSONObject json, int start, int step, int type);

    public abstract void deleteAll(int type, int language);

    public void insert(T t) {
        // Passing the same flag to getSqlString and getWhereSqlValue keeps the statement and its
        // values paired; delete and update below do the same.
        executeSql(getSqlString(FLAG_INSERT), getWhereSqlValue(t, FLAG_INSERT));
    }

    public void delete(T t) {
        executeSql(getSqlString(FLAG_DELETE), getWhereSqlValue(t, FLAG_DELETE));
    }

    public void update(T t) {
        executeSql(getSqlString(FLAG_UPDATE), getWhereSqlValue(t, FLAG_UPDATE));
    }

    /**
     * 在一个事务中插入全部实体；一条失败则全部不写入
     */
    public void insertList(List<T> list) {
        executeList(list, FLAG_INSERT);
    }

    /**
     * 在一个事务中更新全部实体
     */
    public void updateList(List<T> list) {
        executeList(list, FLAG_UPDATE);
    }

    /**
     * These three take SQL written by the caller but share the write path, so inside runAsOne they
     * are captured too.
     */
    public void update(String sql, Object[] params) {
        executeSql(sql, params);
    }

    public void deleteByWhere(String sql, Object[] params) {
        executeSql(sql, params);
    }

    public void executeSqlByWhere(String sql, Object[] params) {
        executeSql(sql, params);
    }

    /**
     * 查询第一条结果，没有时为null
     */
    public T findOneByWhere(String sql, String[] params) {
        List<T> list = findListByWhere(sql, params);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 查询全部结果；没有结果或查询失败时为空列表，从不为null
     */
    public List<T> findListByWhere(String sql, String[] params) {
        List<T> list = new ArrayList<T>(15);
        dbHelper.open();
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(sql, params);
            // A null cursor ends the loop at once and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                list.add(getSqlCursor(cursor));
            }
        } catch (Exception e) {
            // An exception here is only logged. Rows mapped before it stay in the list, so a
            // failed read can return a partial result.
            LogUtils2.logError(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        return list;
    }

    /**
     * 查询第一行第一列的整数，没有结果时为0
     */
    protected int queryInt(String sql, String[] params) {
        // Failure, a null cursor and an empty result all return 0, so a 0 does not prove that a
        // row was found.
        int value = 0;
        dbHelper.open();
        Cursor cursor = null;
        try {
            cursor = dbHelper.query(sql, params);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        return value;
    }

    /**
     * 绑定参数不能为null：null转为""，其他值原样返回
     */
    public String replaceSepacilStr(String value) {
        return value == null ? "" : value;
    }

    /**
     * 把一次保存作为一个整体执行：save中本线程经任一DAO的写语句先记下，save结束后在一个事务中依次执行，
     * 别的线程的查询只看到保存之前或之后的数据；一条失败则全部不写入。save中的查询看到保存之前的数据。
     */
    public void runAsOne(Runnable save) {
        // A nested call joins the capture already running, so its statements run with the outer
        // batch rather than on their own.
        if (PENDING_SQLS.get() != null) {
            save.run();
            return;
        }
        List<String> sqls = new ArrayList<String>(15);
        List<Object[]> params = new ArrayList<Object[]>(15);
        PENDING_SQLS.set(sqls);
        PENDING_PARAMS.set(params);
        try {
            save.run();
        } finally {
            // The thread-locals must be cleared before executeBatch; while they are set,
            // executeBatch would capture the statements again instead of running them. If save
            // throws, finally still clears them and the exception skips executeBatch, so nothing
            // captured is written.
            PENDING_SQLS.remove();
            PENDING_PARAMS.remove();
        }
        executeBatch(sqls, params);
    }

    protected void executeSql(String sql, Object[] params) {
        if (PENDING_SQLS.get() != null) {
            PENDING_SQLS.get().add(sql);
            // A null parameter array is stored as an empty one, so every batch entry binds the
            // same way.
            PENDING_PARAMS.get().add(params == null ? new Object[0] : params);
            return;
        }
        // Each direct write opens and closes the database on its own, and an exception from
        // executeSql reaches the caller after close.
        dbHelper.open();
        try {
            dbHelper.executeSql(sql, params == null ? new Object[0] : params);
        } finally {
            dbHelper.close();
        }
    }

    protected void executeBatch(List<String> sqls, List<Object[]> params) {
        // An empty batch returns before touching the database or the capture lists. params needs
        // an entry for each statement.
        if (sqls.isEmpty()) {
            return;
        }
        if (PENDING_SQLS.get() != null) {
            // Replaying through executeSql appends each statement to the active capture, so an
            // inner batch becomes part of the outer one.
            for (int i = 0; i < sqls.size(); i++) {
                executeSql(sqls.get(i), params.get(i));
            }
            return;
        }
        dbHelper.open();
        try {
            dbHelper.executeBatch(sqls, params);
        } finally {
            dbHelper.close();
        }
    }

    private void executeList(List<T> list, int flag) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> sqls = new ArrayList<String>(list.size());
        List<Object[]> params = new ArrayList<Object[]>(list.size());
        for (T t : list) {
            // getSqlString is called once per entity, so each statement pairs its own text with
            // that entity's values.
            sqls.add(getSqlString(flag));
            params.add(getWhereSqlValue(t, flag));
        }
        executeBatch(sqls, params);
    }

    protected static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column missing from the result. That yields null here and
        // 0 in getInt, so a missing column reads like an empty value.
        return index < 0 ? null : cursor.getString(index);
    }

    protected static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }
}
