/*
 * Stores home-page entries as rows of SP_DATA_EXTATTR_T keyed by document name and TYPE, and reads
 * the listed documents and their favourite mark back through a DataInfoDao over the same
 * DatabaseManager. The SQL and bind-value hooks are chosen by flag: FLAG_INSERT, FLAG_DELETE, and
 * any other flag as an update. Every document name bound here passes through replaceSepacilStr,
 * whether written or looked up, so the stored and queried forms compare equal.
 */
package com.huawei.hwebgappstore.model.DAO;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.DO.DataExtAttr;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SP_DATA_EXTATTR_T的数据访问：首页各栏目（TYPE）所列的文档（DOC_NAME），以及文档的收藏状态。
 */
public class DataExtAttrDao extends MidDataDao<DataExtAttr> {
    private final DataInfoDao dataInfoDao;

    public DataExtAttrDao(DatabaseManager dbHelper) {
        super(dbHelper);
        this.dataInfoDao = new DataInfoDao(dbHelper);
    }

    @Override
    protected String getSqlString(int flag) {
        String sql;
        switch (flag) {
            case FLAG_INSERT:
                sql = "insert into SP_DATA_EXTATTR_T (DOC_NAME, TYPE, VALUE_NUM, VALUE_STR) values (?, ?, ?, ?)";
                break;
            case FLAG_DELETE:
                sql = "delete from SP_DATA_EXTATTR_T where DOC_NAME = ? and TYPE = ?";
                break;
            default:
                sql = "update SP_DATA_EXTATTR_T set VALUE_NUM = ?, VALUE_STR = ? where DOC_NAME = ? and TYPE = ?";
                break;
        }
        return sql;
    }

    @Override
    protected Object[] getWhereSqlValue(DataExtAttr attr, int flag) {
        Object[] values;
        switch (flag) {
            case FLAG_INSERT:
                values = new Object[] {replaceSepacilStr(attr.getDocName()), attr.getType(), attr.getValueNum(),
                    attr.getValueSTR()};
                break;
            case FLAG_DELETE:
                values = new Object[] {replaceSepacilStr(attr.getDocName()), attr.getType()};
                break;
            default:
                // Bind order follows the update statement: the two new values first, then DOC_NAME
                // and TYPE for the where clause.
                values = new Object[] {attr.getValueNum(), attr.getValueSTR(), replaceSepacilStr(attr.getDocName()),
                    attr.getType()};
                break;
        }
        return values;
    }

    @Override
    protected DataExtAttr getSqlCursor(Cursor cursor) {
        DataExtAttr attr = new DataExtAttr();
        attr.setDocName(getString(cursor, "DOC_NAME"));
        attr.setType(getInt(cursor, "TYPE"));
        attr.setValueNum(getInt(cursor, "VALUE_NUM"));
        attr.setValueSTR(getString(cursor, "VALUE_STR"));
        return attr;
    }

    @Override
    protected List<DataExtAttr> parseJson(JSONObject json, int start, int step, int type) {
        // Entries are never built from JSON here; any input gives an empty list.
        return new ArrayList<DataExtAttr>(0);
    }

    /**
     * 删除某栏目的全部条目
     */
    @Override
    public void deleteAll(int type, int unused) {
        // The second argument is ignored; every entry of the given TYPE is removed.
        deleteAllByType(type);
    }

    public void deleteAllByType(int type) {
        deleteByWhere("delete from SP_DATA_EXTATTR_T where TYPE = ?", new Object[] {type});
    }

    /**
     * 首页某栏目所列的文档，按加入顺序
     * @param kind 条目所属的栏目组（保存时的TYPE）
     * @param type 栏目（保存时的VALUE_NUM）
     * @param language 语种
     */
    public List<DataInfo> getHomeDataInfos(int kind, int type, int language) {
        // Grouping by the entry's _id keeps one joined row per entry, so a document stored in
        // SP_DATA_INFO_T under several catalogues still appears once; e.g. an entry whose document
        // has three rows in that language yields one DataInfo, taken from one of those rows,
        // listed in entry order.
        return dataInfoDao.findListByWhere("select d.* from SP_DATA_EXTATTR_T e join SP_DATA_INFO_T d "
            + "on d.DOC_NAME = e.DOC_NAME where e.TYPE = ? and e.VALUE_NUM = ? and d.LANGUAGE = ? group by e._id order by e._id",
            new String[] {String.valueOf(kind), String.valueOf(type), String.valueOf(language)});
    }

    /**
     * 文档是否已收藏
     * @param language 语种
     * @param docName 文档名
     */
    public Boolean isEnshrine(int language, String docName) {
        // True when at least one row with that name and language carries IS_COLLECT_FLAG 1.
        return !dataInfoDao.findListByWhere("select * from SP_DATA_INFO_T where DOC_NAME = ? and LANGUAGE = ? "
            + "and IS_COLLECT_FLAG = 1", new String[] {replaceSepacilStr(docName), String.valueOf(language)})
            .isEmpty();
    }

    /**
     * 设置文档的收藏状态
     */
    public void setEnshrineState(DataInfo info, Boolean collected) {
        // Matches on DOC_NAME alone, so the mark changes on that document's rows in every language
        // and catalogue.
        dataInfoDao.update("update SP_DATA_INFO_T set IS_COLLECT_FLAG = ? where DOC_NAME = ?",
            new Object[] {collected ? 1 : 0, replaceSepacilStr(info.getDocName())});
    }

    /**
     * 取消文档的收藏
     */
    public void deleteCollectedDatas(DataInfo info) {
        setEnshrineState(info, false);
    }
}
