/*
 * Converts server JSON into document beans and filter options, saves cloud document lists into
 * local tables, and overlays local state onto cloud beans. parseEcatalogs maps a document array to
 * EcatalogBeans. saveEcatalogList then stores those beans: it batches insert-or-update statements
 * for EcatalogDao, refreshes matching CommonData download records and refreshes matching collected
 * beans through copyBean, making the three writes only after its loop. fillLocalStatus and
 * fillDownloadStatus set each bean's downloaded and collected flags and reload report, grade and
 * comment values, from EcatalogDao and DownloadDao respectively. parseFilterData assembles a
 * DownloadFilterBean from type, language and plan sections, and the smaller helpers check file
 * types, folder names, selections and the current account.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.content.Context;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.download.DownloadFilterBean;
import com.huawei.hwebgappstorepad.model.download.LangBean;
import com.huawei.hwebgappstorepad.model.download.TypeInfoBean;
import com.huawei.hwebgappstorepad.model.download.PlanTypeBean;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcatalogDataHelper {

    /**
     * Two spellings of the default folder name. normalizeCategory maps both of them to the first
     * one.
     */
    private static final List<String> DEFAULT_FOLDER_NAMES = Arrays.asList("默认文件夹", "Default Folder");

    /**
     * Unlike DataCenterParser, the counts here come from the flat fields readCount, collectCount
     * and downCount, and the doc id is docName with nothing appended. A non-object array element
     * makes getJSONArray's getJSONObject throw, and no list is returned.
     */
    public static List<EcatalogBean> parseEcatalogs(JSONArray endCategorysArr) throws Exception {
        List<EcatalogBean> list = new ArrayList<EcatalogBean>(15);
        int arrLength = endCategorysArr.length();
        for (int i = 0; i < arrLength; i++) {
            JSONObject categoryItem = endCategorysArr.getJSONObject(i);
            EcatalogBean ecatalogBean = new EcatalogBean();
            ecatalogBean.setType(21);
            ecatalogBean.setFileSize(categoryItem.optString("attr1"));
            ecatalogBean.setCategoryName(categoryItem.optString("catalogueId"));
            ecatalogBean.setCategoryPath(StringUtils2.nullToEmpty(categoryItem.optString("categary")));
            ecatalogBean.setCollectNum(categoryItem.optInt("collectCount"));
            ecatalogBean.setFileID(categoryItem.optString("docId"));
            ecatalogBean.setDocID(categoryItem.optString("docName"));
            ecatalogBean.setDocName(categoryItem.optString("docTitle"));
            ecatalogBean.setDownLoadNum(categoryItem.optInt("downCount"));
            ecatalogBean.setFileType(categoryItem.optString("fileType"));
            ecatalogBean.setCoverUrl(categoryItem.optString("imageUrl"));
            ecatalogBean.setLastUpdateDate(categoryItem.optString("lastUpdateDate"));
            ecatalogBean.setPreviewUrl(categoryItem.optString("previewUrl"));
            ecatalogBean.setPublishDate(categoryItem.optString("publishDate"));
            ecatalogBean.setReadNum(categoryItem.optInt("readCount"));
            ecatalogBean.setDocType(1 == categoryItem.optInt("supportGallery") ?
                    2 : 1);
            ecatalogBean.setAuthor(StringUtils2.nullToEmpty(categoryItem.optString("author")));
            ecatalogBean.setIntroduction(StringUtils2.nullToEmpty(categoryItem
                    .optString("summary")));
            ecatalogBean.setDocGrade(categoryItem.optString("docGrade"));
            ecatalogBean.setIsReport(categoryItem.optString("isReport"));
            ecatalogBean.setCommentCount(categoryItem.optString("commentCount"));
            ecatalogBean.setFinalDate(categoryItem.optString("finalDate"));
            // This response spells the key "webUrl", and the same empty-or-"null" rule picks
            // galleryFile when supportGallery is 1.
            ecatalogBean.setUrl(StringUtils2.isEmptyOrNullLiteral(categoryItem
                    .optString("webUrl")) ? "null" : categoryItem
                    .optString(1 == categoryItem.optInt("supportGallery") ?
                            "galleryFile" : "webUrl"));

            ecatalogBean.setDownDocId("0".equals(categoryItem.optString("edmDownload")) ? "" :
                    categoryItem.optString("edmDownload"));
            ecatalogBean.setThumDocId("0".equals(categoryItem.optString("edmImage")) ? "" :
                    categoryItem.optString("edmImage"));
            ecatalogBean.setPreDocId("0".equals(categoryItem.optString("edmPreview")) ? "" :
                    categoryItem.optString("edmPreview"));
            list.add(ecatalogBean);
        }
        return list;
    }

    /**
     * Mutates the caller's beans, then persists them in three batches: document rows, CommonData
     * download records, and collected beans. If beanList is empty, all three batches are empty
     * lists.
     */
    public static void saveEcatalogList(Context mContext, boolean isFavoriteList,
                                        List<EcatalogBean> beanList) {
        EcatalogDao ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(mContext),
                3);
        DownloadDao downloadDao = new DownloadDao(DatabaseManager.getInstance(mContext),
                2);
        CommonDataDao dataDao = new CommonDataDao(DatabaseManager.getInstance(mContext));
        int dataSize = beanList.size();
        List<String> sqlList = new ArrayList<String>(15);
        List valueList = new ArrayList(15);
        List<CommonData> cacheDownList = new ArrayList<CommonData>(15);
        List<EcatalogBean> collectList = new ArrayList<EcatalogBean>(15);
        for (int i = 0; i < dataSize; i++) {
            EcatalogBean eachCatalog = beanList.get(i);
            // Every saved bean is rewritten to type 20, gets its collected flag from DownloadDao
            // and gets the default favorite folder name from a string resource.
            eachCatalog.setType(20);
            eachCatalog.setIsCollect(downloadDao.isFileCollected(eachCatalog.getDocID()) ? 1 : 0);
            eachCatalog.setFavoriteDir(mContext.getResources().getString(R.string.default_folder_only_cn));
            // Forcing category "-1" has to happen before the cache check below, because that
            // lookup keys on doc id and category name.
            if (isFavoriteList) {
                eachCatalog.setCategoryName("-1");
            }
            // An existing row gets an update and a new one gets an insert. sqlList and valueList
            // are filled in step, so the statement at index i pairs with the values at index i.
            if (ecatalogDao.isDownloadFileCached(eachCatalog.getDocID(), eachCatalog.getCategoryName())) {
                sqlList.add(ecatalogDao.getUpdateStr(eachCatalog));
                valueList.add(ecatalogDao.getUpdateValues(eachCatalog));
            } else {
                sqlList.add(ecatalogDao.getInsertSql());
                valueList.add(ecatalogDao.getWhereSqlValue(eachCatalog, 0));
            }
            // Only documents that already have a download record are refreshed. CommonData slots
            // not set below keep their stored values.
            CommonData cacheItem = dataDao.findOneDownloadById(eachCatalog.getDocID());
            if (cacheItem != null) {
                cacheItem.setValueSTR1(eachCatalog.getDocName());
                cacheItem.setValueSTR2(eachCatalog.getUrl());
                cacheItem.setValueSTR3(eachCatalog.getFileSize());
                cacheItem.setValueSTR4(eachCatalog.getFileType());
                cacheItem.setValueSTR5(eachCatalog.getPublishDate());
                cacheItem.setValueSTR6(eachCatalog.getCategoryName());
                cacheItem.setValueSTR7(eachCatalog.getCoverUrl());
                cacheItem.setValueSTR8(eachCatalog.getLastUpdateDate());
                cacheItem.setValueSTR9(eachCatalog.getDocID());
                cacheItem.setValueSTR10(eachCatalog.getCategoryPath());
                cacheItem.setValueSTR11(eachCatalog.getFileID());
                cacheItem.setValueSTR13(eachCatalog.getAuthor());
                cacheItem.setValueSTR14(eachCatalog.getIntroduction());
                cacheItem.setValueSTR15(eachCatalog.getPreviewUrl());
                cacheItem.setValueSTR17(eachCatalog.getDocGrade());
                cacheItem.setValueSTR18(eachCatalog.getIsReport());
                cacheItem.setValueSTR19(eachCatalog.getCommentCount());
                cacheItem.setValueNum1(eachCatalog.getDownLoadNum());
                cacheItem.setValueNum6(eachCatalog.getCollectNum());
                cacheItem.setValueNum8(eachCatalog.getDocType());
                cacheItem.setValueNum10(eachCatalog.getReadNum());
                cacheItem.setValueSTR23(eachCatalog.getDownDocId());
                cacheItem.setValueSTR25(eachCatalog.getPreDocId());
                cacheItem.setValueSTR26(eachCatalog.getThumDocId());
                cacheDownList.add(cacheItem);
            }
            // A collected copy with type 21 is overwritten with the fresh cloud fields through
            // copyBean and queued for updateCollectInfo.
            EcatalogBean cacheEcatalog = downloadDao.findOneById(21,
                    eachCatalog.getDocID());
            if (cacheEcatalog != null) {
                cacheEcatalog = copyBean(cacheEcatalog, eachCatalog);
                collectList.add(cacheEcatalog);
            }
        }
        // The batched writes run only after every bean is processed, so each DAO query in the loop
        // sees the database as it was before this save.
        ecatalogDao.saveCloudData2Db(sqlList, valueList);
        dataDao.updataDownloadList(cacheDownList);
        downloadDao.updateCollectInfo(collectList, false);
    }

    /**
     * Overwrites the listed fields of localCatalog with currentCatalog's values and returns the
     * same object. Type is always forced to 21, even though saveEcatalogList has set the cloud
     * bean to 20. Fields not listed here, such as the collected flag, favorite folder and
     * directory ids, keep their local values.
     */
    public static EcatalogBean copyBean(EcatalogBean localCatalog, EcatalogBean currentCatalog) {
        localCatalog.setType(21);
        localCatalog.setFileSize(currentCatalog.getFileSize());
        localCatalog.setCategoryName(currentCatalog.getCategoryName());
        localCatalog.setCategoryPath(currentCatalog.getCategoryPath());
        localCatalog.setCollectNum(currentCatalog.getCollectNum());
        localCatalog.setFileID(currentCatalog.getFileID());
        localCatalog.setDocID(currentCatalog.getDocID());
        localCatalog.setDocName(currentCatalog.getDocName());
        localCatalog.setDownLoadNum(currentCatalog.getDownLoadNum());
        localCatalog.setFileType(currentCatalog.getFileType());
        localCatalog.setCoverUrl(currentCatalog.getCoverUrl());
        localCatalog.setLastUpdateDate(currentCatalog.getLastUpdateDate());
        localCatalog.setPreviewUrl(currentCatalog.getPreviewUrl());
        localCatalog.setPublishDate(currentCatalog.getPublishDate());
        localCatalog.setReadNum(currentCatalog.getReadNum());
        localCatalog.setDocType(currentCatalog.getDocType());
        localCatalog.setAuthor(currentCatalog.getAuthor());
        localCatalog.setIntroduction(currentCatalog.getIntroduction());
        localCatalog.setDocGrade(currentCatalog.getDocGrade());
        localCatalog.setIsReport(currentCatalog.getIsReport());
        localCatalog.setCommentCount(currentCatalog.getCommentCount());
        localCatalog.setFinalDate(currentCatalog.getFinalDate());
        localCatalog.setUrl(currentCatalog.getUrl());
        localCatalog.setDownDocId(currentCatalog.getDownDocId());
        localCatalog.setPreDocId(currentCatalog.getPreDocId());
        localCatalog.setThumDocId(currentCatalog.getThumDocId());
        return localCatalog;
    }

    /**
     * Updates each cloud bean in place and returns a new list holding those same objects. The
     * downloaded flag comes from DownloadManager2 and the collected flag from DownloadDao. Report,
     * grade and comment count are read from EcatalogDao by doc id and replace the cloud values.
     */
    public static List<EcatalogBean> fillLocalStatus(Context context, List<EcatalogBean> cloudEcatalogs) {
        EcatalogDao ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context),
                3);
        DownloadDao downloadDao = new DownloadDao(DatabaseManager.getInstance(context),
                2);

        List<EcatalogBean> filledList = new ArrayList<EcatalogBean>(15);
        int beanSize = cloudEcatalogs.size();
        for (int i = 0; i < beanSize; i++) {
            EcatalogBean cloudEcatalog = cloudEcatalogs.get(i);
            cloudEcatalog.setIsDownload(DownloadManager2.getInstance(context).isDownloaded(cloudEcatalog.getDocID()));
            cloudEcatalog.setIsCollect(downloadDao.isFileCollected(cloudEcatalog.getDocID()) ? 1 : 0);
            cloudEcatalog.setIsReport(ecatalogDao.getIsReport(cloudEcatalog.getDocID()));
            cloudEcatalog.setDocGrade(ecatalogDao.getDocGrade(cloudEcatalog.getDocID()));
            cloudEcatalog.setCommentCount(ecatalogDao.getCommentCount(cloudEcatalog.getDocID()));
            filledList.add(cloudEcatalog);
        }
        return filledList;
    }

    /**
     * Works like fillLocalStatus except that report, grade and comment count are read from
     * DownloadDao instead of EcatalogDao.
     */
    public static List<EcatalogBean> fillDownloadStatus(Context context, List<EcatalogBean> cloudEcatalogs,
                                                        boolean isECatalogTabSelected) {
        DownloadDao downloadDao = new DownloadDao(DatabaseManager.getInstance(context),
                2);

        List<EcatalogBean> filledList = new ArrayList<EcatalogBean>(15);
        int beanSize = cloudEcatalogs.size();
        for (int i = 0; i < beanSize; i++) {
            EcatalogBean cloudEcatalog = cloudEcatalogs.get(i);
            cloudEcatalog.setIsDownload(DownloadManager2.getInstance(context).isDownloaded(cloudEcatalog.getDocID()));
            cloudEcatalog.setIsCollect(downloadDao.isFileCollected(cloudEcatalog.getDocID()) ? 1 : 0);
            cloudEcatalog.setIsReport(downloadDao.getIsReport(cloudEcatalog.getDocID()));
            cloudEcatalog.setDocGrade(downloadDao.getDocGrade(cloudEcatalog.getDocID()));
            cloudEcatalog.setCommentCount(downloadDao.getCommentCount(cloudEcatalog.getDocID()));
            filledList.add(cloudEcatalog);
        }
        return filledList;
    }

    /**
     * Always returns a bean. It stays empty unless statuscode reads "200", and each of the three
     * sections, with each of their keys, is filled only when present.
     */
    public static DownloadFilterBean parseFilterData(JSONObject filterObj) {
        DownloadFilterBean downloadFilterBean = new DownloadFilterBean();
        try {
            // The status code is compared as a string, ignoring case.
            if (filterObj.has("statuscode") && "200".equalsIgnoreCase(filterObj.getString("statuscode"))) {
                if (filterObj.has("filterTypes")) {
                    JSONObject types = filterObj.getJSONObject("filterTypes");
                    if (types.has("filterType")) {
                        downloadFilterBean.setFilterTypeName(types.getString("filterType"));
                    }
                    if (types.has("typeInfos")) {
                        downloadFilterBean.setTypeInfoList(parseTypeInfos(types.getJSONArray("typeInfos")));
                    }
                }
                if (filterObj.has("langTypes")) {
                    JSONObject langTypes = filterObj.getJSONObject("langTypes");
                    if (langTypes.has("langType")) {
                        downloadFilterBean.setLangTypeName(langTypes.getString("langType"));
                    }
                    if (langTypes.has("languages")) {
                        downloadFilterBean.setLangTypeList(parseLanguages(langTypes.getJSONArray("languages")));
                    }
                }
                if (filterObj.has("planTypes")) {
                    JSONObject planTypes = filterObj.getJSONObject("planTypes");
                    if (planTypes.has("planType")) {
                        downloadFilterBean.setPlanTypeName(planTypes.getString("planType"));
                    }
                    if (planTypes.has("planTypes")) {
                        downloadFilterBean.setPlanTypeList(parsePlanTypes(planTypes.getJSONArray("planTypes")));
                    }
                }
            }
        } catch (Exception e) {
            // On any parse error, the sections filled before the failure remain in the returned
            // bean.
            LogUtils2.logError("DownloadListView-->parseFilterData e: " + e.getMessage());
        }
        return downloadFilterBean;
    }

    /**
     * A missing typeName or typeID leaves that field unset, but the bean is still added, so the
     * list length matches the array length.
     */
    private static List<TypeInfoBean> parseTypeInfos(JSONArray typeInfosArr) throws Exception {
        List<TypeInfoBean> typeInfoList = new ArrayList<TypeInfoBean>(15);
        int arrLength = typeInfosArr.length();
        for (int i = 0; i < arrLength; i++) {
            TypeInfoBean typeInfoBean = new TypeInfoBean();
            JSONObject typeInfoObj = typeInfosArr.getJSONObject(i);
            if (typeInfoObj.has("typeName")) {
                typeInfoBean.setTypeInfoName(typeInfoObj.getString("typeName"));
            }
            if (typeInfoObj.has("typeID")) {
                typeInfoBean.setTypeInfoId(typeInfoObj.getString("typeID"));
            }
            typeInfoList.add(typeInfoBean);
        }
        return typeInfoList;
    }

    /**
     * Each element is stored through toString, so a number such as 1 becomes the text "1".
     */
    private static List<LangBean> parseLanguages(JSONArray langTypesArr) throws Exception {
        List<LangBean> langList = new ArrayList<LangBean>(15);
        int langTypesLen = langTypesArr.length();
        for (int i = 0; i < langTypesLen; i++) {
            LangBean langBean = new LangBean();
            langBean.setLanguageStr(langTypesArr.get(i).toString());
            langList.add(langBean);
        }
        return langList;
    }

    /**
     * Each plan entry reads the keys "planType" and "planTypeID". Missing keys leave the field
     * unset, and the entry is still added.
     */
    private static List<PlanTypeBean> parsePlanTypes(JSONArray planTypesArr) throws Exception {
        List<PlanTypeBean> planTypeList = new ArrayList<PlanTypeBean>(15);
        int arrLength = planTypesArr.length();
        for (int i = 0; i < arrLength; i++) {
            PlanTypeBean planTypeBean = new PlanTypeBean();
            JSONObject planTypeObj = planTypesArr.getJSONObject(i);
            if (planTypeObj.has("planType")) {
                planTypeBean.setPlanTypeName(planTypeObj.getString("planType"));
            }
            if (planTypeObj.has("planTypeID")) {
                planTypeBean.setPlanTypeId(planTypeObj.getString("planTypeID"));
            }
            planTypeList.add(planTypeBean);
        }
        return planTypeList;
    }

    /**
     * The check ignores case, so "MP4" matches and a null type gives false.
     */
    public static boolean isVideoFile(String type) {
        return "mov".equalsIgnoreCase(type) || "mp4".equalsIgnoreCase(type) || "mkv".equalsIgnoreCase(type)
                || "wma".equalsIgnoreCase(type);
    }

    /**
     * For example, "Default Folder" returns the first name in DEFAULT_FOLDER_NAMES, while any
     * other value, null included, is returned unchanged.
     */
    public static String normalizeCategory(String category) {
        return DEFAULT_FOLDER_NAMES.contains(category) ? DEFAULT_FOLDER_NAMES.get(0) : category;
    }

    /**
     * Compares each folder name, ignoring case, with the collect_m_default_folder resource string.
     * Returns the first matching index, or -1 when no folder matches or the list is empty.
     */
    public static int indexOfDefaultFolder(Context context, List<FolderBean> folderList) {
        int index = -1;
        int folderLen = folderList.size();
        for (int i = 0; i < folderLen; i++) {
            FolderBean item = folderList.get(i);
            if (context.getResources().getString(R.string.collect_m_default_folder)
                    .equalsIgnoreCase(item.getFolderName())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns true on the first checked folder; an empty list gives false.
     */
    public static boolean hasSelectedItem(List<FolderBean> folderList) {
        int folderLen = folderList.size();
        for (int i = 0; i < folderLen; i++) {
            FolderBean folderBean = folderList.get(i);
            if (folderBean.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when there is no common data, otherwise its second string value.
     */
    public static String getCurrentAccount() {
        return SCTParentApplication.getCommonData() == null ? "" :
                SCTParentApplication.getCommonData().getValueSTR2();
    }

}
