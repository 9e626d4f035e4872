package com.huawei.hwebgappstorepad.model.core.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.MidDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each DAO instance works in one mode for its whole life, because currentType is set only by the
 * constructors and decides both the TYPE code of every query and how FILE_SIZE is chosen when rows
 * are written.
 */
public class DownloadDao extends MidDataDao<EcatalogBean> {
    /**
     * The three mode values a caller may pass to the two-argument constructor; getTypeCode turns
     * each one into the TYPE column code that is stored in and matched against the table.
     */
    private static final int TYPE_E_CATALOG = 1;
    private static final int TYPE_DOWNLOAD_COLLECT = 2;
    private static final int TYPE_DOWNLOAD_CACHE = 3;
    /**
     * This one shared formatter turns a publish date string into epoch milliseconds for
     * PUBLISH_SECOND, which every ordered query sorts on; a string it cannot parse leaves the
     * bound value at 0.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This field decides getTypeCode and, in each bind method, whether FILE_SIZE takes the zip
     * size: only an exact TYPE_E_CATALOG mode makes that choice by docType.
     */
    private int currentType = TYPE_E_CATALOG;
    /**
     * The preference file name is SP_NAME + "_" + userId + "_download", so each user has a
     * separate folder list; for user id "u1" the file is ecatalog_dir_u1_download.
     */
    public static final String SP_NAME = "ecatalog_dir";
    /**
     * This is written as a side effect by each checkUserId call and is not read anywhere else in
     * this class.
     */
    private String userId;
    /**
     * The update bindings (getUpdateSqlObj, downloadUpdate, updateCollect) write this value into
     * FAVORITE_DIR instead of the bean's own folder. It starts empty and keeps whatever
     * setNewFolderName last stored, across calls on the same instance.
     */
    private String newFoldername = "";
    /**
     * This is the page size for the paginated findCollectByKey: page n starts after (n - 1) * 10
     * rows.
     */
    private static final int PAGE_SIZE = 10;// 每页条数
    /**
     * Index 0 is the form a folder name is stored in, both in rows and in preferences.
     * getDefaultFolder maps either entry to index 0 before storing or querying, and
     * getDirList(context, isEn) maps it back to a display form.
     */
    private static final List<String> defaultList = Arrays.asList("默认文件夹",
            "Default Folder");// 默认文件夹对应的中英文


    /*
     * 获得type类型
     */
    private int getTypeCode() {

        // Maps the mode to a TYPE code. A DAO built with flag 3 uses 20 and one built with flag 2
        // uses 21. Flag 1, the one-argument constructor or any unexpected flag such as 7 falls to
        // the default and uses 18.
        int typeCode;

        switch (currentType) {
            case TYPE_DOWNLOAD_CACHE:
                typeCode = 20;
                break;
            case TYPE_DOWNLOAD_COLLECT:
                typeCode = 21;
                break;
            default:
                typeCode = 18;
                break;
        }

        return typeCode;
    }

    /**
     * The default mode gives TYPE code 18, and FILE_SIZE is picked by docType.
     */
    public DownloadDao(DatabaseManager dm) {
        super(dm);
        currentType = TYPE_E_CATALOG;
    }

    /**
     * The flag is stored without a check. A flag of 7, for example, gives getTypeCode the default
     * code 18, but because it is not exactly TYPE_E_CATALOG, every bind method stores getFileSize
     * for it.
     */
    public DownloadDao(DatabaseManager dm, int flag) {
        super(dm);
        this.currentType = flag;
    }

    @Override
    protected String getSqlString(int flag) {
        // The flag selects the statement: 0 inserts 38 columns in the order getInsertSqlObj binds
        // them, 1 deletes by DOC_ID alone, and 2 updates 37 columns matched on TYPE, DOC_ID,
        // FAVORITE_DIR and USER_NAME. Any other flag returns an empty string.
        StringBuffer sql = new StringBuffer();
        switch (flag) {
            case 0:
                sql.append("insert into SP_ECATALOG_DATA_T ( AUTHOR,");
                sql.append("DOC_ID,");
                sql.append("FILE_ID,");
                sql.append("DOC_NAME,");
                sql.append("DOC_URL,");
                sql.append("DOC_ZIP_URL,");
                sql.append("PREVIEW_URL,");
                sql.append("CACHE_PATH,");
                sql.append("DOC_GRADE,");
                sql.append("IS_DOWNLOADABLE,");
                sql.append("IS_REPORT,");
                sql.append("COMMENT_COUNT,");
                sql.append("PUBLISH_DATE,");
                sql.append("PUBLISH_SECOND,");
                sql.append("CATEGORY_PATH,");
                sql.append("FILE_TYPE,");
                sql.append("COVER_URL,");
                sql.append("CATEGORY_NAME,");
                sql.append("IS_DOWNLOAD,");
                sql.append("IS_COLLECT,");
                sql.append("READ_NUM,");
                sql.append("DOWNLOAD_NUM,");
                sql.append("COLLECT_NUM,");
                sql.append("LANGUAGE,");
                sql.append("DOC_TYPE,");
                sql.append("FILE_SIZE,");
                sql.append("INTRODUCTION,");
                sql.append("LAST_UPDATE_DATE,");
                sql.append("TYPE,");
                sql.append("FAVORITE_DIR,");
                sql.append("USER_NAME,");
                sql.append("FINAL_DATE,");
                sql.append("CATEGORY_PATH_IDS,");
                // 下载实体临时获得、记录值
                sql.append("DOWN_DOCID,");
                sql.append("PRE_DOCID,");
                sql.append("THUM_DOCID,");
                sql.append("DATA_ONE,");
                // The column order here, with IS_DOWNLOADABLE tenth and CATEGORY_PATH_IDS after
                // FINAL_DATE, has to match getInsertSqlObj position by position, because the
                // values are bound only by position.
                sql.append("DATA_TWO ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );");
                break;
            case 1:
                // Only DOC_ID is matched, so this removes the document's rows of every TYPE, user
                // and folder at once.
                sql.append("delete from SP_ECATALOG_DATA_T where  DOC_ID= ?;");
                break;
            case 2:
                // The SET list takes FAVORITE_DIR from newFoldername, while the WHERE clause
                // matches the bean's current folder. Binding both is how a row moves from its old
                // folder to a new one, which modifyName relies on.
                sql.append("update SP_ECATALOG_DATA_T set AUTHOR = ? , FILE_ID = ? , DOC_NAME = ? , DOC_URL = ? , DOC_ZIP_URL = ? , PREVIEW_URL = ? , CACHE_PATH = ? , DOC_GRADE = ? , IS_REPORT = ? , COMMENT_COUNT = ? , PUBLISH_DATE = ? , PUBLISH_SECOND = ? , CATEGORY_PATH = ? , FILE_TYPE = ? , COVER_URL = ? , CATEGORY_NAME = ? , IS_DOWNLOAD = ? , IS_COLLECT = ? , READ_NUM = ? , DOWNLOAD_NUM = ? , COLLECT_NUM = ? , LANGUAGE = ? , DOC_TYPE = ? , FILE_SIZE = ? , INTRODUCTION = ? , LAST_UPDATE_DATE = ? , TYPE = ? , FAVORITE_DIR = ? , IS_DOWNLOADABLE = ? , CATEGORY_PATH_IDS = ? ,USER_NAME = ? ,FINAL_DATE = ? , DOWN_DOCID = ? , PRE_DOCID = ? , THUM_DOCID = ? , DATA_ONE = ? , DATA_TWO = ?  WHERE TYPE = ? and DOC_ID = ? and FAVORITE_DIR = ?  and USER_NAME = ?");
                break;
            default:
                break;
        }
        return sql.toString();
    }

    @Override
    protected Object[] getWhereSqlValue(EcatalogBean t, int flag) {
        // The flags match getSqlString: 0, 1 and 2 get the insert, delete and update bindings.
        // Flag 3 and any unknown flag get the two-value query pair from getQrySqlObj, for which
        // getSqlString builds no statement.
        Object[] obj = null;
        switch (flag) {
            case 0:
                obj = getInsertSqlObj(t);
                break;
            case 1:
                obj = getDelSqlObj(t);
                break;
            case 2:
                obj = getUpdateSqlObj(t);
                break;
            case 3:
                obj = getQrySqlObj(t);
                break;
            default:
                obj = getQrySqlObj(t);
                break;
        }
        return obj;
    }

    /**
     * Returns only the document name and language, in that order, for whatever query the base
     * class pairs with flag 3.
     */
    private Object[] getQrySqlObj(EcatalogBean t) {
        return new Object[]{t.getDocName(), t.getDocLanguage()};
    }

    /**
     * Builds the 41 values for the flag 2 update: the 37 SET values in column order, then the 4
     * WHERE values TYPE, DOC_ID, old FAVORITE_DIR and user id.
     */
    private Object[] getUpdateSqlObj(EcatalogBean t) {
        long publishTime = 0;

        try {
            // If the date cannot be parsed, publishTime stays 0, so the row sorts after all dated
            // rows in the descending PUBLISH_SECOND queries.
            publishTime = sdf.parse(t.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtils2.logError(e.getMessage());
        }

        // FAVORITE_DIR is bound from newFoldername rather than t.getFavoriteDir(), and the bean's
        // folder appears only in the WHERE part. So a bean in folder A with newFoldername "B" ends
        // up in B, and with newFoldername empty it ends up with an empty folder.
        return new Object[]{replaceSepacilStr(t.getAuthor()),// 作者
                replaceSepacilStr(t.getFileID()),// 文件ID
                replaceSepacilStr(t.getDocName()),// 文档名称
                replaceSepacilStr(t.getUrl()),// 文档url
                replaceSepacilStr(t.getZipUrl()),// zip文档url
                replaceSepacilStr(t.getPreviewUrl()),// 文档预览链接
                replaceSepacilStr(t.getCachePath()),// 缓存路径
                replaceSepacilStr(t.getDocGrade()),// 文档评分
                replaceSepacilStr(t.getIsReport()),// 是否上报
                replaceSepacilStr(t.getCommentCount()),// 评论数量
                replaceSepacilStr(t.getPublishDate()),// 发布时间yyyy-MM-dd
                // HH:mm:ss
                publishTime,// 发布时间的毫秒数
                replaceSepacilStr(t.getCategoryPath()),// 分类路径
                replaceSepacilStr(t.getFileType()),// 文档类型
                replaceSepacilStr(t.getCoverUrl()),// 文档封面连接
                replaceSepacilStr(t.getCategoryName()),// 分类名称
                t.getIsDownload(),// 本地缓存文档未下载为0，已下载为1
                t.getIsCollect(),// 未收藏为0，已收藏为1
                t.getReadNum(),// 文档阅读数
                t.getDownLoadNum(),// 文档下载数
                t.getCollectNum(), t.getDocLanguage(), t.getDocType(),
                currentType == TYPE_E_CATALOG ? (t.getDocType() == 1 ? t
                        .getFileSize() : t.getZipSize()) : t.getFileSize(),

                replaceSepacilStr(t.getIntroduction()), // 简介
                replaceSepacilStr(t.getLastUpdateDate()), // 最后更新时间
                t.getType(), // 类型
                newFoldername, // 收藏文件夹
                t.getIsDownloadable(),// 是否可以下载
                replaceSepacilStr(t.getDirectoryTypeIds()),// 所属分类路径ID
                replaceSepacilStr(checkUserId()),
                replaceSepacilStr(t.getFinalDate()), // 最后一次访问日期
                replaceSepacilStr(t.getDownDocId()),// 记录临时获取下载的DocId值
                replaceSepacilStr(t.getPreDocId()),// 记录临时获取预览的DocId值
                replaceSepacilStr(t.getThumDocId()),// 记录临时封面的DocId值
                replaceSepacilStr(t.getDataOne()),// 扩展字段值1
                replaceSepacilStr(t.getDataTwo()),// 扩展字段值2
                t.getType(), replaceSepacilStr(t.getDocID()),
                replaceSepacilStr(t.getFavoriteDir()),
                replaceSepacilStr((checkUserId())),};
    }

    /**
     * Builds the 38 insert values in exactly the column order of the flag 0 statement. The folder
     * comes from the bean, not from newFoldername, and USER_NAME comes from checkUserId rather
     * than from the bean's userName.
     */
    private Object[] getInsertSqlObj(EcatalogBean t) {
        long publishTime = 0;

        try {
            // A date that cannot be parsed is logged and stored as 0 milliseconds, the same as in
            // the update path.
            publishTime = sdf.parse(t.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtils2.logError(e.getMessage());
        }

        // In e-catalog mode FILE_SIZE depends on docType: a bean with docType 1 stores getFileSize
        // and any other docType stores getZipSize. Every other mode stores getFileSize.
        return new Object[]{
                // 作者
                replaceSepacilStr(t.getAuthor()),
                // 文档ID
                replaceSepacilStr(t.getDocID()),

                replaceSepacilStr(t.getFileID()),
                // 文档名称
                replaceSepacilStr(t.getDocName()),
                // 文档url
                replaceSepacilStr(t.getUrl()),
                // zip文档url
                replaceSepacilStr(t.getZipUrl()),
                // 文档预览链接
                replaceSepacilStr(t.getPreviewUrl()),
                // 缓存路径
                replaceSepacilStr(t.getCachePath()),
                // 文档评分
                replaceSepacilStr(t.getDocGrade()),
                replaceSepacilStr((t.getIsDownloadable())),
                // 是否上报
                replaceSepacilStr(t.getIsReport()),
                // 评论数量
                replaceSepacilStr(t.getCommentCount()),
                // 发布时间yyyy-MM-dd HH:mm:ss
                replaceSepacilStr(t.getPublishDate()),
                // 发布时间的毫秒数
                publishTime,
                // 分类路径
                replaceSepacilStr(t.getCategoryPath()),
                // 文档类型
                replaceSepacilStr(t.getFileType()),
                // 文档封面连接
                replaceSepacilStr(t.getCoverUrl()),
                // 分类名称
                replaceSepacilStr(t.getCategoryName()),
                // 本地缓存文档未下载为0，已下载为1
                t.getIsDownload(),
                // 未收藏为0，已收藏为1
                t.getIsCollect(),
                // 文档阅读数
                t.getReadNum(), t.getDownLoadNum(),// 文档下载数
                t.getCollectNum(),

                t.getDocLanguage(), t.getDocType(),
                currentType == TYPE_E_CATALOG ? (t.getDocType() == 1 ? t
                        .getFileSize() : t.getZipSize()) : t.getFileSize(),
                replaceSepacilStr(t.getIntroduction()), // 简介
                replaceSepacilStr(t.getLastUpdateDate()), // 最后更新时间
                t.getType(), // 类型
                replaceSepacilStr(t.getFavoriteDir()),
                replaceSepacilStr(checkUserId()),
                replaceSepacilStr(t.getFinalDate()),
                replaceSepacilStr(t.getDirectoryTypeIds()),// 所属分类路径ID
                replaceSepacilStr(t.getDownDocId()),// 记录临时获取下载的DocId值
                replaceSepacilStr(t.getPreDocId()),// 记录临时获取预览的DocId值
                replaceSepacilStr(t.getThumDocId()),// 记录临时封面的DocId值
                replaceSepacilStr(t.getDataOne()), replaceSepacilStr(t.getDataTwo()) // 扩展字段值2
        };
    }

    /**
     * The single value for the flag 1 delete, which matches on DOC_ID alone.
     */
    private Object[] getDelSqlObj(EcatalogBean t) {
        return new Object[]{replaceSepacilStr(t.getDocID())};
    }

    // 设置更新方法
    public void downloadUpdate(EcatalogBean downloadBean, boolean isDownload) {
        // Rewrites every row for this document under TYPE 21 and the current user, whatever its
        // folder, because the WHERE clause leaves FAVORITE_DIR out. The isDownload argument does
        // not take part in the statement.
        long publishTime = 0;
        try {
            publishTime = sdf.parse(downloadBean.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtils2.logError(e.getMessage());
        }
        // These are 40 values: 37 SET values in the same order as the flag 2 update, then TYPE 21,
        // DOC_ID and the user id. FAVORITE_DIR again comes from newFoldername.
        Object[] obj = {replaceSepacilStr(downloadBean.getAuthor()),
                replaceSepacilStr(downloadBean.getFileID()),
                replaceSepacilStr(downloadBean.getDocName()),
                replaceSepacilStr(downloadBean.getUrl()),
                replaceSepacilStr(downloadBean.getZipUrl()),
                replaceSepacilStr(downloadBean.getPreviewUrl()),
                replaceSepacilStr(downloadBean.getCachePath()),
                replaceSepacilStr(downloadBean.getDocGrade()),
                replaceSepacilStr(downloadBean.getIsReport()),
                replaceSepacilStr(downloadBean.getCommentCount()),
                replaceSepacilStr(downloadBean.getPublishDate()),
                // 发布时间的毫秒数
                publishTime,
                // 分类路径
                replaceSepacilStr(downloadBean.getCategoryPath()),
                // 文档类型
                replaceSepacilStr(downloadBean.getFileType()),
                // 文档封面连接
                replaceSepacilStr(downloadBean.getCoverUrl()),
                // 分类名称
                replaceSepacilStr(downloadBean.getCategoryName()),
                // 本地缓存文档未下载为0，已下载为1
                downloadBean.getIsDownload(),
                // 未收藏为0，已收藏为1
                downloadBean.getIsCollect(),
                // 文档阅读数
                downloadBean.getReadNum(),
                // 下载数量
                downloadBean.getDownLoadNum(),
                // 收藏数量
                downloadBean.getCollectNum(),
                // 文档语言
                downloadBean.getDocLanguage(),
                downloadBean.getDocType(),
                currentType == TYPE_E_CATALOG ? (downloadBean.getDocType() == 1 ? downloadBean
                        .getFileSize() : downloadBean.getZipSize())
                        : downloadBean.getFileSize(),
                // 简介
                replaceSepacilStr(downloadBean.getIntroduction()),
                // 最后更新时间
                replaceSepacilStr(downloadBean.getLastUpdateDate()),
                // 类型
                downloadBean.getType(),
                // 收藏文件夹
                newFoldername,
                // 是否可以下载
                downloadBean.getIsDownloadable(),
                // 所属分类路径ID
                replaceSepacilStr(downloadBean.getDirectoryTypeIds()),
                replaceSepacilStr(checkUserId()),
                // 最后一次访问时间
                replaceSepacilStr(downloadBean.getFinalDate()),
                // 记录临时获取下载的DocId值
                replaceSepacilStr(downloadBean.getDownDocId()),
                replaceSepacilStr(downloadBean.getPreDocId()),
                replaceSepacilStr(downloadBean.getThumDocId()),
                replaceSepacilStr(downloadBean.getDataOne()),
                replaceSepacilStr(downloadBean.getDataTwo()),

                21,// 下载集收藏类型
                // 文档Id
                replaceSepacilStr(downloadBean.getDocID()),
                // 用户Id
                getUserId()};
        // Each write opens the helper just for this statement and closes it right after, so
        // callers don't have to manage the connection.
        dbHelper.open();
        dbHelper.executeSql(
                "update SP_ECATALOG_DATA_T set AUTHOR = ? , FILE_ID = ? , DOC_NAME = ? , DOC_URL = ? , DOC_ZIP_URL = ? , PREVIEW_URL = ? , CACHE_PATH = ? , DOC_GRADE = ? , IS_REPORT = ? , COMMENT_COUNT = ? , PUBLISH_DATE = ? , PUBLISH_SECOND = ? , CATEGORY_PATH = ? , FILE_TYPE = ? , COVER_URL = ? , CATEGORY_NAME = ? , IS_DOWNLOAD = ? , IS_COLLECT = ? , READ_NUM = ? , DOWNLOAD_NUM = ? , COLLECT_NUM = ? , LANGUAGE = ? , DOC_TYPE = ? , FILE_SIZE = ? , INTRODUCTION = ? , LAST_UPDATE_DATE = ? , TYPE = ? , FAVORITE_DIR = ? , IS_DOWNLOADABLE = ? , CATEGORY_PATH_IDS = ? ,USER_NAME = ? ,FINAL_DATE = ? , DOWN_DOCID = ? , PRE_DOCID = ? , THUM_DOCID = ? , DATA_ONE = ? , DATA_TWO = ?   WHERE TYPE = ? and DOC_ID = ? and USER_NAME = ? ",
                obj);
        dbHelper.close();
    }

    /**
     * Gives an empty id when no common data is loaded, so queries then match rows whose USER_NAME
     * was written as empty.
     */
    private String getUserId() {
        return getCurrUserId();
    }

    /**
     * Deletes a single folder copy of a document: it matches TYPE, DOC_ID and FAVORITE_DIR but not
     * the user, so the same document in another folder stays.
     */
    public void deleteSelectedData(EcatalogBean ecatalogBean) {
        // FAVORITE_DIR is compared exactly, without getDefaultFolder, so the bean has to carry the
        // stored form of the folder name.
        String sql = "delete from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and FAVORITE_DIR = ? ";
        Object[] obj = new Object[]{getTypeCode(),
                replaceSepacilStr(ecatalogBean.getDocID()),
                replaceSepacilStr(ecatalogBean.getFavoriteDir())};
        deleteByWhere(sql, obj);
    }

    /**
     * Maps the current cursor row to a new bean. Each column is looked up by name, so column order
     * does not matter, but every column read here must be present in the result, which the select
     * * queries in this class provide.
     */
    @Override
    protected EcatalogBean getSqlCursor(Cursor cursor) {
        EcatalogBean bean = new EcatalogBean();

        bean.setDocID(cursor.getString(cursor.getColumnIndex("DOC_ID")));
        bean.setAuthor(cursor.getString(cursor.getColumnIndex("AUTHOR")));
        bean.setFileID(cursor.getString(cursor.getColumnIndex("FILE_ID")));
        bean.setDocName(cursor.getString(cursor.getColumnIndex("DOC_NAME")));
        bean.setUrl(cursor.getString(cursor.getColumnIndex("DOC_URL")));
        bean.setZipUrl(cursor.getString(cursor.getColumnIndex("DOC_ZIP_URL")));
        bean.setPreviewUrl(cursor.getString(cursor
                .getColumnIndex("PREVIEW_URL")));
        bean.setCachePath(cursor.getString(cursor.getColumnIndex("CACHE_PATH")));
        bean.setDocGrade(cursor.getString(cursor.getColumnIndex("DOC_GRADE")));
        bean.setIsReport(cursor.getString(cursor.getColumnIndex("IS_REPORT")));
        bean.setCommentCount(cursor.getString(cursor
                .getColumnIndex("COMMENT_COUNT")));
        bean.setPublishDate(cursor.getString(cursor
                .getColumnIndex("PUBLISH_DATE")));
        // PUBLISH_SECOND is read back as a long, the millisecond value the bind methods computed.
        bean.setPublishSecond(cursor.getLong(cursor
                .getColumnIndex("PUBLISH_SECOND")));
        bean.setCategoryPath(cursor.getString(cursor
                .getColumnIndex("CATEGORY_PATH")));
        bean.setFileType(cursor.getString(cursor.getColumnIndex("FILE_TYPE")));
        bean.setCoverUrl(cursor.getString(cursor.getColumnIndex("COVER_URL")));
        bean.setCategoryName(cursor.getString(cursor
                .getColumnIndex("CATEGORY_NAME")));

        // The flags and counters are read as ints and the other fields as strings.
        // CATEGORY_PATH_IDS and the zip size are written but not read back here, so a loaded bean
        // does not get them set.
        bean.setIsDownload(cursor.getInt(cursor.getColumnIndex("IS_DOWNLOAD")));
        bean.setIsCollect(cursor.getInt(cursor.getColumnIndex("IS_COLLECT")));
        bean.setReadNum(cursor.getInt(cursor.getColumnIndex("READ_NUM")));
        bean.setDownLoadNum(cursor.getInt(cursor
                .getColumnIndex("DOWNLOAD_NUM")));
        bean.setCollectNum(cursor.getInt(cursor.getColumnIndex("COLLECT_NUM")));
        bean.setDocLanguage(cursor.getInt(cursor.getColumnIndex("LANGUAGE")));
        bean.setDocType(cursor.getInt(cursor.getColumnIndex("DOC_TYPE")));
        bean.setIsDownloadable(cursor.getString(cursor.getColumnIndex("IS_DOWNLOADABLE")));
        bean.setFileSize(cursor.getString(cursor.getColumnIndex("FILE_SIZE")));
        bean.setIntroduction(cursor.getString(cursor
                .getColumnIndex("INTRODUCTION")));
        bean.setLastUpdateDate(cursor.getString(cursor
                .getColumnIndex("LAST_UPDATE_DATE")));

        bean.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
        bean.setFavoriteDir(cursor.getString(cursor
                .getColumnIndex("FAVORITE_DIR")));
        // USER_NAME goes into the bean's userName, which findMatchingCollect later uses as its
        // user filter.
        bean.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));
        bean.setFinalDate(cursor.getString(cursor.getColumnIndex("FINAL_DATE")));
        bean.setDownDocId(cursor.getString(cursor.getColumnIndex("DOWN_DOCID")));// 记录临时获取下载的DocId值
        bean.setPreDocId(cursor.getString(cursor.getColumnIndex("PRE_DOCID")));// 记录临时获取预览的DocId值
        bean.setThumDocId(cursor.getString(cursor.getColumnIndex("THUM_DOCID")));// 记录临时封面的DocId值
        bean.setDataOne(cursor.getString(cursor.getColumnIndex("DATA_ONE")));// 扩展字段值1
        bean.setDataTwo(cursor.getString(cursor.getColumnIndex("DATA_TWO")));// 扩展字段值2

        return bean;
    }

    /**
     * This DAO builds no beans from JSON; every call returns null.
     */
    @Override
    protected List<EcatalogBean> parseJson(JSONObject json, int start,
                                           int step, int type) {
        return null;
    }

    /**
     * Both arguments are ignored, and the statement removes every row in the table, across all
     * types, users and folders.
     */
    @Override
    public void deleteAll(int param1, int param2) {
        dbHelper.open();
        dbHelper.executeSql("delete from SP_ECATALOG_DATA_T ;",
                (Object[]) null);
        dbHelper.close();
    }

    /**
     * The caller picks the TYPE code, unlike most lookups here, which use getTypeCode. All
     * parameters are bound as strings, and findOneByWhere returns one row for the user and
     * document, from any folder.
     */
    public EcatalogBean findOneById(int type, String docId) {
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and DOC_ID = ? ";
        String[] params = new String[]{String.valueOf(type),
                replaceSepacilStr(getUserId()), replaceSepacilStr(docId)};
        return findOneByWhere(sql, params);
    }

    public void updateCollectInfo(List<EcatalogBean> beans) {
        // Defaults to also rewriting FAVORITE_DIR from each bean.
        updateCollectInfo(beans, true);
    }

    /**
     * @param isSave true-同时更新FAVORITE_DIR false-不更新FAVORITE_DIR
     */
    public void updateCollectInfo(List<EcatalogBean> beans, boolean isSave) {
        // When ListUtils.isEmpty reports the list empty, nothing happens and the database is not
        // opened. Otherwise each bean adds one statement and one matching parameter array to two
        // parallel lists, which are sent as a single batch.
        if (!ListUtils.isEmpty(beans)) {
            List<String> sqlList = new ArrayList<String>(15);
            List<Object[]> objList = new ArrayList<Object[]>(15);
            long publishTime = 0;
            for (int i = 0; i < beans.size(); i++) {
                EcatalogBean downloadBean = beans.get(i);
                // 更新所有符合的数据
                if (isSave) {
                    // The two branches differ only in FAVORITE_DIR. With isSave true, the column
                    // is set from each bean's own folder (not from newFoldername). With isSave
                    // false, the column is left out of both the SQL and the array, so 36 SET
                    // values are followed by 3 WHERE values.
                    try {
                        publishTime = sdf.parse(downloadBean.getPublishDate())
                                .getTime();
                    } catch (ParseException e) {
                        LogUtils2.logError(e.getMessage());
                    }
                    // Bound in the same order as the statement added just below: 37 SET values,
                    // then the bean's TYPE, DOC_ID and current user id. Because the folder is not
                    // in the WHERE clause, every folder copy of the document receives the same
                    // values.
                    Object[] obj = {replaceSepacilStr(downloadBean.getAuthor()),
                            replaceSepacilStr(downloadBean.getFileID()),
                            replaceSepacilStr(downloadBean.getDocName()),
                            replaceSepacilStr(downloadBean.getUrl()),
                            replaceSepacilStr(downloadBean.getZipUrl()),
                            replaceSepacilStr(downloadBean.getPreviewUrl()),
                            replaceSepacilStr(downloadBean.getCachePath()),
                            replaceSepacilStr(downloadBean.getDocGrade()),
                            replaceSepacilStr(downloadBean.getIsReport()),
                            replaceSepacilStr(downloadBean.getCommentCount()),
                            replaceSepacilStr(downloadBean.getPublishDate()),
                            publishTime,
                            replaceSepacilStr(downloadBean.getCategoryPath()),
                            replaceSepacilStr(downloadBean.getFileType()),
                            replaceSepacilStr(downloadBean.getCoverUrl()),
                            replaceSepacilStr(downloadBean.getCategoryName()),
                            downloadBean.getIsDownload(),
                            downloadBean.getIsCollect(),
                            downloadBean.getReadNum(),
                            downloadBean.getDownLoadNum(),
                            downloadBean.getCollectNum(),
                            downloadBean.getDocLanguage(),
                            downloadBean.getDocType(),
                            currentType == TYPE_E_CATALOG ? (downloadBean
                                    .getDocType() == 1 ? downloadBean
                                    .getFileSize() : downloadBean.getZipSize())
                                    : downloadBean.getFileSize(),
                            replaceSepacilStr(downloadBean.getIntroduction()),
                            replaceSepacilStr(downloadBean.getLastUpdateDate()),
                            downloadBean.getType(),
                            replaceSepacilStr(downloadBean.getFavoriteDir()),
                            downloadBean.getIsDownloadable(),
                            replaceSepacilStr(downloadBean.getDirectoryTypeIds()),
                            replaceSepacilStr(checkUserId()),
                            replaceSepacilStr(downloadBean.getFinalDate()),
                            replaceSepacilStr(downloadBean.getDownDocId()),
                            replaceSepacilStr(downloadBean.getPreDocId()),
                            replaceSepacilStr(downloadBean.getThumDocId()),
                            replaceSepacilStr(downloadBean.getDataOne()),
                            replaceSepacilStr(downloadBean.getDataTwo()),

                            downloadBean.getType(),
                            replaceSepacilStr(downloadBean.getDocID()),
                            getUserId()};
                    sqlList.add("update SP_ECATALOG_DATA_T set AUTHOR = ? , FILE_ID = ? , DOC_NAME = ? , DOC_URL = ? , DOC_ZIP_URL = ? , PREVIEW_URL = ? , CACHE_PATH = ? , DOC_GRADE = ? , IS_REPORT = ? , COMMENT_COUNT = ? , PUBLISH_DATE = ? , PUBLISH_SECOND = ? , CATEGORY_PATH = ? , FILE_TYPE = ? , COVER_URL = ? , CATEGORY_NAME = ? , IS_DOWNLOAD = ? , IS_COLLECT = ? , READ_NUM = ? , DOWNLOAD_NUM = ? , COLLECT_NUM = ? , LANGUAGE = ? , DOC_TYPE = ? , FILE_SIZE = ? , INTRODUCTION = ? , LAST_UPDATE_DATE = ? , TYPE = ? , FAVORITE_DIR = ? , IS_DOWNLOADABLE = ? , CATEGORY_PATH_IDS = ? ,USER_NAME = ? ,FINAL_DATE = ? , DOWN_DOCID = ? , PRE_DOCID = ? , THUM_DOCID = ? , DATA_ONE = ? , DATA_TWO = ? WHERE TYPE = ? and DOC_ID = ? and USER_NAME = ? ");
                    objList.add(obj);
                } else {
                    // 更新所有符合的数据
                    try {
                        publishTime = sdf.parse(downloadBean.getPublishDate())
                                .getTime();
                    } catch (ParseException e) {
                        LogUtils2.logError(e.getMessage());
                    }
                    // This array has no folder value between getType and getIsDownloadable,
                    // matching the statement below, which skips FAVORITE_DIR, so each row keeps
                    // its current folder.
                    Object[] obj = {replaceSepacilStr(downloadBean.getAuthor()),
                            replaceSepacilStr(downloadBean.getFileID()),
                            replaceSepacilStr(downloadBean.getDocName()),
                            replaceSepacilStr(downloadBean.getUrl()),
                            replaceSepacilStr(downloadBean.getZipUrl()),
                            replaceSepacilStr(downloadBean.getPreviewUrl()),
                            replaceSepacilStr(downloadBean.getCachePath()),
                            replaceSepacilStr(downloadBean.getDocGrade()),
                            replaceSepacilStr(downloadBean.getIsReport()),
                            replaceSepacilStr(downloadBean.getCommentCount()),
                            replaceSepacilStr(downloadBean.getPublishDate()),
                            publishTime,
                            replaceSepacilStr(downloadBean.getCategoryPath()),
                            replaceSepacilStr(downloadBean.getFileType()),
                            replaceSepacilStr(downloadBean.getCoverUrl()),
                            replaceSepacilStr(downloadBean.getCategoryName()),
                            downloadBean.getIsDownload(),
                            downloadBean.getIsCollect(),
                            downloadBean.getReadNum(),
                            downloadBean.getDownLoadNum(),
                            downloadBean.getCollectNum(),
                            downloadBean.getDocLanguage(),
                            downloadBean.getDocType(),
                            currentType == TYPE_E_CATALOG ? (downloadBean
                                    .getDocType() == 1 ? downloadBean
                                    .getFileSize() : downloadBean.getZipSize())
                                    : downloadBean.getFileSize(),
                            replaceSepacilStr(downloadBean.getIntroduction()),
                            replaceSepacilStr(downloadBean.getLastUpdateDate()),
                            downloadBean.getType(),
                            downloadBean.getIsDownloadable(),
                            replaceSepacilStr(downloadBean.getDirectoryTypeIds()),
                            replaceSepacilStr(checkUserId()),
                            replaceSepacilStr(downloadBean.getFinalDate()),
                            replaceSepacilStr(downloadBean.getDownDocId()),
                            replaceSepacilStr(downloadBean.getPreDocId()),
                            replaceSepacilStr(downloadBean.getThumDocId()),
                            replaceSepacilStr(downloadBean.getDataOne()),
                            replaceSepacilStr(downloadBean.getDataTwo()),

                            downloadBean.getType(),
                            replaceSepacilStr(downloadBean.getDocID()),
                            getUserId()};
                    sqlList.add("update SP_ECATALOG_DATA_T set AUTHOR = ? , FILE_ID = ? , DOC_NAME = ? , DOC_URL = ? , DOC_ZIP_URL = ? , PREVIEW_URL = ? , CACHE_PATH = ? , DOC_GRADE = ? , IS_REPORT = ? , COMMENT_COUNT = ? , PUBLISH_DATE = ? , PUBLISH_SECOND = ? , CATEGORY_PATH = ? , FILE_TYPE = ? , COVER_URL = ? , CATEGORY_NAME = ? , IS_DOWNLOAD = ? , IS_COLLECT = ? , READ_NUM = ? , DOWNLOAD_NUM = ? , COLLECT_NUM = ? , LANGUAGE = ? , DOC_TYPE = ? , FILE_SIZE = ? , INTRODUCTION = ? , LAST_UPDATE_DATE = ? , TYPE = ? ,  IS_DOWNLOADABLE = ? , CATEGORY_PATH_IDS = ? ,USER_NAME = ? ,FINAL_DATE = ? , DOWN_DOCID = ? , PRE_DOCID = ? , THUM_DOCID = ? , DATA_ONE = ? , DATA_TWO = ?  WHERE TYPE = ? and DOC_ID = ? and USER_NAME = ? ");
                    objList.add(obj);
                }
            }

            // The whole batch runs inside one open/close pair, not one per bean.
            dbHelper.open();
            dbHelper.executeBatch(sqlList, objList);
            dbHelper.close();
        }
    }

    /*
     * 根据名字创建收藏文件夹 返回 true 创建成功，false 已存在同名文件夹
     */
    public boolean createDir(Context context, String name, int position) {
        // Stores name at key dir_<position>, overwriting whatever name is already in that slot,
        // and returns false without writing if the name is already listed. For example, with [A,
        // B], createDir("C", 2) stores dir_2=C and returns true, while createDir("A", 5) returns
        // false.
        boolean createOk = false;
        // Normalizing first means "Default Folder" and the Chinese default name are stored and
        // checked for duplicates as the same single form.
        name = getDefaultFolder(name);
        String userId = SCTParentApplication.getCommonData().getValueSTR2();// 获取当前用户的userid

        // List.contains compares exactly, so a name that differs only in letter case counts as a
        // new folder.
        List<String> dirList = getDirList(context);
        // 判断改文件夹名字是否在自身用户的收藏文件夹列表中
        if (!dirList.contains(name)) {
            SharedPreferences.Editor sharedActivity = context.getSharedPreferences(
                    SP_NAME + "_" + userId + "_download", Context.MODE_PRIVATE)
                    .edit();// 取得编辑器
            sharedActivity.putString("dir_" + position, name);
            sharedActivity.commit();
            createOk = true;
        }

        return createOk;
    }

    /*
     * 把文件夹加入到列表中的第一个位置
     */
    public boolean createDitToFirst(Context context, String name) {
        // Inserts name at the front and shifts the existing folders down one slot. For example,
        // [A, B] plus "C" becomes dir_0=C, dir_1=A, dir_2=B. It returns false if the name already
        // exists.
        boolean createOk = false;
        name = getDefaultFolder(name);
        // The current list is read before the preferences are cleared, because it is the only copy
        // of the old order that is used for the rewrite.
        List<String> dirList = getDirList(context);
        // 判断改文件夹名字是否在自身用户的收藏文件夹列表中
        if (!dirList.contains(name)) {
            SharedPreferences.Editor sharedActivity = context.getSharedPreferences(
                    SP_NAME + "_" + getUserId() + "_download",
                    Context.MODE_PRIVATE).edit();// 取得编辑器

            // Clearing drops all old dir_ keys, so no stale slot can survive past the new end of
            // the list.
            sharedActivity.clear();
            sharedActivity.putString("dir_0", name);
            // After this first commit only dir_0 is stored. The same editor is then reused for the
            // shifted names and committed a second time.
            sharedActivity.commit();

            for (int i = 0; i < dirList.size(); i++) {
                sharedActivity.putString("dir_" + (i + 1), dirList.get(i));
            }
            sharedActivity.commit();
            createOk = true;
        }

        return createOk;
    }

    // 任务：更改文件名字段
    public void modifyName(Context context, String newFolderName, int position) {
        // position indexes the list returned by getDirList, which skips empty slots, while the
        // final write uses the key dir_<position>. The two agree only while folder names fill the
        // slots from 0 without gaps. An out-of-range position throws from List.get.
        newFolderName = getDefaultFolder(newFolderName);
        List<String> dirList = getDirList(context);
        // 根据position获得对象，并查询出对象所对应的收藏对象集合

        List<EcatalogBean> bean = findCollectByDirName(dirList.get(position));
        // 循环把每个收藏对象的新folder的值进行重新赋值，重置object对象，更新数据库
        for (int i = 0; i < bean.size(); i++) {
            EcatalogBean object = bean.get(i);
            // The field has to be set before update, because getUpdateSqlObj reads newFoldername
            // for the SET value while the WHERE clause still matches the bean's old folder. The
            // value then stays on this instance.
            setNewFolderName(newFolderName);
            update(object);
        }

        // 更新sharedPreference里面名字字段
        SharedPreferences.Editor edit = context.getSharedPreferences(
                SP_NAME + "_" + getUserId() + "_download", Context.MODE_PRIVATE)
                .edit();
        // The preference entry is renamed only after every row has moved, so the stored name and
        // the rows' FAVORITE_DIR agree once the method returns.
        edit.putString("dir_" + position, newFolderName);
        edit.commit();

    }

    /**
     * Moves the folder at index from to index to and shifts the names in between by one slot. Only
     * preferences change, because rows refer to folders by name, not position. For example, with
     * [A, B, C, D], from=3 and to=1 gives [A, D, B, C], and from=0 and to=2 gives [B, C, A, D].
     */
    public static void swapName(Context context, int from, int to) {
        String userId = SCTParentApplication.getCommonData().getValueSTR2();// 获取当前用户的userid
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME + "_" + userId
                + "_download", Context.MODE_PRIVATE).edit();
        List<String> dirList = getDirList(context);
        // When moving up, the moved name lands in slot to, and each name from to through from-1 is
        // written one slot later, filling the gap left at from.
        if (from > to) {
            edit.putString("dir_" + to, dirList.get(from));
            for (int i = to; i < from; i++) {
                edit.putString("dir_" + (i + 1), dirList.get(i));
            }
        } else {
            // When moving down, each name after from moves one slot earlier, up to slot to. If
            // from equals to, only the unchanged name is rewritten.
            edit.putString("dir_" + to, dirList.get(from));
            for (int i = from; i < to; i++) {
                edit.putString("dir_" + i, dirList.get(i + 1));
            }
        }
        edit.commit();
    }

    /*
     * 获得收藏文件夹的名字集合
     */
    public static List<String> getDirList(Context context) {
        // A static reader of the current user's folder names in slot order. When no common data is
        // loaded, the user part of the file name is empty, so a different file is read.
        SharedPreferences sharedActivity = context.getSharedPreferences(
                SP_NAME
                        + "_"
                        + (SCTParentApplication.getCommonData() == null ? ""
                        : SCTParentApplication.getCommonData()
                        .getValueSTR2()) + "_download",
                Context.MODE_PRIVATE);
        List<String> dirNameList = new ArrayList<String>(15);
        String dir = "";
        // The loop reads keys dir_0 through dir_(n-1), where n is the number of stored entries,
        // and skips any that are empty. Entries dir_0=A, dir_1="", dir_2=B give [A, B]. With only
        // dir_0 and dir_5 stored, n is 2, so dir_5 is never read.
        for (int i = 0; i < sharedActivity.getAll().size(); i++) {
            dir = sharedActivity.getString("dir_" + i, "");
            if (!TextUtils.isEmpty(dir)) {
                dirNameList.add(dir);
            }
        }
        return dirNameList;

    }

    /*
     * 获得收藏文件夹的名字集合,若需根据语言展示名称，传1
     */
    public List<String> getDirList(Context context, int isEn) {
        // Reads the slots the same way as the static version, then rewrites the stored default
        // name for display. This method calls getValueSTR2 directly and does not fall back to an
        // empty id.
        SharedPreferences sharedActivity = context.getSharedPreferences(
                SP_NAME + "_"
                        + SCTParentApplication.getCommonData().getValueSTR2()
                        + "_download", Context.MODE_PRIVATE);

        List<String> dirNameList = new ArrayList<String>(15);
        String dir = "";
        for (int i = 0; i < sharedActivity.getAll().size(); i++) {
            dir = sharedActivity.getString("dir_" + i, "");
            if (!TextUtils.isEmpty(dir)) {
                dirNameList.add(dir);
            }
        }

        int dirSize = dirNameList.size();
        for (int i = 0; i < dirSize; i++) {
            // Only the first entry that equals the stored default name, ignoring case, is
            // replaced. With any non-zero isEn it becomes "Default Folder", and with 0 it stays in
            // the stored form. The returned names still go through getDefaultFolder when they are
            // passed back in.
            if (defaultList.get(0).equalsIgnoreCase(dirNameList.get(i))) {
                dirNameList.set(i, defaultList.get(isEn != 0 ? 1 : 0));
                break;
            }
        }

        return dirNameList;
    }

    /*
     * 根据文件夹名字获得里面的收藏对象
     */
    public List<EcatalogBean> findCollectByDirName(String dirName) {
        // Returns the rows of the current type and user in one folder, newest first. The display
        // form of the default name is mapped back to the stored form first, so rows are still
        // found.
        dirName = getDefaultFolder(dirName);
        // 查询语句
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc ";

        String[] params = new String[]{String.valueOf(getTypeCode()),
                replaceSepacilStr(SCTParentApplication.getCommonData()
                        .getValueSTR2()), replaceSepacilStr(dirName)};
        return findListByWhere(sql, params);
    }

    /**
     * Only exact matches are mapped: either entry of defaultList becomes index 0, and any other
     * value, including the English name in lower case or a null, is returned unchanged.
     */
    private static String getDefaultFolder(String value) {
        return defaultList.contains(value) ? defaultList.get(0) : value;
    }

    /**
     * 国家、标签联动查询指定目录下的下载集
     */
    public List<EcatalogBean> findCollectByKey(Context context, String dirName,
                                               String country, String keywords) {
        // Runs one of four queries, depending on whether a country and keywords were given, always
        // limited to the current type, user and folder. It then marks the matching beans as
        // downloaded through markItemDownloadStatus.
        dirName = getDefaultFolder(dirName);

        String sql = null;
        String[] params = null;

        List<EcatalogBean> list = null;

        // The value "-1" means no country filter. country must not be null, since equals is called
        // on it.
        if (!country.equals("-1")) {
            // 说明有国家条件
            if (TextUtils.isEmpty(keywords)) {
                // 说明没有标签条件
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc ";
                // The pattern %\_X\_% with escape '\' makes each underscore literal. Country "X"
                // then matches a CATEGORY_PATH that contains "_X_", and an unescaped _ would match
                // any single character instead.
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        replaceSepacilStr(dirName),
                        "%\\_" + replaceSepacilStr(country) + "\\_%"};
            } else {
                // 有国家和标签条件
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc ";
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        replaceSepacilStr(dirName),
                        "%\\_" + replaceSepacilStr(country) + "\\_%",
                        "%" + replaceSepacilStr(keywords) + "%"};
            }
        } else {
            if (TextUtils.isEmpty(keywords)) {
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc ";
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        replaceSepacilStr(dirName)};
            } else {
                // 说明有标签条件
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc ";
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        replaceSepacilStr(dirName),
                        "%" + replaceSepacilStr(keywords) + "%"};
            }
        }

        // Each query sorts by PUBLISH_SECOND descending, so rows with an unparsed date (0) come
        // last.
        list = findListByWhere(sql, params);

        // The download flags are set on the same list object, which is then returned.
        list = markItemDownloadStatus(context, list, country, keywords);
        return list;
    }

    /**
     * 国家、标签联动查询缓存集
     */
    public List<EcatalogBean> findCacheByKey(Context context, String country,
                                             String keywords, int flag) {
        // Uses the same four filter shapes as findCollectByKey but with no FAVORITE_DIR condition,
        // so it covers every folder of the current type and user. It does no download marking, and
        // the flag argument is not used.
        String sql = null;
        String[] params = null;

        List<EcatalogBean> list = null;

        if (!country.equals("-1")) {
            // 说明有国家条件
            if (TextUtils.isEmpty(keywords)) {
                // 说明没有标签条件
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc ";
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        "%\\_" + replaceSepacilStr(country) + "\\_%"};
            } else {
                // 有国家和标签条件
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc ";
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        "%\\_" + replaceSepacilStr(country) + "\\_%",
                        "%" + replaceSepacilStr(keywords) + "%"};
            }
        } else {
            if (TextUtils.isEmpty(keywords)) {
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? order by PUBLISH_SECOND desc ";
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId())};
            } else {
                // 说明有标签条件
                sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_NAME like ? order by PUBLISH_SECOND desc ";
                params = new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        "%" + replaceSepacilStr(keywords) + "%"};
            }
        }

        list = findListByWhere(sql, params);

        return list;
    }

    /*
     * 下载缓存收藏查询后判断和下载缓存的标识
     */
    public List<EcatalogBean> markItemDownloadStatus(Context context,
                                                     List<EcatalogBean> collectList, String country, String keywords) {
        // For each bean in collectList, looks for a CommonData entry from getEcatalogByKey whose
        // getValueSTR9 equals the bean's docID, ignoring case, and sets isDownload to 1 on the
        // first match. Beans without a match keep whatever value they had; none is reset to 0.
        CommonDataDao commonDataDao = new CommonDataDao(
                DatabaseManager.getInstance(context));
        // 查询下载缓存中已下载的集合
        List<CommonData> downloadList = commonDataDao.getEcatalogByKey(country,
                keywords, 1, 21);

        int downloadSize = downloadList.size();
        int collectSize = collectList.size();
        // The nested loop costs collectSize times downloadSize comparisons. The break stops after
        // the first match for each bean.
        for (int i = 0; i < collectSize; i++) {
            EcatalogBean dbUniMovBean = collectList.get(i);
            for (int j = 0; j < downloadSize; j++) {
                CommonData cData = downloadList.get(j);
                if (dbUniMovBean.getDocID().equalsIgnoreCase(cData.getValueSTR9())) {
                    collectList.get(i).setIsDownload(1);
                    break;
                }
            }

        }

        return collectList;
    }

    /**
     * 查询指定目录下最多existItemNum条数据，总数不足existItemNum时按总数查询
     */
    public List<EcatalogBean> findCollect2SpecifiedPageCount(String dirName,
                                                             String country, String keywords, int existItemNum) {
        // Returns at most existItemNum rows: the LIMIT is the matching total if that is smaller,
        // otherwise existItemNum. A total of 7 with existItemNum 10 gives LIMIT 7, and a total of
        // 25 gives LIMIT 10.
        dirName = getDefaultFolder(dirName);
        String sql;
        List<EcatalogBean> collectDatas;
        // The count uses the same folder, country and keyword filters as the queries below, so the
        // LIMIT chosen from it fits those queries.
        int totalCount = getTotalCount(dirName, country, keywords);

        // Both branches run identical SQL and differ only in the number bound to LIMIT.
        if (totalCount < existItemNum) {
            // 说明数据库中数据不够指定的existItemNum
            if (!country.equals("-1")) {
                // 说明有国家条件
                if (TextUtils.isEmpty(keywords)) {
                    // 说明没有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    "%\\_" + replaceSepacilStr(country) + "\\_%",
                                    String.valueOf(totalCount)});
                } else {
                    // 有国家和标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    "%\\_" + replaceSepacilStr(country) + "\\_%",
                                    "%" + replaceSepacilStr(keywords) + "%",
                                    String.valueOf(totalCount)});
                }
            } else {
                if (TextUtils.isEmpty(keywords)) {
                    // 说明没有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    String.valueOf(totalCount)});
                } else {
                    // 说明有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    "%" + replaceSepacilStr(keywords) + "%",
                                    String.valueOf(totalCount)});
                }
            }
        } else {
            // 说明数据库中的数据大于等于existItemNum
            if (!"-1".equals(country)) {
                // 说明有国家条件
                if (TextUtils.isEmpty(keywords)) {
                    // 说明没有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    "%\\_" + replaceSepacilStr(country) + "\\_%",
                                    String.valueOf(existItemNum)});
                } else {
                    // 有国家和标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    "%\\_" + replaceSepacilStr(country) + "\\_%",
                                    "%" + replaceSepacilStr(keywords) + "%",
                                    String.valueOf(existItemNum)});
                }
            } else {
                if (TextUtils.isEmpty(keywords)) {
                    // 说明没有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    String.valueOf(existItemNum)});
                } else {
                    // 说明有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                    collectDatas = findListByWhere(
                            sql,
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(getUserId()),
                                    replaceSepacilStr(dirName),
                                    "%" + replaceSepacilStr(keywords) + "%",
                                    String.valueOf(existItemNum)});
                }
            }
        }

        return collectDatas;
    }

    /*
     * 分页查询
     */
    public List<EcatalogBean> findCollectByKey(String dirName, String country,
                                               String keywords, int pageIndex) {
        // Returns page pageIndex (counting from 1) of PAGE_SIZE rows, newest first. It returns
        // null when nothing matches or when the page lies past a total of at most ten.
        dirName = getDefaultFolder(dirName);
        String sql;
        List<EcatalogBean> collectDatas = null;
        int totalCount = getTotalCount(dirName, country, keywords);
        // The number of rows already shown on earlier pages. Page 3 skips (3 - 1) * 10 = 20 rows.
        int hadReadCount = (pageIndex - 1) * PAGE_SIZE;

        // Two cases return null before any query runs: an empty total, or a page beyond 1 when
        // everything fits on page 1.
        if (totalCount == 0) {
            collectDatas = null;
        } else if (totalCount <= PAGE_SIZE) {
            // With ten or fewer matches, page 1 uses LIMIT total and returns every match.
            if (pageIndex > 1) {
                collectDatas = null;
            } else {
                if (!country.equals("-1")) {
                    // 说明有国家条件
                    if (TextUtils.isEmpty(keywords)) {
                        // 说明没有标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{
                                        String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        "%\\_" + replaceSepacilStr(country)
                                                + "\\_%",
                                        String.valueOf(totalCount)});
                    } else {
                        // 有国家和标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{
                                        String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        "%\\_" + replaceSepacilStr(country)
                                                + "\\_%",
                                        "%" + replaceSepacilStr(keywords) + "%",
                                        String.valueOf(totalCount)});
                    }
                } else {
                    if (TextUtils.isEmpty(keywords)) {
                        // 说明没有标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        String.valueOf(totalCount)});
                    } else {
                        // 说明有标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        "%" + replaceSepacilStr(keywords) + "%",
                                        String.valueOf(totalCount)});
                    }
                }
            }
        } else {
            // 说明总数量>PAGE_SIZE
            if (pageIndex == 1) {
                // With more than ten matches, page 1 is the first PAGE_SIZE rows.
                if (!country.equals("-1")) {
                    // 说明有国家条件
                    if (TextUtils.isEmpty(keywords)) {
                        // 说明没有标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{
                                        String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        "%\\_" + replaceSepacilStr(country)
                                                + "\\_%",
                                        String.valueOf(PAGE_SIZE)});
                    } else {
                        // 有国家和标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{
                                        String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        "%\\_" + replaceSepacilStr(country)
                                                + "\\_%",
                                        "%" + replaceSepacilStr(keywords) + "%",
                                        String.valueOf(PAGE_SIZE)});
                    }
                } else {
                    if (TextUtils.isEmpty(keywords)) {
                        // 说明没有标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        String.valueOf(PAGE_SIZE)});
                    } else {
                        // 说明有标签条件
                        sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ";
                        collectDatas = findListByWhere(
                                sql,
                                new String[]{String.valueOf(getTypeCode()),
                                        replaceSepacilStr(getUserId()),
                                        replaceSepacilStr(dirName),
                                        "%" + replaceSepacilStr(keywords) + "%",
                                        String.valueOf(PAGE_SIZE)});
                    }
                }
            } else {
                // 说明>=2
                int remainCount = totalCount - hadReadCount;
                // For later pages, remainCount = totalCount - hadReadCount. With 23 matches, page
                // 2 has 13 left and reads LIMIT 10, 10, and page 3 has 3 left and reads the rest.
                // Page 4 has -7 left, which falls into the branch below and returns an empty list,
                // not null.
                if (remainCount == 0) {
                    collectDatas = null;
                } else if (remainCount <= PAGE_SIZE) {
                    if (!country.equals("-1")) {
                        // 说明有国家条件
                        if (TextUtils.isEmpty(keywords)) {
                            // 说明没有标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ? , -1";
                            // In SQLite, LIMIT offset, -1 means no upper bound, so this returns
                            // every row after hadReadCount.
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            "%\\_"
                                                    + replaceSepacilStr(country)
                                                    + "\\_%",
                                            String.valueOf(hadReadCount)});
                        } else {
                            // 有国家和标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? , -1";
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            "%\\_"
                                                    + replaceSepacilStr(country)
                                                    + "\\_%",
                                            "%"
                                                    + replaceSepacilStr(keywords)
                                                    + "%",
                                            String.valueOf(hadReadCount)});
                        }
                    } else {
                        if (TextUtils.isEmpty(keywords)) {
                            // 说明没有标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ? , -1";
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            String.valueOf(hadReadCount)});
                        } else {
                            // 说明有标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? , -1";
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            "%" + replaceSepacilStr(keywords)
                                                    + "%",
                                            String.valueOf(hadReadCount)});
                        }
                    }
                } else {
                    if (!country.equals("-1")) {
                        // 说明有国家条件
                        if (TextUtils.isEmpty(keywords)) {
                            // 说明没有标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ? , ?";
                            // More than a page remains, so exactly PAGE_SIZE rows are read after
                            // the offset.
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            "%\\_"
                                                    + replaceSepacilStr(country)
                                                    + "\\_%",
                                            String.valueOf(hadReadCount),
                                            String.valueOf(PAGE_SIZE)});
                        } else {
                            // 有国家和标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? , ?";
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            "%\\_"
                                                    + replaceSepacilStr(country)
                                                    + "\\_%",
                                            "%"
                                                    + replaceSepacilStr(keywords)
                                                    + "%",
                                            String.valueOf(hadReadCount),
                                            String.valueOf(PAGE_SIZE)});
                        }
                    } else {
                        if (TextUtils.isEmpty(keywords)) {
                            // 说明没有标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ? , ?";
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            String.valueOf(hadReadCount),
                                            String.valueOf(PAGE_SIZE)});
                        } else {
                            // 说明有标签条件
                            sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? , ?";
                            collectDatas = findListByWhere(
                                    sql,
                                    new String[]{
                                            String.valueOf(getTypeCode()),
                                            replaceSepacilStr(getUserId()),
                                            replaceSepacilStr(dirName),
                                            "%" + replaceSepacilStr(keywords) + "%",
                                            String.valueOf(hadReadCount),
                                            String.valueOf(PAGE_SIZE)});
                        }
                    }
                }
            }
        }

        return collectDatas;
    }

    /*
     * 获得对应文件夹，国家，标签的总加载数
     */
    private int getTotalCount(String dirName, String country, String standards) {
        // Counts the matching rows of the current type, user and folder, using the same filter
        // combinations as the paginated queries. Each call opens and closes dbHelper itself.
        dirName = getDefaultFolder(dirName);
        int totalCount = 0;
        Cursor cursor;
        // Besides returning the id, checkUserId stores it in the userId field.
        String userId = checkUserId();
        dbHelper.open();
        if (country.equals("-1")) {
            if (!TextUtils.isEmpty(standards)) {
                cursor = dbHelper
                        .query("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc",
                                new String[]{String.valueOf(getTypeCode()),
                                        replaceSepacilStr(userId),
                                        replaceSepacilStr(dirName),
                                        "%" + replaceSepacilStr(standards) + "%"});
            } else {
                cursor = dbHelper
                        .query("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc",
                                new String[]{String.valueOf(getTypeCode()),
                                        replaceSepacilStr(userId),
                                        replaceSepacilStr(dirName)});
            }
        } else {
            // With a country set, the country-only count runs first. If keywords are also given,
            // that cursor is closed and replaced by a count that uses both filters.
            cursor = dbHelper
                    .query("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc",
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(userId),
                                    replaceSepacilStr(dirName),

                                    "%\\_" + replaceSepacilStr(country) + "\\_%"});
            if (!TextUtils.isEmpty(standards)) {
                cursor.close();
                cursor = dbHelper
                        .query("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc",
                                new String[]{String.valueOf(getTypeCode()),
                                        replaceSepacilStr(userId),
                                        replaceSepacilStr(dirName),
                                        "%\\_" + replaceSepacilStr(country)
                                                + "\\_%",

                                        "%" + replaceSepacilStr(standards) + "%"});
            }
        }

        // A count query yields one row. Its first column is read, and totalCount stays 0 if no row
        // comes back. The ORDER BY clauses have no effect on a count.
        if (cursor.moveToNext()) {
            totalCount = cursor.getInt(0);
        }
        cursor.close();
        dbHelper.close();
        return totalCount;
    }

    /*
     * 获得所有集合对象
     */
    public Map<String, List<EcatalogBean>> findAllCollect(Context context) {
        // Returns null, not an empty map, when the user has no folders. Otherwise each stored
        // folder name, with the default in its stored form, maps to that folder's rows from a
        // separate query. HashMap does not keep the folder order.
        Map<String, List<EcatalogBean>> allCollect = null;
        // 获得所有的收藏
        List<String> dirList = getDirList(context);
        if (dirList.size() > 0) {
            allCollect = new HashMap<String, List<EcatalogBean>>(15);

            for (int i = 0; i < dirList.size(); i++) {
                String dirName = dirList.get(i);
                allCollect.put(dirName, findCollectByDirName(dirName));
            }
        }

        return allCollect;
    }

    /*
     * 根据国家和标签联动查询所有收藏
     */
    public Map<String, List<EcatalogBean>> findAllCollectByKey(Context context,
                                                               String country, String keywords) {
        // With no country and no keywords, delegates to findAllCollect, which lists every folder,
        // including empty ones. Otherwise a single query over all folders is grouped by
        // FAVORITE_DIR, so folders without a match are absent, and the result is null when no row
        // matches.
        Map<String, List<EcatalogBean>> allCollect = null;
        // Emptiness of keywords is judged here by StringUtils2.isEmptyOrNullLiteral after
        // replaceSepacilStr, but the branches below use TextUtils.isEmpty on the raw value.
        if ("-1".equals(country)
                && StringUtils2.isEmptyOrNullLiteral(replaceSepacilStr(keywords))) {
            // 所有国家标签都没选的情况下查询
            allCollect = findAllCollect(context);
        } else {
            String sql;
            String[] params;
            List<EcatalogBean> collectDatas;
            if (!country.equals("-1")) {
                // 说明有国家条件
                if (TextUtils.isEmpty(keywords)) {
                    // 说明没有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc";
                    params = new String[]{String.valueOf(getTypeCode()),
                            replaceSepacilStr(getUserId()),
                            "%\\_" + replaceSepacilStr(country) + "\\_%"};
                } else {
                    // 有国家和标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc";
                    params = new String[]{String.valueOf(getTypeCode()),
                            replaceSepacilStr(getUserId()),
                            "%\\_" + replaceSepacilStr(country) + "\\_%",
                            "%" + replaceSepacilStr(keywords) + "%"};
                }
            } else {
                if (TextUtils.isEmpty(keywords)) {
                    // 说明没有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? order by PUBLISH_SECOND desc";
                    params = new String[]{String.valueOf(getTypeCode()),
                            replaceSepacilStr(getUserId())};
                } else {
                    // 说明有标签条件
                    sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_NAME like ? order by PUBLISH_SECOND desc";
                    params = new String[]{String.valueOf(getTypeCode()),
                            replaceSepacilStr(getUserId()),
                            "%" + replaceSepacilStr(keywords) + "%"};
                }
            }

            collectDatas = findListByWhere(sql, params);

            // Rows arrive newest first, and each is appended to its folder's list in that order,
            // so every list in the map stays sorted by PUBLISH_SECOND descending.
            if (collectDatas != null && collectDatas.size() > 0) {
                allCollect = new HashMap<String, List<EcatalogBean>>(15);
                for (int i = 0; i < collectDatas.size(); i++) {
                    EcatalogBean cData = collectDatas.get(i);
                    String dirKey = cData.getFavoriteDir();
                    // The first row of a folder creates its list; later rows are appended to it.
                    if (!allCollect.containsKey(dirKey)) {
                        allCollect.put(dirKey,
                                new ArrayList<EcatalogBean>(15));
                        allCollect.get(dirKey).add(cData);
                    } else {
                        allCollect.get(dirKey).add(cData);
                    }
                }
            }
        }

        return allCollect;
    }

    /*
     * 下载集收藏文件操作，收藏至默认文件夹
     * @param object  操作对象
     * @param flag   2-收藏 4-取消收藏
     * @return  是否操作成功
     */
    public synchronized boolean collectFileOperate(Context context,
                                                   EcatalogBean object, int flag) {
        // Synchronized on the instance, so two collect or uncollect calls on the same DAO cannot
        // interleave. A null bean returns false. Any non-null bean returns true, even for a flag
        // other than 2 or 4, which changes nothing.
        boolean isOperateOk = false;
        if (object != null) {

            if (flag == 2) {
                // The default folder is created at slot 0 only when the user has no folders yet,
                // so the insert below always has a listed folder to land in.
                if (getDirList(context).size() == 0) {
                    // 如果没有创建文件夹，就创建默认文件夹
                    createDir(context, "默认文件夹", 0);
                }
                // Collecting always goes to the stored default folder name and overwrites the
                // bean's folder, type and userName before the insert. The caller's bean is
                // changed.
                object.setFavoriteDir("默认文件夹");
                object.setType(getTypeCode());
                object.setUserName(getCurrUserId());
                object.setCategoryPath(object.getCategoryPath());
                // No existing row is checked here, so collecting the same document twice inserts
                // two rows (mCopyCollectFile2Dor does check).
                insert(object);
            }

            if (flag == 4) {
                // Uncollecting deletes the document from every folder of the current type for the
                // current user, not only from the default folder.
                deleteByWhere(
                        "delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and DOC_ID= ? ",
                        new Object[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(getUserId()),
                                replaceSepacilStr(object.getDocID())});
            }
            isOperateOk = true;
        }
        return isOperateOk;
    }

    /**
     * This and the next two lookups read one field from the current type's row for the document
     * and user, or return "" when there is none. docId is bound as given, without
     * replaceSepacilStr.
     */
    public String getIsReport(String docId) {
        EcatalogBean bean = findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ",
                new String[]{String.valueOf(getTypeCode()), docId,
                        getUserId()});
        if (bean == null) {
            return "";
        }
        return bean.getIsReport();
    }

    public String getDocGrade(String docId) {
        EcatalogBean bean = findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ",
                new String[]{String.valueOf(getTypeCode()), docId,
                        getUserId()});
        if (bean == null) {
            return "";
        }

        return bean.getDocGrade();
    }

    public String getCommentCount(String docId) {
        EcatalogBean bean = findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? and USER_NAME = ? ",
                new String[]{String.valueOf(getTypeCode()), docId,
                        getUserId()});

        if (bean == null) {
            return "";
        }

        return bean.getCommentCount();
    }

    /**
     * A general helper for any parameterized write statement: it opens the helper, runs the
     * statement and closes. Other methods use it for UPDATE-free deletes.
     */
    public void deleteByWhere(String sql, Object[] params) {
        dbHelper.open();
        dbHelper.executeSql(sql, params);
        dbHelper.close();
    }

    /**
     * Falls back to an empty id when getCommonData() returns null, so callers can run before user
     * data is loaded.
     */
    private String getCurrUserId() {
        return SCTParentApplication.getCommonData() == null ? ""
                : SCTParentApplication.getCommonData().getValueSTR2();
    }

    /**
     * Removes every type-21 row of the current user, whatever mode this instance was built with,
     * then clears the user's folder list. The IS_COLLECT values of cache rows are left as they are
     * here.
     */
    public void deleteAllCollect(Context context) {
        deleteByWhere(
                "delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? ",
                new Object[]{String.valueOf(21),
                        replaceSepacilStr(getCurrUserId())});
        // The preference file is chosen with the same user id as the delete, so the rows and the
        // folder list of one user are cleared together.
        SharedPreferences.Editor sharedActivity = context.getSharedPreferences(
                SP_NAME + "_" + getUserId() + "_download", Context.MODE_PRIVATE)
                .edit();// 取得编辑器
        sharedActivity.clear();
        sharedActivity.commit();
    }

    /**
     * @param isCollect 1-已收藏 0-未收藏
     */
    public void updateCacheState(String docId, int isCollect) {
        // Finds a row of type 20, the code used in TYPE_DOWNLOAD_CACHE mode, by DOC_ID for any
        // user, and writes the new collect flag through updateCollect. Nothing happens if no such
        // row exists.
        EcatalogBean cacheBean = findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? ",
                new String[]{String.valueOf(20), docId});
        if (cacheBean != null) {
            cacheBean.setIsCollect(isCollect);
            updateCollect(cacheBean);
        }
    }

    public void updateCollect(EcatalogBean collect) {
        // Rewrites every type-20 row for the bean's DOC_ID, for all users, because the WHERE
        // clause has only TYPE and DOC_ID. The 37 SET values are followed by 20 and the id.
        // FAVORITE_DIR takes newFoldername, and USER_NAME becomes the current user.
        long publishTime = 0;

        try {
            publishTime = sdf.parse(collect.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtils2.logError(e.getMessage());
        }

        Object[] obj = {replaceSepacilStr(collect.getAuthor()),
                replaceSepacilStr(collect.getFileID()),
                replaceSepacilStr(collect.getDocName()),
                replaceSepacilStr(collect.getUrl()),
                replaceSepacilStr(collect.getZipUrl()),
                replaceSepacilStr(collect.getPreviewUrl()),
                replaceSepacilStr(collect.getCachePath()),
                replaceSepacilStr(collect.getDocGrade()),
                replaceSepacilStr(collect.getIsReport()),
                replaceSepacilStr(collect.getCommentCount()),
                replaceSepacilStr(collect.getPublishDate()),
                publishTime,
                replaceSepacilStr(collect.getCategoryPath()),
                replaceSepacilStr(collect.getFileType()),
                replaceSepacilStr(collect.getCoverUrl()),
                replaceSepacilStr(collect.getCategoryName()),
                collect.getIsDownload(),
                collect.getIsCollect(),
                collect.getReadNum(),
                collect.getDownLoadNum(),
                collect.getCollectNum(),
                collect.getDocLanguage(),
                collect.getDocType(),
                currentType == TYPE_E_CATALOG ? (collect.getDocType() == 1 ? collect
                        .getFileSize() : collect.getZipSize()) : collect
                        .getFileSize(),
                replaceSepacilStr(collect.getIntroduction()),
                replaceSepacilStr(collect.getLastUpdateDate()), collect.getType(),
                newFoldername, collect.getIsDownloadable(),
                replaceSepacilStr(collect.getDirectoryTypeIds()),
                replaceSepacilStr(checkUserId()),
                replaceSepacilStr(collect.getFinalDate()),
                replaceSepacilStr(collect.getDownDocId()),// 记录临时获取下载的DocId值
                replaceSepacilStr(collect.getPreDocId()),// 记录临时获取预览的DocId值
                replaceSepacilStr(collect.getThumDocId()),// 记录临时封面的DocId值
                replaceSepacilStr(collect.getDataOne()),// 扩展字段值1
                replaceSepacilStr(collect.getDataTwo()),// 扩展字段值2

                20, replaceSepacilStr(collect.getDocID()),};
        // Opened and closed around this single statement, like the other direct writes.
        dbHelper.open();
        dbHelper.executeSql(
                "update SP_ECATALOG_DATA_T set AUTHOR = ? , FILE_ID = ? , DOC_NAME = ? , DOC_URL = ? , DOC_ZIP_URL = ? , PREVIEW_URL = ? , CACHE_PATH = ? , DOC_GRADE = ? , IS_REPORT = ? , COMMENT_COUNT = ? , PUBLISH_DATE = ? , PUBLISH_SECOND = ? , CATEGORY_PATH = ? , FILE_TYPE = ? , COVER_URL = ? , CATEGORY_NAME = ? , IS_DOWNLOAD = ? , IS_COLLECT = ? , READ_NUM = ? , DOWNLOAD_NUM = ? , COLLECT_NUM = ? , LANGUAGE = ? , DOC_TYPE = ? , FILE_SIZE = ? , INTRODUCTION = ? , LAST_UPDATE_DATE = ? , TYPE = ? , FAVORITE_DIR = ? , IS_DOWNLOADABLE = ? , CATEGORY_PATH_IDS = ? ,USER_NAME = ? ,FINAL_DATE = ? , DOWN_DOCID = ? , PRE_DOCID = ? , THUM_DOCID = ? , DATA_ONE = ? , DATA_TWO = ? WHERE TYPE = ? and DOC_ID = ? ",
                obj);
        dbHelper.close();
    }

    /**
     * Reads the current user id, or uses an empty one when no common data is loaded, and also
     * stores it in the userId field before returning it.
     */
    public String checkUserId() {
        if (SCTParentApplication.getCommonData() != null) {
            userId = SCTParentApplication.getCommonData().getValueSTR2();
        } else {
            userId = "";
        }
        return userId;
    }

    /**
     * Matches type-21 rows on DOC_ID, folder and the bean's own userName, not the current user.
     * The folder is passed through replaceSepacilStr and then normalized to the stored default
     * form.
     */
    public List<EcatalogBean> findMatchingCollect(EcatalogBean commData) {
        return findListByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? and FAVORITE_DIR = ? and USER_NAME = ? ",
                new String[]{String.valueOf(21),
                        commData.getDocID(),
                        getDefaultFolder(replaceSepacilStr(commData.getFavoriteDir())),
                        replaceSepacilStr(commData.getUserName())});
    }

    /**
     * Looks at the first type-21 row for the document, from any user and folder, and reports
     * whether its IS_COLLECT is 1. It returns false when no row exists.
     */
    public boolean isDownlaodCollectFileCollect(String docId) {
        EcatalogBean bean = findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? ",
                new String[]{String.valueOf(21), docId});
        if (bean == null) {
            return false;
        }
        return 1 == bean.getIsCollect();
    }

    /*
     * 删除文件夹
     */
    public void deleteDir(Context context, String dirName, int position) {
        // The position argument is not used; the folder is found by its normalized name.
        dirName = getDefaultFolder(dirName);
        // The list is read before the clear below, because it is the only copy of the order that
        // is used to rebuild the remaining slots.
        List<String> dirList = getDirList(context);
        SharedPreferences.Editor delete = context.getSharedPreferences(
                SP_NAME + "_" + getUserId() + "_download", Context.MODE_PRIVATE)
                .edit();
        // Clearing and committing first removes every dir_ key, so after the rewrite below no
        // stale last slot remains. Deleting B from [A, B, C] leaves exactly dir_0=A and dir_1=C.
        delete.clear();
        delete.commit();
        // 根据删除的文件夹名字，查询其文件夹下面所有的下载集集合，并处理下载缓存表的isCollect值
        List<EcatalogBean> findCollectByDirName = findListByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and FAVORITE_DIR = ?",
                new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        replaceSepacilStr(dirName)});

        // Each document in the folder gets IS_COLLECT reset to 0 on its type-20 cache row before
        // the folder's rows are deleted.
        if (findCollectByDirName != null) {
            for (int i = 0; i < findCollectByDirName.size(); i++) {
                EcatalogBean replaceBean = findCollectByDirName.get(i);
                // updateCacheState goes through updateCollect, which writes newFoldername into the
                // cache row's FAVORITE_DIR as well.
                updateCacheState(replaceBean.getDocID(), 0);
            }
        }
        // 根据列表删除所有的下载集对象
        deleteByWhere(
                "delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and FAVORITE_DIR = ?",
                new Object[]{21,
                        replaceSepacilStr(getUserId()), replaceSepacilStr(dirName)});

        // 重新设置sharedPrefer的文件名字
        SharedPreferences.Editor firEdit = context.getSharedPreferences(
                SP_NAME + "_" + getUserId() + "_download", Context.MODE_PRIVATE)
                .edit();
        // Removes the first entry equal to the normalized name. The rest keep their order and are
        // written back to slots starting at 0.
        dirList.remove(dirName);

        for (int i = 0; i < dirList.size(); i++) {
            firEdit.putString("dir_" + i, dirList.get(i));
        }
        firEdit.commit();

    }

    /*
     * 设置新的收藏文件夹名称
     */
    public void setNewFolderName(String newFolderName) {
        // The stored name stays on this instance for every later update binding until it is set
        // again.
        this.newFoldername = newFolderName;
    }

    /*
     * 删除超过12个的收藏文件夹及其收藏
     */
    public void deleteMoreThan12Folders(Context context) {
        // Keeps at most 12 folders: each name past index 11 is blanked in preferences, and the
        // type-21 rows of the current user in that folder are deleted. A name is blanked with an
        // empty string instead of being removed, so getAll().size() does not shrink and getDirList
        // still scans every later slot.
        int defaultSize = 12;
        List<String> collectDir = getDirList(context);
        List<String> deletedName;
        int size = collectDir.size();

        if (size > defaultSize) {
            deletedName = new ArrayList<String>(15);
            SharedPreferences.Editor firEdit = context.getSharedPreferences(
                    SP_NAME + "_" + getUserId() + "_download",
                    Context.MODE_PRIVATE).edit();
            // The list index i is used as the key dir_i, which assumes the folder names fill the
            // slots from 0 without gaps.
            for (int i = defaultSize; i < size; i++) {

                // A default-named folder past the limit is kept: slot 11 is blanked and its folder
                // deleted instead. With 14 folders and the default at index 13, the folders at 12
                // and 11 are removed, and dir_0 to dir_10 plus dir_13 remain.
                if (defaultList.contains(collectDir.get(i))) {
                    deletedName.add(collectDir.get(11));
                    firEdit.putString("dir_" + 11, "");
                    firEdit.commit();
                } else {
                    deletedName.add(collectDir.get(i));
                    firEdit.putString("dir_" + i, "");
                    firEdit.commit();
                }
            }

            // The rows are deleted only after all preference slots are blanked, one delete per
            // collected name. Each delete matches the exact folder name.
            int deleteSize = deletedName.size();
            for (int j = 0; j < deleteSize; j++) {
                deleteByWhere(
                        "delete from SP_ECATALOG_DATA_T where TYPE = ? and FAVORITE_DIR = ? and USER_NAME = ?",
                        new Object[]{21,
                                replaceSepacilStr(deletedName.get(j)),
                                getUserId()});
            }
        }

    }

    /*
     * 把下载集复制至相关的文件夹(添加至...)
     */
    public void mCopyCollectFile2Dor(EcatalogBean cData, String dirName) {
        // Adds the document to the target folder only when that folder has no row for it yet under
        // the current type and user, so repeated calls leave just one copy.
        dirName = getDefaultFolder(dirName);
        List<EcatalogBean> findCollectList = findListByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR= ? and DOC_ID = ? ",
                new String[]{String.valueOf(getTypeCode()),
                        replaceSepacilStr(getUserId()),
                        replaceSepacilStr(dirName),
                        replaceSepacilStr(cData.getDocID())});

        if (findCollectList == null || findCollectList.size() == 0) {
            // The caller's bean is changed: its type and folder are set so that the insert binds
            // the target folder. USER_NAME is taken from checkUserId during the insert.
            cData.setType(getTypeCode());
            cData.setFavoriteDir(dirName);
            insert(cData);
        }
    }

    /*
     * 判断是否收藏
     */
    public boolean isFileCollected(String docId) {
        // True when the current user has the document in any folder of the current type.
        return findOneById(getTypeCode(), docId) != null;
    }

    /*
     * 判断是当前文件夹是否收藏
     */
    public boolean isCurrentFileCollected(String docId, String dirName) {
        // Like isFileCollected, but limited to one folder; the name is normalized both here and
        // again in mFindOneById.
        dirName = getDefaultFolder(dirName);
        return mFindOneById(getTypeCode(), docId, dirName) != null;
    }

    /*
     * 用来查询指定的文档ID是否在下载缓存中收藏
     */
    public boolean isDownlaodCacheFileCollect(String docId) {
        // Checks the first row of the current type for the document, from any user, and reports
        // whether its IS_COLLECT is 1. It returns false when no row exists.
        EcatalogBean bean = findOneByWhere(
                "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ? ",
                new String[]{String.valueOf(getTypeCode()), docId});
        if (bean == null) {
            return false;
        }
        return 1 == bean.getIsCollect();
    }

    /*
     * 用来根据文档id和文件收藏的名字，查找数据
     */
    public EcatalogBean mFindOneById(int type, String docId, String dirName) {
        // Looks up the single row for the given type, current user, document and normalized
        // folder, or returns null when none exists.
        dirName = getDefaultFolder(dirName);
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and DOC_ID = ? and FAVORITE_DIR = ? ";
        String[] params = new String[]{String.valueOf(type),
                replaceSepacilStr(getUserId()), replaceSepacilStr(docId),
                replaceSepacilStr(dirName)};
        return findOneByWhere(sql, params);
    }

}
