/*
 * Maps catalogue entries between the SP_CATALOGUE_T table and Catalogue objects, and flattens the
 * server's nested catalogue tree into rows. getSqlString and getWhereSqlValue give the MidDataDao
 * base the SQL and the matching bind values for each operation flag, and getSqlCursor rebuilds an
 * entry from a row. The compare methods decide freshness: contrastLastTime checks a whole type
 * against its stored root entry, contrastLastUpdateTime lists single entries that are new or
 * changed, and setUpdateFlagToDB marks such entries by id.
 */
package com.huawei.hwebgappstore.model.DAO;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SP_CATALOGUE_T的数据访问。An entry's children carry its CATALOGUE_ID as PARENT_ID; the first
 * level of a type has the type itself as PARENT_ID.
 */
public class CatalogueDao extends MidDataDao<Catalogue> {

    public CatalogueDao(DatabaseManager dbHelper) {
        super(dbHelper);
    }

    /**
     * Any flag other than insert or delete gets the update statement. For each flag the
     * placeholder order here must match the array getWhereSqlValue builds for that same flag.
     */
    @Override
    protected String getSqlString(int flag) {
        String sql;
        switch (flag) {
            case FLAG_INSERT:
                sql = "insert into SP_CATALOGUE_T (CATALOGUE_ID, PARENT_ID, TITLE, SORT_NO, LANGUAGE, TYPE, "
                    + "CREATION_DATE, LAST_UPDATE_DATE, IS_UPDATE_FLAG, CATEGORY_PATH_IDS, PIC_URL) "
                    + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                break;
            case FLAG_DELETE:
                sql = "delete from SP_CATALOGUE_T where CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ?";
                break;
            default:
                sql = "update SP_CATALOGUE_T set PARENT_ID = ?, TITLE = ?, SORT_NO = ?, CREATION_DATE = ?, "
                    + "LAST_UPDATE_DATE = ?, IS_UPDATE_FLAG = ?, CATEGORY_PATH_IDS = ?, PIC_URL = ? "
                    + "where CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ?";
                break;
        }
        return sql;
    }

    /**
     * Language is bound as a string in every branch, as findOneById and deleteAll also bind it.
     * For update, the three key columns come last, in the order the where clause names them.
     */
    @Override
    protected Object[] getWhereSqlValue(Catalogue c, int flag) {
        Object[] values;
        switch (flag) {
            case FLAG_INSERT:
                values = new Object[] {c.getCatalogueId(), c.getParentId(), c.getTitle(), c.getSortNo(),
                    String.valueOf(c.getLanguage()), c.getType(), DataInfoDao.formatDate(c.getCreationDate()),
                    DataInfoDao.formatDate(c.getLastUpdateDate()), c.isUpdateFlag(), c.getDirectoryTypeIds(),
                    c.getFirstClassifyUrl()};
                break;
            case FLAG_DELETE:
                values = new Object[] {c.getCatalogueId(), c.getType(), String.valueOf(c.getLanguage())};
                break;
            default:
                values = new Object[] {c.getParentId(), c.getTitle(), c.getSortNo(),
                    DataInfoDao.formatDate(c.getCreationDate()), DataInfoDao.formatDate(c.getLastUpdateDate()),
                    c.isUpdateFlag(), c.getDirectoryTypeIds(), c.getFirstClassifyUrl(), c.getCatalogueId(),
                    c.getType(), String.valueOf(c.getLanguage())};
                break;
        }
        return values;
    }

    /**
     * Reads columns by name into a fresh entry; the dates stored as text through formatDate are
     * turned back into Date objects by parseDate.
     */
    @Override
    protected Catalogue getSqlCursor(Cursor cursor) {
        Catalogue c = new Catalogue();
        c.setCatalogueId(getInt(cursor, "CATALOGUE_ID"));
        c.setParentId(getInt(cursor, "PARENT_ID"));
        c.setTitle(getString(cursor, "TITLE"));
        c.setSortNo(getInt(cursor, "SORT_NO"));
        c.setLanguage(getInt(cursor, "LANGUAGE"));
        c.setType(getInt(cursor, "TYPE"));
        c.setCreationDate(DataInfoDao.parseDate(getString(cursor, "CREATION_DATE")));
        c.setLastUpdateDate(DataInfoDao.parseDate(getString(cursor, "LAST_UPDATE_DATE")));
        c.setUpdateFlag(getInt(cursor, "IS_UPDATE_FLAG"));
        c.setDirectoryTypeIds(getString(cursor, "CATEGORY_PATH_IDS"));
        c.setFirstClassifyUrl(getString(cursor, "PIC_URL"));
        return c;
    }

    /**
     * 解析某类型的目录：list中每项（typeId、typeName、lastUpdateDate）为第一层，其subList为下一层
     * @param json 服务端返回
     * @param type 目录类型
     * @param language 语种
     * @param parentId 第一层的上级号；0 表示第一层为根（类型本身的目录），其下一层的上级即类型号
     */
    @Override
    public List<Catalogue> parseJson(JSONObject json, int type, int language, int parentId) {
        // A reply without a list array yields an empty list, never null.
        List<Catalogue> list = new ArrayList<Catalogue>(15);
        JSONArray array = json.optJSONArray("list");
        if (array != null) {
            addLevel(list, array, parentId, type, language);
        }
        return list;
    }

    /**
     * Depth-first flattening: each entry is added before its subList, so children directly follow
     * their parent and take its typeId as their parent id. Sort numbers count across the whole
     * result, not per level: items A (children A1, A2) and B get 1, 2, 3 and 4 in turn.
     */
    private void addLevel(List<Catalogue> list, JSONArray array, int parentId, int type, int language) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Slots that are not JSON objects are skipped and use up no sort number.
            if (item == null) {
                continue;
            }
            Catalogue c = new Catalogue();
            c.setCatalogueId(item.optInt("typeId"));
            c.setTitle(item.optString("typeName"));
            c.setParentId(parentId);
            c.setSortNo(list.size() + 1);
            c.setType(type);
            c.setLanguage(language);
            c.setCreationDate(new Date());
            // optString gives an empty string for a missing date, which is stored as a null update
            // time instead of being parsed.
            String lastUpdateDate = item.optString("lastUpdateDate");
            c.setLastUpdateDate(lastUpdateDate.isEmpty() ? null : DateUtils.parseDateTime(lastUpdateDate));
            list.add(c);
            JSONArray subList = item.optJSONArray("subList");
            if (subList != null) {
                addLevel(list, subList, c.getCatalogueId(), type, language);
            }
        }
    }

    /**
     * 服务端返回的目录更新时间
     */
    public String parseJsonUpDateTime(JSONObject json) {
        return json.optString("lastUpdateDate");
    }

    /**
     * 本地目录的更新时间是否与服务端相同；相同时不必再取目录
     */
    public boolean contrastLastTime(String lastUpdateTime, int type, int language) {
        // The type's own entry has CATALOGUE_ID equal to the type, so its stored time stands for
        // the whole type. A missing entry, a null stored time or an unparseable server time all
        // give false, and the catalogue is fetched again.
        Catalogue stored = findOneById(type, type, language);
        Date remote = DateUtils.parseDateTime(lastUpdateTime);
        return stored != null && stored.getLastUpdateDate() != null && remote != null
            && stored.getLastUpdateDate().getTime() == remote.getTime();
    }

    /**
     * 新取得的目录中，本地没有或更新时间不同的目录号
     */
    public ArrayList<Integer> contrastLastUpdateTime(List<Catalogue> catalogues, int type, int language) {
        ArrayList<Integer> changed = new ArrayList<Integer>(15);
        for (Catalogue c : catalogues) {
            Catalogue stored = findOneById(c.getCatalogueId(), type, language);
            Date storedDate = stored == null ? null : stored.getLastUpdateDate();
            Date newDate = c.getLastUpdateDate();
            // Two missing times count as equal. A time on only one side, or different millisecond
            // values, counts as changed, and so does an entry that has no stored row.
            boolean same = storedDate == null ? newDate == null
                : newDate != null && storedDate.getTime() == newDate.getTime();
            if (stored == null || !same) {
                changed.add(c.getCatalogueId());
            }
        }
        return changed;
    }

    public Catalogue findOneById(int catalogueId, int type, int language) {
        return findOneByWhere("select * from SP_CATALOGUE_T where CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ?",
            new String[] {String.valueOf(catalogueId), String.valueOf(type), String.valueOf(language)});
    }

    /**
     * 某上级下的目录，按排序号
     */
    public List<Catalogue> getCatalogues(int parentId, int language) {
        // Filters by parent and language only; type plays no part here.
        return findListByWhere("select * from SP_CATALOGUE_T where PARENT_ID = ? and LANGUAGE = ? order by SORT_NO",
            new String[] {String.valueOf(parentId), String.valueOf(language)});
    }

    @Override
    public void deleteAll(int type, int language) {
        deleteByWhere("delete from SP_CATALOGUE_T where TYPE = ? and LANGUAGE = ?",
            new Object[] {type, String.valueOf(language)});
    }

    /**
     * 设置各目录的更新标志
     */
    public void setUpdateFlagToDB(ArrayList<Integer> catalogueIds, int type, int flag) {
        // A null or empty list returns without touching the database.
        if (catalogueIds == null || catalogueIds.isEmpty()) {
            return;
        }
        List<String> sqls = new ArrayList<String>(catalogueIds.size());
        List<Object[]> params = new ArrayList<Object[]>(catalogueIds.size());
        for (Integer id : catalogueIds) {
            // The where clause has no language, so the flag is set on the entry's rows in every
            // language.
            sqls.add("update SP_CATALOGUE_T set IS_UPDATE_FLAG = ? where CATALOGUE_ID = ? and TYPE = ?");
            params.add(new Object[] {flag, id, type});
        }
        executeBatch(sqls, params);
    }

    /**
     * Wraps the single id in a one-element list and takes the batch path.
     */
    public void setUpdateFlagToDB(int catalogueId, int type, int flag) {
        ArrayList<Integer> ids = new ArrayList<Integer>(1);
        ids.add(catalogueId);
        setUpdateFlagToDB(ids, type, flag);
    }
}
