/*
 * Keeps the locally stored download records and type-21 catalog rows in line with the server's
 * marketingMaterialInfo/findFileList service. A caller picks one of syncDocument, syncAll,
 * syncWithForce or fetchNewlyFolders. Each one fills an in-memory list from the database and
 * builds a JSON request, which HttpsClient posts with this object as the JsonCallback. The reply
 * comes back to callBack, which routes it by request code to parseToCommonData or handleFileList.
 * Boolean fields set by the entry points decide how parsing writes the records. The
 * 'downloadCenterSync' preference is cleared only after both the download cache and the folder
 * list have been refreshed.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.content.Context;
import android.util.Log;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.control.core.download.collect.EcatalogDataHelper;
import com.huawei.hwebgappstorepad.model.ActionCallback;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadFileSync implements JsonCallback {
    /**
     * Set after a non-full-refresh reply has been written to the download table. Together with
     * listReady it gates notifySyncDone.
     */
    private boolean cacheUpdated = false;
    private CommonDataDao commonDataDao;
    private DownloadDao downloadDao;
    /**
     * Records whose names are sent in the next file-info request. findCollectCount also reads it
     * to carry over each record's ValueNum7.
     */
    private List<CommonData> downloadList;
    /**
     * Catalog beans collected by copyBeanFields during a full refresh. saveDownloadList writes
     * them through updateCollectInfo.
     */
    private List<EcatalogBean> ecatalogBeans;
    private List<CommonData> ecatalogOneList;
    private List<CommonData> ecatalogTwoList;
    /**
     * When true, parseToCommonData sets ValueNum4 to 1 on every matched record, whatever the date
     * comparison gives.
     */
    private boolean forceUpdate = false;
    private SyncCallback callback;

    /**
     * Receives the single record produced by syncDocument, or null when parsing its reply throws.
     * It is set to null after one call.
     */
    public interface SyncCallback {
        void onDataLoaded(CommonData commonData);
    }

    /**
     * Local catalog rows whose names make up the folder-list request sent by fetchNewlyFolders.
     */
    private List<EcatalogBean> ecatalogList;
    private Context context;
    /**
     * Set once handleFileList has stored the folder list. It is the other half of the
     * notifySyncDone condition.
     */
    private boolean listReady = false;
    private ActionCallback listener;
    /**
     * Raised in parseToCommonData during a full refresh when a matched record's final date differs
     * from its stored ValueSTR20. saveDownloadList reads it and resets it.
     */
    private boolean needNotify = false;
    /**
     * True from syncDocument until its reply is handled. It adds interfaceVersion to the request,
     * and it makes parseToCommonData store the final date and report the record to callback.
     */
    private boolean pendingSingle = false;
    /**
     * Set by syncAll and read in parseToCommonData to compare dates and collect catalog beans. No
     * code in this class sets it back to false.
     */
    private boolean refreshAll = false;

    public DownloadFileSync(Context context) {
        this.context = context;
        initDaos();
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    public void setListener(ActionCallback actionCallback) {
        this.listener = actionCallback;
    }

    private void initDaos() {
        this.ecatalogOneList = new ArrayList<>(15);
        this.ecatalogTwoList = new ArrayList<>(15);
        this.ecatalogBeans = new ArrayList<>(15);
        this.downloadList = new ArrayList<>(15);
        this.commonDataDao = new CommonDataDao(DatabaseManager.getInstance(this.context));
        this.downloadDao = new DownloadDao(DatabaseManager.getInstance(this.context), 2);
    }

    /**
     * Syncs one download record: it looks the record up by id, marks the sync as single so the
     * reply is handed to callback, and posts a type '7' request with request code 0.
     */
    public void syncDocument(String docId) {
        this.downloadList.clear();
        // If the lookup gives null, reading its name in requestFileInfo throws and the catch there
        // logs it. The request then goes out without 'list' and without interfaceVersion.
        this.downloadList.add(this.commonDataDao.findOneDownloadById(docId));
        this.pendingSingle = true;
        requestFileInfo(false);
    }

    /**
     * Full refresh: gathers both record groups from getEcatalogByKey (third argument 2, then 1)
     * and posts them as a type '5' request with request code 2, so the reply goes through
     * saveDownloadList.
     */
    public void syncAll() {
        this.refreshAll = true;
        this.ecatalogOneList.clear();
        this.ecatalogTwoList.clear();
        this.ecatalogTwoList.addAll(this.commonDataDao.getEcatalogByKey("-1", "", 2, 21));
        this.ecatalogOneList.addAll(this.commonDataDao.getEcatalogByKey("-1", "", 1, 21));
        this.downloadList.clear();
        // The group queried with 2 comes first in the request, followed by the group queried with
        // 1.
        this.downloadList.addAll(this.ecatalogTwoList);
        this.downloadList.addAll(this.ecatalogOneList);
        requestFileInfo(true);
    }

    /**
     * Gathers records the same way as syncAll, but posts a type '7' request with code 0, so
     * parseToCommonData writes the reply straight to the download table. With force true, every
     * matched record gets ValueNum4 = 1.
     */
    public void syncWithForce(boolean force) {
        this.forceUpdate = force;
        this.ecatalogOneList.clear();
        this.ecatalogTwoList.clear();
        this.ecatalogTwoList.addAll(this.commonDataDao.getEcatalogByKey("-1", "", 2, 21));
        this.ecatalogOneList.addAll(this.commonDataDao.getEcatalogByKey("-1", "", 1, 21));
        this.downloadList.clear();
        this.downloadList.addAll(this.ecatalogTwoList);
        this.downloadList.addAll(this.ecatalogOneList);
        requestFileInfo(false);
    }

    /**
     * Reloads the local type-21 catalog rows for the current user and posts their names with
     * request code 1. handleFileList reconciles the reply.
     */
    public void fetchNewlyFolders() {
        this.ecatalogList = new ArrayList<>(15);
        this.ecatalogList.clear();
        this.ecatalogList.addAll(this.downloadDao.findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? ",
            new String[]{String.valueOf(21), currentUser()}));
        requestNewlyFolders();
    }

    /**
     * Builds the folder-list request: typeId '50', type '7', the account id (empty when no user
     * data is loaded), and one entry per local catalog row with an empty docId.
     */
    private void requestNewlyFolders() {
        Map<String, String> paramMap = new HashMap<>(15);
        JSONObject requestParamaters = new JSONObject();
        int i;
        try {
            requestParamaters.put("typeId", "50");
            requestParamaters.put("type", String.valueOf(7));
            requestParamaters.put("accountId", SCTParentApplication.getCommonData() == null ? "" : SCTParentApplication
                .getCommonData().getValueSTR2());
            JSONArray jsonArray = new JSONArray();
            for (i = 0; i < this.ecatalogList.size(); i++) {
                EcatalogBean ecatalogBean = this.ecatalogList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("docId", "");
                String docId = ecatalogBean.getDocID();
                // Example: a docId of 'Manual_EBG_01' gives docName 'Manual', since indexOf
                // returns 6. A docId without '_EBG_' makes substring(0, -1) throw; the catch logs
                // it and the request is still posted, without the 'list' field.
                jsonObject.put("docName", docId.substring(0, docId.indexOf("_EBG_")));
                jsonArray.put(jsonObject);
            }
            requestParamaters.put("list", jsonArray);
        } catch (Exception e) {
            Log.e("UpdateDownloadFile", "httpGetNewlyFolderInfos-->e: " + e.getMessage());
        }
        paramMap.put("requestParamaters", requestParamaters.toString());
        Log.e("jdoe", "postMap(1)--> " + paramMap.toString());
        // Request code 1 is the folder-list case in callBack.
        new HttpsClient("marketingMaterialInfo/findFileList", this, this.context, 1, false).post(paramMap);
    }

    /**
     * Builds and posts the file-info request for downloadList. With refreshAll it sends type '5'
     * and request code 2, otherwise type '7' and code 0. interfaceVersion is added for a full
     * refresh or a pending single sync, but not for syncWithForce.
     */
    private void requestFileInfo(boolean refreshAll) {
        int requestCode = 0;
        Map<String, String> paramMap = new HashMap<>(15);
        JSONObject requestParamaters = new JSONObject();
        int i;
        try {
            requestParamaters.put("typeId", "50");
            requestParamaters.put("type", refreshAll ? "5" : "7");
            requestParamaters.put("accountId", SCTParentApplication.getCommonData() == null ? "" : SCTParentApplication
                .getCommonData().getValueSTR2());
            JSONArray downloadJsonArray = new JSONArray();
            for (i = 0; i < this.downloadList.size(); i++) {
                CommonData commonData = this.downloadList.get(i);
                JSONObject docJsonObject = new JSONObject();
                docJsonObject.put("docId", "");
                String fileName = commonData.getValueSTR9();
                docJsonObject.put("docName",
                    fileName.substring(0, fileName.indexOf("_EBG_")));
                downloadJsonArray.put(docJsonObject);
            }
            requestParamaters.put("list", downloadJsonArray);
            if (refreshAll) {
                requestParamaters.put("interfaceVersion", "3.0.0.001");
            } else if (pendingSingle) {
                requestParamaters.put("interfaceVersion", "3.0.0.001");
            }
        } catch (Exception e) {
            Log.e("UpdateDownloadFile", "httpGetNewlyFileInfo-->e: " + e.getMessage());
        }
        paramMap.put("requestParamaters", requestParamaters.toString());
        Log.e("jdoe", "postMap--> " + paramMap.toString());
        if (refreshAll) {
            requestCode = 2;
        }
        new HttpsClient("marketingMaterialInfo/findFileList", this, this.context, requestCode, refreshAll).post(
            paramMap);
    }

    // what: 0 = single/forced file info, 1 = folder list, 2 = full refresh
    @Override
    public void callBack(JSONObject json, int what) {
        Log.e("jdoe", "callBackData: " + json.toString());
        // Only a statusCode of "200" is processed, and a missing code reads as "". A parse
        // exception ends the reply here; only a single-document sync's callback is told, with null.
        switch (what) {
            case 0:
                if ("200".equalsIgnoreCase(json.optString("statusCode"))) {
                    try {
                        // Request code 0 parses with isSave 0, so parseToCommonData writes the
                        // records itself and reports a pending single sync.
                        parseToCommonData(json.getJSONArray("list"), 0);
                        return;
                    } catch (Exception e) {
                        e.getMessage();
                        if (this.pendingSingle) {
                            this.pendingSingle = false;
                            if (this.callback != null) {
                                this.callback.onDataLoaded(null);
                            }
                            this.callback = null;
                        }
                        return;
                    }
                }
                return;
            case 1:
                if ("200".equalsIgnoreCase(json.optString("statusCode"))) {
                    try {
                        // A folder-list reply either replaces or reconciles the local catalog
                        // rows.
                        handleFileList(json.getJSONArray("list"));
                        return;
                    } catch (Exception e) {
                        e.getMessage();
                        return;
                    }
                }
                return;
            case 2:
                if ("200".equalsIgnoreCase(json.optString("statusCode"))) {
                    Log.e("jdoe_55", "DOWNLOAD_NEED_UPDATE&&&&&");
                    try {
                        // With isSave 1, parseToCommonData only builds the list. saveDownloadList
                        // writes it together with the beans gathered during parsing.
                        saveDownloadList(parseToCommonData(json.getJSONArray("list"), 1));
                        return;
                    } catch (Exception e) {
                        Log.e("jdoe_55", e.toString());
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Writes the refreshed records and the collected catalog beans, then informs the listener.
     * onConfirm runs only when needNotify is false and a listener is set; otherwise needNotify is
     * reset. onCancel follows whenever a listener is set.
     */
    private void saveDownloadList(List<CommonData> downloadInfos) {
        this.commonDataDao.updataDownloadList(downloadInfos);
        this.downloadDao.updateCollectInfo(this.ecatalogBeans);
        if (this.needNotify || this.listener == null) {
            this.needNotify = false;
        } else {
            this.listener.onConfirm();
        }
        // Once cleared, downloadList is empty, so findCollectCount returns 0 until a new sync
        // fills it.
        this.downloadList.clear();
        if (this.listener != null) {
            this.listener.onCancel();
        }
    }

    /**
     * Parses the folder-list reply and keeps each entry's favorite folder from its stored row. It
     * then either replaces all local type-21 rows for the user or reconciles them one by one.
     */
    private void handleFileList(JSONArray jsonFileInfoList) throws Exception {
        List<EcatalogBean> newlyFileInfos = EcatalogDataHelper.parseEcatalogs(jsonFileInfoList);
        int localLen = newlyFileInfos.size();
        for (int i = 0; i < localLen; i++) {
            EcatalogBean stored = this.downloadDao.findOneById(21, newlyFileInfos.get(i).getDocID());
            if (stored != null) {
                // Copying FavoriteDir before the rows are deleted keeps the stored folder choice
                // across the replacement.
                newlyFileInfos.get(i).setFavoriteDir(stored.getFavoriteDir());
            }
        }
        List<EcatalogBean> localFileInfo = this.downloadDao.findListByWhere(
            "select * from SP_ECATALOG_DATA_T where TYPE = ? AND USER_NAME = ? ",
            new String[]{String.valueOf(21), currentUser()});
        int retLen = localFileInfo.size();
        Log.e("jdoe_55", "size: " + localLen + " retSize: " + retLen);
        // Equal counts trigger a full replace. For example, 3 remote and 3 local rows delete all 3
        // local rows and insert the 3 remote ones, even if their ids differ. Different counts go
        // to reconcileEntries.
        if (retLen == localLen) {
            this.downloadDao.deleteByWhere(
                "delete from SP_ECATALOG_DATA_T where TYPE = ? AND USER_NAME = ? ",
                new Object[]{21, currentUser()});
            this.downloadDao.insertList(newlyFileInfos);
        } else {
            reconcileEntries(newlyFileInfos, localFileInfo, retLen);
        }
        // This flag and the notify call run on both branches. An exception from parsing or the DAO
        // skips them and is swallowed in callBack.
        this.listReady = true;
        notifySyncDone();
    }

    // Replaces local entries still present remotely; clears the URL of those that are gone.
    private void reconcileEntries(List<EcatalogBean> remote, List<EcatalogBean> local, int retLen) {
        // Only local rows are walked, so remote entries with no local row are not inserted here.
        // Example: with local {A,B,C} and remote {A,B}, A and B are deleted and reinserted from
        // the remote data, while C keeps its row with an empty URL.
        for (int i = 0; i < retLen; i++) {
            Log.e("jdoe_55", "----------------------------------<1");
            if (containsDoc(local.get(i), remote)) {
                Log.e("jdoe_55", "----------------------------------<2");
                this.downloadDao.deleteByWhere(
                    "delete from SP_ECATALOG_DATA_T where TYPE = ? AND USER_NAME = ? and DOC_ID = ? ",
                    new Object[]{21, currentUser(), local.get(i).getDocID()});
                EcatalogBean e = findMatch(local.get(i), remote);
                if (e != null) {
                    this.downloadDao.insert(e);
                }
            } else {
                Log.e("jdoe_55", "----------------------------------<3");
                EcatalogBean localBean = local.get(i);
                localBean.setUrl("");
                this.downloadDao.downloadUpdate(localBean, true);
            }
        }
    }

    /**
     * Linear search by exact, case-sensitive docId. It returns the first remote bean with that id,
     * or null.
     */
    private EcatalogBean findMatch(EcatalogBean bean, List<EcatalogBean> docIds) {
        int len = docIds.size();
        for (int i = 0; i < len; i++) {
            if (bean.getDocID().equals(docIds.get(i).getDocID())) {
                return docIds.get(i);
            }
        }
        return null;
    }

    /**
     * Uses the same exact docId test as findMatch but returns only whether a match exists.
     */
    private boolean containsDoc(EcatalogBean bean, List<EcatalogBean> docIds) {
        int len = docIds.size();
        for (int i = 0; i < len; i++) {
            if (bean.getDocID().equals(docIds.get(i).getDocID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one updated CommonData record per bean that already has a stored type-21 row; beans
     * with no stored row are skipped. With isSave 0 it writes the list, marks the cache updated
     * and, for a single sync, hands the record to callback and returns null. With isSave 1 it only
     * returns the list.
     */
    private List<CommonData> parseToCommonData(JSONArray jsonFileInfoList, int isSave) throws Exception {
        List<CommonData> commonDataList = new ArrayList<>(15);
        List<EcatalogBean> ecatalogBeans = EcatalogDataHelper.parseEcatalogs(jsonFileInfoList);
        int len = ecatalogBeans.size();
        CommonData storedData = null;
        for (int i = 0; i < len; i++) {
            EcatalogBean bean = ecatalogBeans.get(i);
            // The 'down' and 'token' entries of this map end up in ValueSTR21 and ValueSTR22.
            Map<String, String> downInfo = AppInstallChecker.buildDownloadHeaders(this.context, bean.getDocType(),
                bean.getIsEditable(), bean.getDocID());
            storedData = this.commonDataDao.findOneById(21, bean.getDocID());
            if (storedData != null) {
                storedData.setType(21);
                storedData.setValueSTR1(bean.getDocName());
                storedData.setValueSTR2(bean.getUrl());
                storedData.setValueSTR3(bean.getFileSize());
                storedData.setValueSTR4(bean.getFileType());
                storedData.setValueSTR5(bean.getPublishDate());
                storedData.setValueSTR6(bean.getCategoryName());
                storedData.setValueSTR7(bean.getCoverUrl());
                storedData.setValueSTR8(bean.getLastUpdateDate());
                storedData.setValueSTR9(bean.getDocID());
                storedData.setValueSTR10(bean.getCategoryPath());
                storedData.setValueSTR11(bean.getFileID());
                storedData.setValueSTR13(bean.getAuthor());
                storedData.setValueSTR14(bean.getIntroduction());
                storedData.setValueSTR15(bean.getPreviewUrl());
                storedData.setValueSTR17(bean.getDocGrade());
                storedData.setValueSTR18(bean.getIsReport());
                storedData.setValueSTR19(bean.getCommentCount());
                storedData.setValueNum1(bean.getDownLoadNum());
                // ValueNum4 keeps its stored value unless a full refresh recomputes it or
                // forceUpdate overrides it.
                int download = storedData.getValueNum4();
                if (this.refreshAll) {
                    copyBeanFields(bean, this.ecatalogBeans);
                    // Example: a stored ValueSTR20 equal to the reply's final date gives 0, and
                    // any other value gives 1. The first 1 sets needNotify.
                    int needUpDate = bean.getFinalDate().equals(
                        storedData.getValueSTR20()) ? 0 : 1;
                    if (needUpDate == 1 && !this.needNotify) {
                        this.needNotify = true;
                    }
                    download = needUpDate;
                }
                if (this.pendingSingle) {
                    // Only a single-document sync stores the new final date; a full refresh
                    // compares against whatever is stored.
                    storedData.setValueSTR20(bean.getFinalDate());
                }
                storedData.setValueSTR21(downInfo.get("down"));
                storedData.setValueSTR22(downInfo.get("token"));
                storedData.setValueNum4(this.forceUpdate ? 1 : download);
                storedData.setValueNum6(bean.getCollectNum());
                // ValueNum7 comes from the matching record in downloadList, or 0 if there is none,
                // not from the reply.
                storedData.setValueNum7(findCollectCount(bean));
                storedData.setValueNum8(bean.getDocType());
                storedData.setValueNum10(bean.getReadNum());
                Log.e("jdoe_55", storedData.toString());
                commonDataList.add(storedData);
            }
        }
        if (isSave == 0) {
            this.commonDataDao.updataDownloadList(commonDataList);
            this.cacheUpdated = true;
            notifySyncDone();
            if (this.pendingSingle) {
                this.pendingSingle = false;
                if (this.callback != null) {
                    // storedData is the lookup result for the last bean in the reply. It is null
                    // when that bean had no stored row or the reply list was empty.
                    this.callback.onDataLoaded(storedData);
                }
                this.callback = null;
                // The code-0 caller in callBack ignores the return value.
                commonDataList = null;
            }
        }
        return commonDataList;
    }

    /**
     * Loads the stored catalog row for the bean's docId, overwrites the copied fields with the
     * server values and appends the row to beanList. Nothing is added when no row is stored.
     * FavoriteDir is not among the copied fields, so it keeps its stored value.
     */
    private void copyBeanFields(EcatalogBean bean, List<EcatalogBean> beanList) {
        EcatalogBean storedBean = this.downloadDao.findOneById(21, bean.getDocID());
        if (storedBean != null) {
            storedBean.setType(21);
            storedBean.setFileSize(bean.getFileSize());
            storedBean.setCategoryName(bean.getCategoryName());
            storedBean.setCategoryPath(bean.getCategoryPath());
            storedBean.setCollectNum(bean.getCollectNum());
            storedBean.setFileID(bean.getFileID());
            storedBean.setDocID(bean.getDocID());
            storedBean.setDocName(bean.getDocName());
            storedBean.setDownLoadNum(bean.getDownLoadNum());
            storedBean.setFileType(bean.getFileType());
            storedBean.setCoverUrl(bean.getCoverUrl());
            storedBean.setLastUpdateDate(bean.getLastUpdateDate());
            storedBean.setPreviewUrl(bean.getPreviewUrl());
            storedBean.setPublishDate(bean.getPublishDate());
            storedBean.setReadNum(bean.getReadNum());
            storedBean.setDocType(bean.getDocType());
            storedBean.setAuthor(bean.getAuthor());
            storedBean.setIntroduction(bean.getIntroduction());
            storedBean.setDocGrade(bean.getDocGrade());
            storedBean.setIsReport(bean.getIsReport());
            storedBean.setCommentCount(bean.getCommentCount());
            storedBean.setFinalDate(bean.getFinalDate());
            storedBean.setUrl(bean.getUrl());
            beanList.add(storedBean);
        }
    }

    /**
     * Clears 'downloadCenterSync' only when both a download-table update and a folder-list update
     * have completed on this instance, in either order.
     */
    private void notifySyncDone() {
        if (this.cacheUpdated && this.listReady) {
            SharedPreferenceUtils.putBoolean(this.context, "downloadCenterSync", false);
        }
    }

    private int findCollectCount(EcatalogBean bean) {
        int len = this.downloadList.size();
        for (int i = 0; i < len; i++) {
            CommonData data = this.downloadList.get(i);
            // Matching here ignores case, unlike findMatch and containsDoc.
            if (bean.getDocID().equalsIgnoreCase(data.getValueSTR9())) {
                return data.getValueNum7();
            }
        }
        return 0;
    }

    /**
     * Failed requests are ignored: no flag is reset, and no callback or listener is told.
     */
    @Override
    public void callError(Throwable throwable, int what) {
    }

    /**
     * Falls back to 'defaultUser' for database queries, while the request builders send an empty
     * accountId when no user data is loaded.
     */
    private String currentUser() {
        return SCTParentApplication.getCommonData() == null ? "defaultUser" : SCTParentApplication.getCommonData()
            .getValueSTR2();
    }
}
