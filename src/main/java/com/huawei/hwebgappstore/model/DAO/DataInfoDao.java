/*
 * Maps DataInfo objects to rows of SP_DATA_INFO_T and back, supplying the insert, delete and
 * update SQL with their bind values to the MidDataDao base by flag, and building paged, favourite
 * and click-mark queries on its query helpers. Lists are written through insertList, which
 * replaces a document per catalogue while keeping its favourite mark, and read through
 * getSqlCursor, with dates held as text in DateUtils.DATE_TIME_PATTERN. The pageSize field is
 * shared by every paged read and by hasNextPage, so changing it changes both page contents and the
 * next-page test.
 */
package com.huawei.hwebgappstore.model.DAO;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * SP_DATA_INFO_T的数据访问：各模块列表的本地缓存与收藏（IS_COLLECT_FLAG = 1）的文档。
 * A document is identified by DOC_NAME and LANGUAGE.
 */
public class DataInfoDao extends MidDataDao<DataInfo> {
    /**
     * These 24 columns must stay in the same order as the values array in getWhereSqlValue and the
     * 24 placeholders of the insert.
     */
    private static final String COLUMNS = "DOC_ID, DOC_NAME, DOC_PATH, TYPE, TITLE, IMAGE_URL, SUMMARY, "
        + "LANGUAGE, SOURCE, CATALOGUE_ID, SORT_NO, TOP_FLAG, CREATION_DATE, LAST_UPDATE_DATE, DESCRIPTION, "
        + "PUBLISH_DATE, REGION, CITY, IS_COLLECT_FLAG, CATEGORY_PATH_IDS, PRAISE_COUNTS, COMMENT_COUNTS, "
        + "DATA_TWO, IS_CLICK_FLAG";

    /** 同一目录、类型、语种与来源下的同一文档 */
    private static final String SAME_ROW = " where DOC_NAME = ? and CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ? "
        + "and SOURCE = ?";

    /** 分页查询的每页条数 */
    private int pageSize = 10;

    public DataInfoDao(DatabaseManager dbHelper) {
        super(dbHelper);
    }

    /**
     * Affects later paging only; a value of 0 makes every page empty and hasNextPage true whenever
     * the catalogue has any row.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    protected String getSqlString(int flag) {
        String sql;
        switch (flag) {
            case FLAG_INSERT:
                sql = "insert into SP_DATA_INFO_T (" + COLUMNS
                    + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                break;
            case FLAG_DELETE:
                sql = "delete from SP_DATA_INFO_T where DOC_NAME = ? and LANGUAGE = ?";
                break;
            default:
                sql = "update SP_DATA_INFO_T set DOC_ID = ?, DOC_NAME = ?, DOC_PATH = ?, TYPE = ?, TITLE = ?, "
                    + "IMAGE_URL = ?, SUMMARY = ?, LANGUAGE = ?, SOURCE = ?, CATALOGUE_ID = ?, SORT_NO = ?, "
                    + "TOP_FLAG = ?, CREATION_DATE = ?, LAST_UPDATE_DATE = ?, DESCRIPTION = ?, PUBLISH_DATE = ?, "
                    + "REGION = ?, CITY = ?, IS_COLLECT_FLAG = ?, CATEGORY_PATH_IDS = ?, PRAISE_COUNTS = ?, "
                    + "COMMENT_COUNTS = ?, DATA_TWO = ?, IS_CLICK_FLAG = ? where DOC_NAME = ? and LANGUAGE = ?";
                break;
        }
        return sql;
    }

    @Override
    protected Object[] getWhereSqlValue(DataInfo info, int flag) {
        // The key is the document name and the language as text, matching the where clause of both
        // the delete and the update statement.
        Object[] key = {replaceSepacilStr(info.getDocName()), String.valueOf(info.getLaguage())};
        if (flag == FLAG_DELETE) {
            return key;
        }
        Object[] values = {info.getDocId(), replaceSepacilStr(info.getDocName()), info.getDocPath(),
            info.getType(), info.getDocTitle(), info.getImageUrl(), info.getSummary(),
            String.valueOf(info.getLaguage()), info.getSource(), info.getCatalogueId(), info.getSortNo(),
            info.getTopFlag(), formatDate(info.getCreationDate()), formatDate(info.getLastUpdateDate()),
            info.getDescription(), formatDate(info.getPublishDate()), info.getRegion(), info.getCity(),
            info.getIsCollectFlag(), info.getDirectoryTypeIds(), info.getPraiseCount(), info.getCommentCount(),
            info.getDataTwo(), info.getIsClickFlag()};
        if (flag == FLAG_INSERT) {
            return values;
        }
        // For an update the 24 new values come first and the key last, matching the set list
        // followed by where DOC_NAME and LANGUAGE: 26 bind values in all.
        Object[] all = new Object[values.length + key.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(key, 0, all, values.length, key.length);
        return all;
    }

    @Override
    protected DataInfo getSqlCursor(Cursor cursor) {
        DataInfo info = new DataInfo();
        info.setDocId(getInt(cursor, "DOC_ID"));
        info.setDocName(getString(cursor, "DOC_NAME"));
        info.setDocPath(getString(cursor, "DOC_PATH"));
        info.setType(getInt(cursor, "TYPE"));
        info.setDocTitle(getString(cursor, "TITLE"));
        info.setImageUrl(getString(cursor, "IMAGE_URL"));
        info.setSummary(getString(cursor, "SUMMARY"));
        info.setLaguage(getInt(cursor, "LANGUAGE"));
        info.setSource(getInt(cursor, "SOURCE"));
        info.setCatalogueId(getInt(cursor, "CATALOGUE_ID"));
        info.setSortNo(getInt(cursor, "SORT_NO"));
        info.setTopFlag(getString(cursor, "TOP_FLAG"));
        // A date column that is null or does not parse becomes null instead of failing the read.
        info.setCreationDate(parseDate(getString(cursor, "CREATION_DATE")));
        info.setLastUpdateDate(parseDate(getString(cursor, "LAST_UPDATE_DATE")));
        info.setDescription(getString(cursor, "DESCRIPTION"));
        info.setPublishDate(parseDate(getString(cursor, "PUBLISH_DATE")));
        info.setRegion(getString(cursor, "REGION"));
        info.setCity(getString(cursor, "CITY"));
        info.setIsCollectFlag(getInt(cursor, "IS_COLLECT_FLAG"));
        info.setDirectoryTypeIds(getString(cursor, "CATEGORY_PATH_IDS"));
        info.setPraiseCount(getInt(cursor, "PRAISE_COUNTS"));
        info.setCommentCount(getInt(cursor, "COMMENT_COUNTS"));
        info.setDataTwo(getString(cursor, "DATA_TWO"));
        info.setIsClickFlag(getInt(cursor, "IS_CLICK_FLAG"));
        return info;
    }

    /**
     * 列表数据由各加载者解析，本类不从JSON整体解析
     */
    @Override
    protected List<DataInfo> parseJson(JSONObject json, int start, int step, int type) {
        return new ArrayList<DataInfo>(0);
    }

    /**
     * 删除某类型某语种的全部文档
     */
    @Override
    public void deleteAll(int type, int language) {
        // Removes favourites too, unlike deleteAllWithCatalogueId.
        deleteByWhere("delete from SP_DATA_INFO_T where TYPE = ? and LANGUAGE = ?",
            new Object[] {type, String.valueOf(language)});
    }

    /**
     * 逐条存入文档：同一目录、类型、语种与来源下已存的文档换为新行，其收藏标记保留；同一文档在别的目录下的行不动
     */
    @Override
    public void insertList(List<DataInfo> list) {
        // A null or empty list writes nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> sqls = new ArrayList<String>(list.size() * 2);
        List<Object[]> params = new ArrayList<Object[]>(list.size() * 2);
        for (DataInfo info : list) {
            // Binds name, catalogue, type, language and source, all as text, in the order SAME_ROW
            // expects.
            String[] sameRow = {replaceSepacilStr(info.getDocName()), String.valueOf(info.getCatalogueId()),
                String.valueOf(info.getType()), String.valueOf(info.getLaguage()), String.valueOf(info.getSource())};
            // The favourite check runs against the database before the batch, so it sees only rows
            // written earlier; if the list holds the same document twice for one catalogue, both
            // checks see the old row and the batch deletes and reinserts twice, leaving the later
            // one. The caller's DataInfo is changed in place when the mark is carried over, and a
            // mark already set on it is never cleared.
            if (queryInt("select count(*) from SP_DATA_INFO_T" + SAME_ROW + " and IS_COLLECT_FLAG = 1", sameRow) > 0) {
                info.setIsCollectFlag(1);
            }
            // Each delete is queued ahead of its insert so it removes only the older row, not the
            // one just added.
            sqls.add("delete from SP_DATA_INFO_T" + SAME_ROW);
            params.add(sameRow);
            sqls.add(getSqlString(FLAG_INSERT));
            params.add(getWhereSqlValue(info, FLAG_INSERT));
        }
        executeBatch(sqls, params);
    }

    /**
     * 删除某目录下的缓存文档；收藏的文档保留。参数按唯一的调用者DataInfoLoader传入的次序：类型在前，目录在后
     */
    public void deleteAllWithCatalogueId(int type, int catalogueId, int language) {
        // Bind order follows the SQL (catalogue, type, language), not the parameter order; only
        // rows with IS_COLLECT_FLAG 0 go, so favourites survive a refresh.
        deleteByWhere("delete from SP_DATA_INFO_T where CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ? "
            + "and IS_COLLECT_FLAG = 0", new Object[] {catalogueId, type, String.valueOf(language)});
    }

    /**
     * 目录下的一页文档（不论是否置顶），按排序号
     * @param type 文档类型
     * @param catalogueIds 目录号
     * @param page 页码，从1开始
     * @param language 语种
     */
    public List<DataInfo> getAllByCatalogueIdsNoCondition(int type, int[] catalogueIds, int page, int language) {
        return findPage(type, catalogueIds, page, language, false);
    }

    /**
     * 目录下置顶（TOP_FLAG 为 Y）的一页文档
     */
    public List<DataInfo> getAllByCatalogueIdsTopFlagY(int type, int[] catalogueIds, int page, int language) {
        return findPage(type, catalogueIds, page, language, true);
    }

    /**
     * 目录下在第page页之后是否还有文档
     */
    public boolean hasNextPage(int catalogueId, int language, int page) {
        // Counts every row of the catalogue and language, whatever its TYPE or TOP_FLAG; e.g. page
        // 2 with pageSize 10 answers true only when more than 20 rows exist, and page 0 is treated
        // as page 1.
        int count = queryInt("select count(*) from SP_DATA_INFO_T where CATALOGUE_ID = ? and LANGUAGE = ?",
            new String[] {String.valueOf(catalogueId), String.valueOf(language)});
        return count > Math.max(page, 1) * pageSize;
    }

    /**
     * 收藏列表中的一页
     * @param type 文档类型
     * @param page 页码，从1开始
     * @param start 在该页之前已显示的条数
     */
    public List<DataInfo> getCollectListPad(int type, int page, int start) {
        // The rows start at offset start, pageSize of them, newest first; e.g. start 20 with
        // pageSize 10 gives the 21st to 30th newest favourites.
        return findCollects(type, pageSize, start);
    }

    /**
     * 收藏列表中从start开始的一页
     */
    public List<DataInfo> getLoadMoreCollectList(int type, int start) {
        return findCollects(type, pageSize, start);
    }

    /**
     * 给出各类型的收藏文档
     */
    public List<DataInfo> getAllTypeCollectDatas(List<Integer> types) {
        List<DataInfo> list = new ArrayList<DataInfo>(15);
        // Results are joined in the order of types, each block newest first; a type listed twice
        // appears twice.
        for (Integer type : types) {
            list.addAll(getPointedTypeCollectDatas(type));
        }
        return list;
    }

    /**
     * 某类型的收藏文档，新的在前
     */
    public List<DataInfo> getPointedTypeCollectDatas(int type) {
        return findListByWhere("select * from SP_DATA_INFO_T where IS_COLLECT_FLAG = 1 and TYPE = ? "
            + "order by _id desc", new String[] {String.valueOf(type)});
    }

    /**
     * 记下文档已被打开（IS_CLICK_FLAG）
     */
    public void setClickState(DataInfo info) {
        // Matches on DOC_NAME alone, so every row of that document in any language or catalogue
        // gets the new flag; the value comes from the object, so this can also clear the mark.
        update("update SP_DATA_INFO_T set IS_CLICK_FLAG = ? where DOC_NAME = ?",
            new Object[] {info.getIsClickFlag(), replaceSepacilStr(info.getDocName())});
    }

    public void updateClickFlag(DataInfo info) {
        setClickState(info);
    }

    /**
     * 批量记下各文档已被打开
     */
    public void setClickFlagState(List<DataInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        List<String> sqls = new ArrayList<String>(infos.size());
        List<Object[]> params = new ArrayList<Object[]>(infos.size());
        for (DataInfo info : infos) {
            // One update per document, run together through executeBatch.
            sqls.add("update SP_DATA_INFO_T set IS_CLICK_FLAG = ? where DOC_NAME = ?");
            params.add(new Object[] {info.getIsClickFlag(), replaceSepacilStr(info.getDocName())});
        }
        executeBatch(sqls, params);
    }

    private List<DataInfo> findPage(int type, int[] catalogueIds, int page, int language, boolean topOnly) {
        StringBuilder sql = new StringBuilder("select * from SP_DATA_INFO_T where TYPE = ? and LANGUAGE = ?");
        List<String> args = new ArrayList<String>(catalogueIds.length + 4);
        args.add(String.valueOf(type));
        args.add(String.valueOf(language));
        // With no catalogue ids the IN clause is left out and every catalogue of the type and
        // language is read.
        if (catalogueIds.length > 0) {
            sql.append(" and CATALOGUE_ID in (");
            for (int i = 0; i < catalogueIds.length; i++) {
                sql.append(i == 0 ? "?" : ", ?");
                args.add(String.valueOf(catalogueIds[i]));
            }
            sql.append(')');
        }
        if (topOnly) {
            sql.append(" and TOP_FLAG = 'Y'");
        }
        // Page numbers below 1 are clamped to 1; e.g. page 3 with pageSize 10 binds limit 10
        // offset 20, the 21st to 30th rows by SORT_NO.
        sql.append(" order by SORT_NO limit ? offset ?");
        args.add(String.valueOf(pageSize));
        args.add(String.valueOf((Math.max(page, 1) - 1) * pageSize));
        return findListByWhere(sql.toString(), args.toArray(new String[0]));
    }

    private List<DataInfo> findCollects(int type, int limit, int offset) {
        return findListByWhere("select * from SP_DATA_INFO_T where IS_COLLECT_FLAG = 1 and TYPE = ? "
            + "order by _id desc limit ? offset ?", new String[] {String.valueOf(type), String.valueOf(limit),
            String.valueOf(offset)});
    }

    /**
     * Rows are read and written on several threads at once (the home data on the launcher's pool), so each call
     * takes its own format: DateUtils' shared formats are for one thread at a time.
     */
    static String formatDate(Date date) {
        return date == null ? null : DateUtils.formatDate(date.getTime(), DateUtils.DATE_TIME_PATTERN);
    }

    static Date parseDate(String text) {
        try {
            // Null text, or text that does not match the pattern, yields null.
            return text == null ? null : new SimpleDateFormat(DateUtils.DATE_TIME_PATTERN).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 购物车推荐产品的缓存（SOURCE 为key的行）
     */
    public List<DataInfo> getRecommendedProduct(int source, int language) {
        // Ordered by _id ascending, the opposite of the favourite lists.
        return findListByWhere("select * from SP_DATA_INFO_T where SOURCE = ? and LANGUAGE = ? order by _id",
            new String[] {String.valueOf(source), String.valueOf(language)});
    }

    public void delRecommendedProduct(int source, int language) {
        // Removes every row of that source and language, favourites included.
        deleteByWhere("delete from SP_DATA_INFO_T where SOURCE = ? and LANGUAGE = ?",
            new Object[] {source, String.valueOf(language)});
    }
}
