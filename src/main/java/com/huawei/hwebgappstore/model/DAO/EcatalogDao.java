/*
 * Builds SQL and bound values for SP_ECATALOG_DATA_T rows, mainly the download cache, and passes
 * them to the inherited query and write helpers. A cache row is matched on TYPE 20 plus DOC_ID and
 * CATEGORY_NAME. getUpdateStr is paired with getUpdateValues, which adds those three keys after
 * the insert values. Query parameters are bound as strings, numbers included.
 */
package com.huawei.hwebgappstore.model.DAO;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;

import java.util.List;

/**
 * SP_ECATALOG_DATA_T的数据访问，与DownloadDao为同一访问者；调用方沿用此名，并用到下载缓存
 * （TYPE 20）的批量写入。A cached document is keyed by DOC_ID and CATEGORY_NAME.
 */
public class EcatalogDao extends DownloadDao {
    /**
     * TYPE value of download cache rows, bound as the first key by getUpdateValues and
     * isDownloadFileCached.
     */
    private static final int TYPE_CACHE = 20;
    /**
     * Rows per page in findDownloadCache, and also the step of its offset.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Column order that the insert values must follow. getUpdateStr makes one placeholder per
     * column, 38 in all, so getWhereSqlValue(bean, 0) must return exactly 38 values in this order.
     */
    private static final String COLUMNS = "AUTHOR, DOC_ID, FILE_ID, DOC_NAME, DOC_URL, DOC_ZIP_URL, PREVIEW_URL, "
        + "CACHE_PATH, DOC_GRADE, IS_DOWNLOADABLE, IS_REPORT, COMMENT_COUNT, PUBLISH_DATE, PUBLISH_SECOND, "
        + "CATEGORY_PATH, FILE_TYPE, COVER_URL, CATEGORY_NAME, IS_DOWNLOAD, IS_COLLECT, READ_NUM, DOWNLOAD_NUM, "
        + "COLLECT_NUM, LANGUAGE, DOC_TYPE, FILE_SIZE, INTRODUCTION, LAST_UPDATE_DATE, TYPE, FAVORITE_DIR, "
        + "USER_NAME, FINAL_DATE, CATEGORY_PATH_IDS, DOWN_DOCID, PRE_DOCID, THUM_DOCID, DATA_ONE, DATA_TWO";

    public EcatalogDao(DatabaseManager dm) {
        super(dm);
    }

    public EcatalogDao(DatabaseManager dm, int flag) {
        super(dm, flag);
    }

    @Override
    public Object[] getWhereSqlValue(EcatalogBean bean, int flag) {
        return super.getWhereSqlValue(bean, flag);
    }

    /**
     * 插入一行的语句，参数为getWhereSqlValue(bean, 0)
     */
    public String getInsertSql() {
        return getSqlString(FLAG_INSERT);
    }

    /**
     * 更新下载缓存中一行全部列的语句，参数为getUpdateValues(bean)
     */
    public String getUpdateStr(EcatalogBean bean) {
        // Each comma becomes " = ?," and a closing " = ?" finishes the last column, so "AUTHOR,
        // DOC_ID" would read "AUTHOR = ?, DOC_ID = ?". With the where clause the statement has 41
        // placeholders.
        return "update SP_ECATALOG_DATA_T set " + COLUMNS.replace(",", " = ?,") + " = ? "
            + "where TYPE = ? and DOC_ID = ? and CATEGORY_NAME = ?";
    }

    /**
     * getUpdateStr的参数：全部列的值（顺序同插入语句），然后是TYPE、DOC_ID与CATEGORY_NAME
     */
    public Object[] getUpdateValues(EcatalogBean bean) {
        Object[] values = getWhereSqlValue(bean, FLAG_INSERT);
        // Three extra slots hold the where keys, in the order TYPE, DOC_ID, CATEGORY_NAME, after
        // the column values; 38 values give an array of 41.
        Object[] all = new Object[values.length + 3];
        System.arraycopy(values, 0, all, 0, values.length);
        all[values.length] = TYPE_CACHE;
        all[values.length + 1] = replaceSepacilStr(bean.getDocID());
        all[values.length + 2] = replaceSepacilStr(bean.getCategoryName());
        return all;
    }

    /**
     * 文档是否已在下载缓存中
     */
    public boolean isDownloadFileCached(String docId, String categoryName) {
        // Any matching row counts. replaceSepacilStr, as MidDataDao shows it, binds a null key as
        // an empty string.
        return findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? and CATEGORY_NAME = ?",
            new String[] {String.valueOf(TYPE_CACHE), replaceSepacilStr(docId), replaceSepacilStr(categoryName)})
            != null;
    }

    /**
     * 在一个事务中执行云端列表的写入语句
     */
    @SuppressWarnings("unchecked")
    public void saveCloudData2Db(List<String> sqls, List values) {
        // The cast checks nothing at runtime. Each element of values must be an Object[] that
        // binds the sqls entry at the same index, and a wrong element fails only when it is read.
        executeBatch(sqls, (List<Object[]>) values);
    }

    /**
     * 某类型中该文档的全部行，不论属于哪个账号
     */
    public List<EcatalogBean> findOneByIdIngnoreUserName(int type, String docId) {
        return findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ?",
            new String[] {String.valueOf(type), replaceSepacilStr(docId)});
    }

    /**
     * 该文档在其类型中的阅读数、下载数与收藏数
     */
    public void updateCounts(EcatalogBean bean) {
        // The where clause leaves out CATEGORY_NAME and USER_NAME, so every row with that TYPE and
        // DOC_ID gets the same three counts.
        update("update SP_ECATALOG_DATA_T set READ_NUM = ?, DOWNLOAD_NUM = ?, COLLECT_NUM = ? where TYPE = ? and DOC_ID = ?",
            new Object[] {bean.getReadNum(), bean.getDownLoadNum(), bean.getCollectNum(), bean.getType(),
                replaceSepacilStr(bean.getDocID())});
    }

    public void downloadUpdate(EcatalogBean bean) {
        downloadUpdate(bean, true);
    }

    /**
     * 下载缓存中某分类的一页文档（每页10条），新发布的在前
     * @param type TYPE值
     * @param categoryName 分类名
     * @param page 页码，从1开始
     * @param language 文档语种
     */
    public List<EcatalogBean> findDownloadCache(int type, String categoryName, int page, int language) {
        // Page 1 gives offset 0 and page 3 gives offset 20. A page below 1 is treated as page 1.
        return findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and CATEGORY_NAME = ? and LANGUAGE = ? "
            + "order by PUBLISH_SECOND desc limit ? offset ?", new String[] {String.valueOf(type),
            replaceSepacilStr(categoryName), String.valueOf(language), String.valueOf(PAGE_SIZE),
            String.valueOf((Math.max(page, 1) - 1) * PAGE_SIZE)});
    }
}
