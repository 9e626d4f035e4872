/*
 * Stores many kinds of small records in one generic SP_COMMON_DATA_T table, told apart by TYPE,
 * and maps them to CommonData. The MidDataDao base receives per-flag SQL and bind arrays from
 * getSqlString and getWhereSqlValue and rebuilds objects through getSqlCursor; the other methods
 * are kind-specific queries, deletes and partial updates. Full-row updates join UPDATE_SET with a
 * where clause, with getUpdateValues supplying the 40 set values and appendArgs adding the where
 * arguments after them. The document ids and URLs used in where clauses pass through
 * replaceSepacilStr before binding.
 */
package com.huawei.hwebgappstore.model.DAO;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SP_COMMON_DATA_T的数据访问。TYPE tells the kinds of rows apart: 1 search records, 2 the
 * signed-in user, 3 downloads of the download centre, 5 system messages, 17 and 21 e-catalogue
 * downloads (VALUE_STR9 the document id, VALUE_STR12 the account), 20 the e-catalogue cache.
 * Download rows keep their state in VALUE_NUM4 (type 3: 0 running, 1 paused, 2 finished, 3
 * waiting) or VALUE_NUM3 (e-catalogues: 2 downloaded, 5 unzipped, other values not finished).
 */
public class CommonDataDao extends MidDataDao<CommonData> {
    /** 系统消息每页条数 */
    private static final int MESSAGE_PAGE_SIZE = 10;

    /** 全部列的更新语句，参数顺序与getUpdateValues一致 */
    private static final String UPDATE_SET = "update SP_COMMON_DATA_T set "
            + "VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?,"
            + "VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, VALUE_STR11 = ?,"
            + "VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?,"
            + "VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?,"
            + "VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?,"
            + "VALUE_NUM7 = ?, VALUE_NUM8 = ?, TYPE = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?,"
            + "VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?,"
            + "valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ?" + " ";

    public CommonDataDao(DatabaseManager dbHelper) {
        super(dbHelper);
    }

    /**
     * Insert lists TYPE first and strAttr7 after VALUE_NUM11, while UPDATE_SET puts TYPE between
     * VALUE_NUM8 and VALUE_NUM9. The insert and update value arrays are therefore built
     * separately, and each must follow its own statement. Delete and the default update both key
     * on the _id row number.
     */
    @Override
    protected String getSqlString(int flag) {
        String sql;
        switch (flag) {
            case FLAG_INSERT:
                sql = "insert into SP_COMMON_DATA_T (TYPE, VALUE_STR1, VALUE_STR2, VALUE_STR3, VALUE_STR4, VALUE_STR5, VALUE_STR6, VALUE_STR7, VALUE_STR8, VALUE_STR9, VALUE_STR11, VALUE_STR12, VALUE_STR13, VALUE_STR14, VALUE_STR15, VALUE_STR16, VALUE_STR17, VALUE_STR18, VALUE_STR19, VALUE_STR20, VALUE_NUM1, VALUE_NUM2, VALUE_NUM3, VALUE_NUM4, VALUE_NUM5, VALUE_NUM6, VALUE_NUM7, VALUE_NUM8, VALUE_NUM9, VALUE_NUM10, VALUE_NUM11, strAttr7, valueSTR21, valueSTR22, valueSTR23, valueSTR24, valueSTR25, valueSTR26, valueSTR27, valueSTR28) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                break;
            case FLAG_DELETE:
                sql = "delete from SP_COMMON_DATA_T where _id = ?";
                break;
            default:
                sql = UPDATE_SET + "where _id = ?";
                break;
        }
        return sql;
    }

    @Override
    protected Object[] getWhereSqlValue(CommonData data, int flag) {
        Object[] values;
        switch (flag) {
            case FLAG_INSERT:
                // Forty values in insert column order: the checked flag fills VALUE_NUM11 and
                // valueSTR10 fills strAttr7, as the table has no VALUE_STR10 column. _id is not
                // bound, so the row number comes from the database.
                values = new Object[] {
                data.getType(), data.getValueSTR1(), data.getValueSTR2(), data.getValueSTR3(),
                data.getValueSTR4(), data.getValueSTR5(), data.getValueSTR6(), data.getValueSTR7(),
                data.getValueSTR8(), data.getValueSTR9(), data.getValueSTR11(),
                data.getValueSTR12(), data.getValueSTR13(), data.getValueSTR14(),
                data.getValueSTR15(), data.getValueSTR16(), data.getValueSTR17(),
                data.getValueSTR18(), data.getValueSTR19(), data.getValueSTR20(),
                data.getValueNum1(), data.getValueNum2(), data.getValueNum3(), data.getValueNum4(),
                data.getValueNum5(), data.getValueNum6(), data.getValueNum7(), data.getValueNum8(),
                data.getValueNum9(), data.getValueNum10(), data.isChecked(),
                data.getValueSTR10(), data.getValueSTR21(), data.getValueSTR22(),
                data.getValueSTR23(), data.getValueSTR24(), data.getValueSTR25(),
                data.getValueSTR26(), data.getValueSTR27(), data.getValueSTR28()};
                break;
            case FLAG_DELETE:
                values = new Object[] {data.getId()};
                break;
            default:
                // The 40 set values are followed by the row number for the trailing _id
                // placeholder, 41 binds in all.
                values = appendArgs(getUpdateValues(data), data.getId());
                break;
        }
        return values;
    }

    @Override
    protected CommonData getSqlCursor(Cursor cursor) {
        // The reverse of the insert mapping: strAttr7 is read into valueSTR10 and VALUE_NUM11 into
        // the checked flag.
        CommonData data = new CommonData();
        data.setId(getInt(cursor, "_id"));
        data.setType(getInt(cursor, "TYPE"));
        data.setValueSTR1(getString(cursor, "VALUE_STR1"));
        data.setValueSTR2(getString(cursor, "VALUE_STR2"));
        data.setValueSTR3(getString(cursor, "VALUE_STR3"));
        data.setValueSTR4(getString(cursor, "VALUE_STR4"));
        data.setValueSTR5(getString(cursor, "VALUE_STR5"));
        data.setValueSTR6(getString(cursor, "VALUE_STR6"));
        data.setValueSTR7(getString(cursor, "VALUE_STR7"));
        data.setValueSTR8(getString(cursor, "VALUE_STR8"));
        data.setValueSTR9(getString(cursor, "VALUE_STR9"));
        data.setValueSTR11(getString(cursor, "VALUE_STR11"));
        data.setValueSTR12(getString(cursor, "VALUE_STR12"));
        data.setValueSTR13(getString(cursor, "VALUE_STR13"));
        data.setValueSTR14(getString(cursor, "VALUE_STR14"));
        data.setValueSTR15(getString(cursor, "VALUE_STR15"));
        data.setValueSTR16(getString(cursor, "VALUE_STR16"));
        data.setValueSTR17(getString(cursor, "VALUE_STR17"));
        data.setValueSTR18(getString(cursor, "VALUE_STR18"));
        data.setValueSTR19(getString(cursor, "VALUE_STR19"));
        data.setValueSTR20(getString(cursor, "VALUE_STR20"));
        data.setValueSTR10(getString(cursor, "strAttr7"));
        data.setValueSTR21(getString(cursor, "valueSTR21"));
        data.setValueSTR22(getString(cursor, "valueSTR22"));
        data.setValueSTR23(getString(cursor, "valueSTR23"));
        data.setValueSTR24(getString(cursor, "valueSTR24"));
        data.setValueSTR25(getString(cursor, "valueSTR25"));
        data.setValueSTR26(getString(cursor, "valueSTR26"));
        data.setValueSTR27(getString(cursor, "valueSTR27"));
        data.setValueSTR28(getString(cursor, "valueSTR28"));
        data.setValueNum1(getInt(cursor, "VALUE_NUM1"));
        data.setValueNum2(getInt(cursor, "VALUE_NUM2"));
        data.setValueNum3(getInt(cursor, "VALUE_NUM3"));
        data.setValueNum4(getInt(cursor, "VALUE_NUM4"));
        data.setValueNum5(getInt(cursor, "VALUE_NUM5"));
        data.setValueNum6(getInt(cursor, "VALUE_NUM6"));
        data.setValueNum7(getInt(cursor, "VALUE_NUM7"));
        data.setValueNum8(getInt(cursor, "VALUE_NUM8"));
        data.setValueNum9(getInt(cursor, "VALUE_NUM9"));
        data.setValueNum10(getInt(cursor, "VALUE_NUM10"));
        data.setIsChecked(getInt(cursor, "VALUE_NUM11"));
        return data;
    }

    /**
     * 本表的数据不从JSON整体解析
     */
    @Override
    protected List<CommonData> parseJson(JSONObject json, int start, int step, int type) {
        // Always an empty list, whatever the arguments.
        return new ArrayList<CommonData>(0);
    }

    /**
     * 删除某类型的全部行
     * @param type TYPE值
     * @param dealerType 调用方的经销商类型，行中不记录，不参与删除条件
     */
    @Override
    public void deleteAll(int type, int dealerType) {
        deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ?", new Object[] {type});
    }

    /**
     * 按行号删除给出的各行
     */
    public void deleteAll(List<CommonData> list) {
        // One delete per item, built from the same SQL and bind array the base class uses for
        // FLAG_DELETE and run together by executeBatch. Only each item's row number matters, so
        // items with id 0 match no row.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> sqls = new ArrayList<String>(list.size());
        List<Object[]> params = new ArrayList<Object[]>(list.size());
        for (CommonData data : list) {
            sqls.add(getSqlString(FLAG_DELETE));
            params.add(getWhereSqlValue(data, FLAG_DELETE));
        }
        executeBatch(sqls, params);
    }

    /**
     * 某类型中VALUE_STR1等于name的行全部删除，例如下载中心按文件名删除记录
     */
    public void deleteAllByFileName(int type, String name) {
        deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ?",
            new Object[] {type, replaceSepacilStr(name)});
    }

    /**
     * 删除当前账号的某类型行
     * @param type TYPE值
     * @param state VALUE_NUM11（勾选）等于此值的行保留，其余删除；-1 表示全部删除
     */
    public void deleteAllByUser(int type, int state) {
        // The account is read from the TYPE 2 user row through getUerAccount, so rows of other
        // accounts stay. Example: state 1 deletes only the account's rows whose VALUE_NUM11 is not
        // 1.
        if (state == -1) {
            deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR12 = ?",
                new Object[] {type, replaceSepacilStr(getUerAccount(2))});
        } else {
            deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR12 = ? and VALUE_NUM11 <> ?",
                new Object[] {type, replaceSepacilStr(getUerAccount(2)), state});
        }
    }

    /**
     * 有行号时按行号更新；新建的对象（行号0）更新同类型的行，用于只存一行的类型（如登录用户）
     */
    public void updateOne(CommonData data) {
        // A new object has id 0, so this branch overwrites every row of the object's TYPE. It acts
        // on one row only when the type holds one row.
        if (data.getId() > 0) {
            update(data);
        } else {
            update(UPDATE_SET + "where TYPE = ?", appendArgs(getUpdateValues(data), data.getType()));
        }
    }

    /**
     * 用调用方给出的更新语句更新一行：语句先列出全部列（顺序同getUpdateValues），
     * 其后的条件参数由whereArgs给出
     */
    public void updateOneMsg(CommonData data, String sql, Object[] whereArgs) {
        // The caller's sql must set exactly the 40 UPDATE_SET columns in getUpdateValues order
        // before its own where placeholders, because whereArgs are appended after the 40 values.
        update(sql, appendArgs(getUpdateValues(data), whereArgs));
    }

    /**
     * 以调用方给出的条件更新行的全部列
     */
    public void getUpdateStr(CommonData data, String condition) {
        // condition is joined into the SQL text as it is and nothing is bound for it, so any ?
        // inside it would have no value.
        update(UPDATE_SET + "where " + condition, getUpdateValues(data));
    }

    /**
     * 插入消息列表中的各条数据
     */
    public void insertMsg(List<BaseDomain> messages) {
        // Items that are not CommonData are dropped; the rest go to insertList in their given
        // order.
        List<CommonData> list = new ArrayList<CommonData>(messages.size());
        for (BaseDomain message : messages) {
            if (message instanceof CommonData) {
                list.add((CommonData) message);
            }
        }
        insertList(list);
    }

    /**
     * 一页未删除（VALUE_NUM5 = 0）的系统消息（TYPE 5），新消息在前，每页10条
     * @param language 语种
     * @param page 页码，从1开始
     * @param deletedCount 加载后已删除的条数，页起点相应前移
     */
    public List<CommonData> getMyMsgs(int language, int page, int deletedCount) {
        // Example: page 3 with 4 deleted gives 20 - 4 = 16, so the page begins at the 17th
        // remaining message; page 1 with deletions clamps to 0 instead of going negative. In
        // message rows VALUE_NUM4 holds the language.
        int offset = Math.max(0, (page - 1) * MESSAGE_PAGE_SIZE - deletedCount);
        return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM4 = ? and VALUE_NUM5 = 0 "
            + "order by _id desc limit ? offset ?", new String[] {"5", String.valueOf(language),
            String.valueOf(MESSAGE_PAGE_SIZE), String.valueOf(offset)});
    }

    /**
     * 登录用户（TYPE 2）的账号，未登录时为null
     */
    public String getUerAccount(int type) {
        // No VALUE_NUM1 filter, unlike getUserFromDB, so a user row whose VALUE_NUM1 is not 1
        // still yields its account. With several rows of the type, the one used is whichever
        // findOneByWhere returns.
        CommonData user = findOneByWhere("select * from SP_COMMON_DATA_T where TYPE = ?",
            new String[] {String.valueOf(type)});
        return user == null ? null : user.getValueSTR2();
    }

    /**
     * 登录用户的角色号，未登录时为null
     */
    public String getUerRoleId(int type) {
        // Same lookup as getUerAccount, reading VALUE_STR5 instead of VALUE_STR2.
        CommonData user = findOneByWhere("select * from SP_COMMON_DATA_T where TYPE = ?",
            new String[] {String.valueOf(type)});
        return user == null ? null : user.getValueSTR5();
    }

    /**
     * 已登录的用户，没有时为null
     */
    public CommonData getUserFromDB() {
        // Only a TYPE 2 row with VALUE_NUM1 equal to 1 counts here.
        return findOneByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = 1",
            new String[] {"2"});
    }

    /**
     * 修改登录用户的昵称
     */
    public void updateUserNick(String nickName) {
        // Sets the nickname on every TYPE 2 row, not on one chosen by account.
        update("update SP_COMMON_DATA_T set VALUE_STR1 = ? where TYPE = ?", new Object[] {nickName, 2});
    }

    /**
     * 数据中心的e-catalogue下载记录（TYPE 21）的最后访问日期清空，下次同步时视为需要更新
     */
    public void setInitialValue() {
        // Every TYPE 21 row gets an empty string, not null, in VALUE_STR20.
        update("update SP_COMMON_DATA_T set VALUE_STR20 = ? where TYPE = ?", new Object[] {"", 21});
    }

    /**
     * 搜索记录（TYPE 1），新的在前
     */
    public List<CommonData> getSearchRecordList() {
        return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc",
            new String[] {"1"});
    }

    /**
     * Documents are keyed by TYPE plus VALUE_STR9. When several rows match, the one returned is
     * whichever findOneByWhere yields.
     */
    public CommonData findOneById(int type, String docId) {
        return findOneByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR9 = ?",
            new String[] {String.valueOf(type), replaceSepacilStr(docId)});
    }

    /**
     * 数据中心的下载记录（TYPE 21）
     */
    public CommonData findOneDownloadById(String docId) {
        return findOneById(21, docId);
    }

    /**
     * Same lookup as findOneById with the arguments in the other order.
     */
    public CommonData findOneEcatalogById(String docId, int type) {
        return findOneById(type, docId);
    }

    /**
     * 下载中心已完成的任务
     */
    public List<CommonData> getFinishDownloadTask(int type, int finishedState) {
        // Only rows whose state equals finishedState, in ascending row number.
        return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM4 = ? order by _id",
            new String[] {String.valueOf(type), String.valueOf(finishedState)});
    }

    /**
     * 下载中心未完成的任务
     */
    public List<CommonData> getUnFinishDownloadTask(int type, int finishedState) {
        // Every state other than finishedState, paused and waiting among them, counts as
        // unfinished.
        return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM4 <> ? order by _id",
            new String[] {String.valueOf(type), String.valueOf(finishedState)});
    }

    /**
     * 按分类与关键字查询e-catalogue下载记录，新发布的在前
     * @param category 分类（strAttr7 中的一段），-1 表示不限
     * @param keywords 文档名中的关键字，空表示不限
     * @param state 1 已下载（VALUE_NUM3 为2或5），2 未下载完
     * @param type TYPE值
     */
    public List<CommonData> getEcatalogByKey(String category, String keywords, int state, int type) {
        // Each optional filter appends its clause and pushes its bind value in the same step, so
        // args stays aligned with the placeholders.
        StringBuilder sql = new StringBuilder("select * from SP_COMMON_DATA_T where TYPE = ?");
        List<String> args = new ArrayList<String>(4);
        args.add(String.valueOf(type));
        // Any state other than 1 selects rows that are neither downloaded (2) nor unzipped (5).
        sql.append(state == 1 ? " and VALUE_NUM3 in (2, 5)" : " and VALUE_NUM3 not in (2, 5)");
        if (category != null && !"-1".equals(category)) {
            sql.append(" and strAttr7 like ? escape '\\'");
            // The escape makes the underscores literal, so category 12 matches a strAttr7
            // containing _12_ but not one containing only _123_.
            args.add("%\\_" + category + "\\_%");
        }
        if (keywords != null && keywords.length() > 0) {
            // The keyword is wrapped in % for a substring match on the document name.
            sql.append(" and VALUE_STR1 like ?");
            args.add("%" + keywords + "%");
        }
        // VALUE_STR5 is compared as text, in descending order.
        sql.append(" order by VALUE_STR5 desc");
        return findListByWhere(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * 同步后的下载记录按文档号整体更新
     */
    public void updataDownloadList(List<CommonData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> sqls = new ArrayList<String>(list.size());
        List<Object[]> params = new ArrayList<Object[]>(list.size());
        for (CommonData data : list) {
            // Each row is matched by the object's own TYPE and document id, and all 40 columns,
            // TYPE included, take the object's values, so null fields overwrite what was stored.
            sqls.add(UPDATE_SET + "where TYPE = ? and VALUE_STR9 = ?");
            params.add(appendArgs(getUpdateValues(data), data.getType(), replaceSepacilStr(data.getValueSTR9())));
        }
        executeBatch(sqls, params);
    }

    /**
     * 下载中心任务的进度、状态与文件名（下载完成时去掉.hw），按下载地址更新
     */
    public void updateOneDown(CommonData data) {
        // Matched by TYPE and download URL (VALUE_STR2), not by row number; every task row of that
        // URL gets the same progress, state and name.
        update("update SP_COMMON_DATA_T set VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM4 = ?, VALUE_STR3 = ?, VALUE_STR1 = ? "
            + "where TYPE = ? and VALUE_STR2 = ?", new Object[] {data.getValueNum1(), data.getValueNum2(),
            data.getValueNum4(), data.getValueSTR3(), data.getValueSTR1(), data.getType(),
            replaceSepacilStr(data.getValueSTR2())});
    }

    /**
     * 数据中心下载（TYPE 21）的进度与状态
     */
    public void updateDownloadProgress(CommonData data) {
        // TYPE is fixed at 21 here, whatever the object's own type is.
        updateEcatalogProgress(data, 21);
    }

    /**
     * @param clearChecked true 时同时取消勾选
     */
    public void updateDownloadProgress(CommonData data, boolean clearChecked) {
        // Clearing changes the caller's object too, so it reads as unchecked afterwards. The where
        // clause also fixes TYPE at 21.
        if (clearChecked) {
            data.setIsChecked(0);
        }
        update("update SP_COMMON_DATA_T set VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM5 = ?, VALUE_NUM11 = ? "
            + "where TYPE = ? and VALUE_STR9 = ?", new Object[] {data.getValueNum2(), data.getValueNum3(),
            data.getValueNum5(), data.isChecked(), 21, replaceSepacilStr(data.getValueSTR9())});
    }

    /**
     * Also keeps the file service's task id (valueSTR24) that a paused download resumes.
     */
    public void updateEcatalogProgress(CommonData data) {
        // Two separate updates: first the task id, then progress, state and size through the
        // overload, using the object's own type.
        update("update SP_COMMON_DATA_T set valueSTR24 = ? where TYPE = ? and VALUE_STR9 = ?",
            new Object[] {data.getValueSTR24(), data.getType(), replaceSepacilStr(data.getValueSTR9())});
        updateEcatalogProgress(data, data.getType());
    }

    /**
     * e-catalogue下载的进度（VALUE_NUM2）、状态（VALUE_NUM3）与大小（VALUE_NUM5）
     */
    public void updateEcatalogProgress(CommonData data, int type) {
        update("update SP_COMMON_DATA_T set VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM5 = ? "
            + "where TYPE = ? and VALUE_STR9 = ?", new Object[] {data.getValueNum2(), data.getValueNum3(),
            data.getValueNum5(), type, replaceSepacilStr(data.getValueSTR9())});
    }

    /**
     * e-catalogue记录的文档信息（不改下载进度与状态）
     */
    public void updateOneEcatalog(CommonData data) {
        // Columns not listed keep their stored values, among them progress, state and size, the
        // account in VALUE_STR12 and the checked flag.
        update("update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, "
            + "VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, strAttr7 = ?, VALUE_STR11 = ?, "
            + "VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR17 = ?, VALUE_STR18 = ?, "
            + "VALUE_STR19 = ?, VALUE_NUM1 = ?, VALUE_NUM6 = ?, VALUE_NUM8 = ?, VALUE_NUM10 = ? "
            + "where TYPE = ? and VALUE_STR9 = ?", new Object[] {data.getValueSTR1(), data.getValueSTR2(),
            data.getValueSTR3(), data.getValueSTR4(), data.getValueSTR5(), data.getValueSTR6(),
            data.getValueSTR7(), data.getValueSTR8(), data.getValueSTR10(), data.getValueSTR11(),
            data.getValueSTR13(), data.getValueSTR14(), data.getValueSTR15(), data.getValueSTR17(),
            data.getValueSTR18(), data.getValueSTR19(), data.getValueNum1(), data.getValueNum6(),
            data.getValueNum8(), data.getValueNum10(), data.getType(), replaceSepacilStr(data.getValueSTR9())});
    }

    /**
     * 下载数（VALUE_NUM1）与阅读数（VALUE_NUM10）
     */
    public void updateCounts(CommonData data) {
        update("update SP_COMMON_DATA_T set VALUE_NUM1 = ?, VALUE_NUM10 = ? where TYPE = ? and VALUE_STR9 = ?",
            new Object[] {data.getValueNum1(), data.getValueNum10(), data.getType(),
                replaceSepacilStr(data.getValueSTR9())});
    }

    /**
     * 下载数、收藏数、本地收藏数与阅读数
     */
    public void updateEcatalogCounts(CommonData data) {
        update("update SP_COMMON_DATA_T set VALUE_NUM1 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM10 = ? "
            + "where TYPE = ? and VALUE_STR9 = ?", new Object[] {data.getValueNum1(), data.getValueNum6(),
            data.getValueNum7(), data.getValueNum10(), data.getType(), replaceSepacilStr(data.getValueSTR9())});
    }

    /**
     * 勾选状态（VALUE_NUM11）
     */
    public void updateEcatalogCheckStatus(CommonData data) {
        update("update SP_COMMON_DATA_T set VALUE_NUM11 = ? where TYPE = ? and VALUE_STR9 = ?",
            new Object[] {data.isChecked(), data.getType(), replaceSepacilStr(data.getValueSTR9())});
    }

    /**
     * 评分、是否已上报与评论数
     */
    public void updateIsReport2CommentCountValue(CommonData data) {
        update("update SP_COMMON_DATA_T set VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ? "
            + "where TYPE = ? and VALUE_STR9 = ?", new Object[] {data.getValueSTR17(), data.getValueSTR18(),
            data.getValueSTR19(), data.getType(), replaceSepacilStr(data.getValueSTR9())});
    }

    /**
     * 解析各文档的评论数与点赞数：VALUE_STR1 文档名，VALUE_NUM1 评论数，VALUE_NUM2 点赞数
     */
    public List<CommonData> parseCmtAndPraJson(JSONObject json) throws JSONException {
        // getJSONArray and getString throw JSONException when list or a docName is missing, which
        // ends the whole parse; a missing count becomes 0 through optInt. Type and row number stay
        // unset on the results.
        List<CommonData> list = new ArrayList<CommonData>(15);
        JSONArray array = json.getJSONArray("list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            CommonData data = new CommonData();
            data.setValueSTR1(item.getString("docName"));
            data.setValueNum1(item.optInt("commentCount"));
            data.setValueNum2(item.optInt("praiseCount"));
            list.add(data);
        }
        return list;
    }

    /**
     * 一行全部列的值，顺序为：VALUE_STR1-9、VALUE_STR11-20、VALUE_NUM1-8、TYPE、VALUE_NUM9、
     * VALUE_NUM10、VALUE_NUM11、strAttr7、valueSTR21-28
     */
    public Object[] getUpdateValues(CommonData data) {
        // UPDATE_SET, updateOneMsg, updateOne and updataDownloadList all depend on this exact
        // order; adding a column means changing the statement and this array together.
        return new Object[] {
                data.getValueSTR1(), data.getValueSTR2(), data.getValueSTR3(), data.getValueSTR4(),
                data.getValueSTR5(), data.getValueSTR6(), data.getValueSTR7(), data.getValueSTR8(),
                data.getValueSTR9(), data.getValueSTR11(), data.getValueSTR12(),
                data.getValueSTR13(), data.getValueSTR14(), data.getValueSTR15(),
                data.getValueSTR16(), data.getValueSTR17(), data.getValueSTR18(),
                data.getValueSTR19(), data.getValueSTR20(), data.getValueNum1(),
                data.getValueNum2(), data.getValueNum3(), data.getValueNum4(), data.getValueNum5(),
                data.getValueNum6(), data.getValueNum7(), data.getValueNum8(), data.getType(),
                data.getValueNum9(), data.getValueNum10(), data.isChecked(),
                data.getValueSTR10(), data.getValueSTR21(), data.getValueSTR22(),
                data.getValueSTR23(), data.getValueSTR24(), data.getValueSTR25(),
                data.getValueSTR26(), data.getValueSTR27(), data.getValueSTR28()};
    }

    /**
     * A null args array adds nothing. Example: 40 values plus type and docId give a 42-element
     * array, the where arguments last.
     */
    private static Object[] appendArgs(Object[] values, Object... args) {
        Object[] all = new Object[values.length + (args == null ? 0 : args.length)];
        System.arraycopy(values, 0, all, 0, values.length);
        if (args != null) {
            System.arraycopy(args, 0, all, values.length, args.length);
        }
        return all;
    }

    /**
     * 下载中心某类型中该地址、该编号的任务行
     */
    public void deleteByUrlAndThreadId(int type, String url, int threadId) {
        // VALUE_NUM1 is matched against threadId, so only the row of that URL and that number is
        // removed.
        deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ? and VALUE_NUM1 = ?",
            new Object[] {type, replaceSepacilStr(url), threadId});
    }

    /**
     * 下载中心某类型中该地址的任务
     */
    public List<CommonData> getDownLoadByUrl(String url, int type) {
        return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ?",
            new String[] {String.valueOf(type), replaceSepacilStr(url)});
    }

    /**
     * 下载中心某类型中该地址、该编号的任务
     */
    public List<CommonData> getUnfinishedDownLoads(String url, int threadId, int type) {
        // No state filter is applied, so finished rows of that URL and number are returned as
        // well.
        return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ? and VALUE_NUM1 = ?",
            new String[] {String.valueOf(type), replaceSepacilStr(url), String.valueOf(threadId)});
    }

    public void deleteEcatalogById(String docId, int type) {
        deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR9 = ?",
            new Object[] {type, replaceSepacilStr(docId)});
    }

    /**
     * Both the URL and the document id must match; a row whose stored URL differs is not removed.
     */
    public void deleteEcatalogByUrlAndDocId(int type, String url, String docId) {
        deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR2 = ? and VALUE_STR9 = ?",
            new Object[] {type, replaceSepacilStr(url), replaceSepacilStr(docId)});
    }
}
