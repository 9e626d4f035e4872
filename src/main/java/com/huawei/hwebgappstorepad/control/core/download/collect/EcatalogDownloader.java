/*
 * Queues downloads of catalog documents, opens documents that have already been downloaded, and
 * reports each user action to the server, writing the returned counts into local tables. A
 * download starts at startDownload, which checks the network and free space and may ask the user
 * to confirm mobile data. It then goes to downloadFile, which queues a type-21 CommonData row with
 * DownloadManager2 and reports operation 3. openDownloadedFile finds the stored file on disk,
 * opens it and reports operation 1. Both reports go through submitOperation, whose callback
 * updates the bean, the listener, the dialog and, optionally, the database. initialize must run
 * before downloadFile's first-download path, which reads catalogView.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.DownloadPaths;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogDialog;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogLoadListener;
import com.huawei.hwebgappstorepad.model.core.ecatalog.EcatalogUserOperateAction;
import com.huawei.hwebgappstorepad.model.download.DownloadRetryListener;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.image.LoadingPopupManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EcatalogDownloader {
    /**
     * Created by initialize with this downloader; submitOperation's callback refreshes its counts
     * only when it is not null, so results that arrive before initialize skip that refresh.
     */
    protected EcatalogDialog ecatalogManager;
    /**
     * Used only on the re-download path of downloadFile, where onRetry fires after the row is
     * queued; null means nobody is told.
     */
    private DownloadRetryListener downloadCallback;
    /**
     * Gives downloadFile the current search keyword and receives the updated download count on the
     * first-download path; it is dereferenced without a null check there.
     */
    private ECatalogDownloadFragment catalogView;

    public void setDownloadCallback(DownloadRetryListener callback) {
        downloadCallback = callback;
    }

    /**
     * Must run before downloads start: it builds the dialog that submitOperation refreshes and
     * stores the view that downloadFile updates.
     */
    public void initialize(Context context, ECatalogDownloadFragment catalogView) {
        this.ecatalogManager = new EcatalogDialog(context, this);
        this.catalogView = catalogView;
    }

    public abstract void onOpen(EcatalogBean bundle);

    public abstract void onReadClick(EcatalogBean bundle);

    /**
     * Called by downloadFile right after the download statistic is reported and before any row is
     * built or queued.
     */
    public abstract void onStarted(EcatalogBean bundle);

    public abstract void onShare(EcatalogBean bundle);

    public abstract void onPreview(EcatalogBean bundle);

    public abstract void onRefreshClick(EcatalogBean bundle);

    public abstract void onCollectClick(int position, EcatalogBean bundle, boolean isCollected);

    public abstract void onItemLongClick(Object item, int position);

    public abstract void onItemClick(Object item, int position);

    public abstract void onDownloadingClick();

    /**
     * Reports the statistic for operateType, sends the request map through PresenterLauncher with
     * EcatalogUserOperateAction, and handles the result in the callback. The callback expects a
     * HashMap with isNetBad, isOperateSuccess, operateCount and ecatalogBean entries.
     */
    protected void submitOperation(final Context context, final boolean saveLocal,
                                   final int operateType, final EcatalogBean bean, String docName, String docId, final EcatalogLoadListener loadListener) {
        reportStatistic(context, operateType, bean);
        PresenterLauncher launcher = new PresenterLauncher(context);
        String accountId = getAccountId();
        HashMap<String, Object> map = new HashMap<>(15);
        // When StringUtils2.isEmptyOrNullLiteral accepts docId, "0" is sent in its place.
        map.put("docId", StringUtils2.isEmptyOrNullLiteral(docId) ? "0" : docId);
        map.put("docName", docName);
        map.put("operateType", operateType);
        map.put("accountId", accountId);
        // operateType goes out under both "operateType" and "type".
        map.put("type", operateType);
        map.put("osType", "1");
        // The bean's category name, not an id, is sent as catalogueId.
        map.put("catalogueId", bean.getCategoryName());
        EcatalogUserOperateAction action = new EcatalogUserOperateAction();
        launcher.execute(action, new ObjectCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                // Results for operation 5 are dropped entirely: the loading popup is not dismissed
                // and the listener gets no call.
                if (5 != operateType) {
                    LoadingPopupManager.getInstance().dismiss();

                    if (loadListener != null) {
                        HashMap<String, Object> resultMap = (HashMap<String, Object>) result;
                        Boolean isNetBad = (Boolean) resultMap.get("isNetBad");
                        Boolean isOperateSuccess = (Boolean) resultMap.get("isOperateSuccess");
                        // A bad network leads to onLoadStart, success to onLoadProgress, and any
                        // other failure to onLoadFinish.
                        if (!isNetBad) {
                            if (isOperateSuccess) {
                                Map<String, Integer> operateCount = (HashMap<String, Integer>) resultMap.get("operateCount");
                                EcatalogBean ecatalogBean = (EcatalogBean) resultMap.get("ecatalogBean");
                                // The counts are copied into the bean first, so refreshCounts and
                                // saveEcatalogData below both work from the server's new values.
                                bean.setReadNum(operateCount.get("readCount"));
                                bean.setCollectNum(operateCount.get("collectCount"));
                                bean.setDownLoadNum(operateCount.get("downCount"));
                                // Arguments go in the order collect, download, read, which differs
                                // from the order of the setters above.
                                loadListener.onLoadProgress(operateCount.get("collectCount"), operateCount.get("downCount"), operateCount.get("readCount"), ecatalogBean);

                                if (null != ecatalogManager) {
                                    ecatalogManager.refreshCounts(bean);
                                }
                                // 是否保存到本地
                                if (saveLocal) {
                                    // Both internal callers go through the six-argument overload,
                                    // which passes true, so their results are always saved.
                                    saveEcatalogData(context, bean);
                                }
                            } else {
                                loadListener.onLoadFinish();
                            }
                        } else {
                            loadListener.onLoadStart();
                        }
                    }
                }
            }
        }, map);
    }

    /**
     * Always saves locally. Note the mapping: bookId becomes docName and resourceId becomes docId
     * in the request, so openDownloadedFile sends the stored document ID as docName and the file
     * ID as docId.
     */
    protected void submitOperation(Context context, int taskType, EcatalogBean ecatalogBean, String bookId, String resourceId, EcatalogLoadListener loadListener) {
        submitOperation(context, true, taskType, ecatalogBean, bookId, resourceId, loadListener);
    }

    /**
     * Operation types 1 and 5 both report action 2 and type 2 reports action 4; every other type,
     * such as 3 from downloadFile, reports nothing here, because downloadFile reports its own
     * action 6.
     */
    private void reportStatistic(Context context, int taskType, EcatalogBean bean) {
        switch (taskType) {
            case 1:
                BrowseRecordReporter.getInstance(context).reportCatalog(bean, 13, 2);
                break;
            case 2:
                BrowseRecordReporter.getInstance(context).reportCatalog(bean, 13, 4);
                break;
            case 5:
                BrowseRecordReporter.getInstance(context).reportCatalog(bean, 13, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Stamps the bean with the account-derived user name. It then checks for type-20 rows before
     * updateLocalRecords runs and for type-21 rows after it. If either exists the counts are
     * updated, otherwise the bean is inserted. When a type-21 row exists, updateCounts can
     * therefore run twice for the same bean.
     */
    private void saveEcatalogData(Context context, EcatalogBean ecatalogBean) {
        CommonDataDao commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
        EcatalogDao ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(context), 3);
        ecatalogBean.setUserName(ecatalogDao.replaceSepacilStr(getAccountId()));
        // 联网成功后，先查询本地数据是否射存在该电子书，如果存在更新，如果不存在则添加到本地表中。
        List<EcatalogBean> list = ecatalogDao.findOneByIdIngnoreUserName(
                20, ecatalogBean.getDocID());
        // 更新已下载电子书信息
        updateLocalRecords(ecatalogDao, commonDataDao, ecatalogBean);

        if (!ListUtils.isEmpty(list) || !ListUtils.isEmpty(ecatalogDao.findOneByIdIngnoreUserName(
                21, ecatalogBean.getDocID()))) {
            ecatalogDao.updateCounts(ecatalogBean);
        } else {
            // The insert stores type 21, because updateLocalRecords has already set that type on
            // the bean.
            ecatalogDao.insert(ecatalogBean);
        }
    }

    /**
     * Sets the caller's bean to type 21, then rewrites the type-21 CommonData row if it exists,
     * syncs the type-20 row's counts, and updates type-21 counts in the ecatalog table.
     */
    private void updateLocalRecords(EcatalogDao ecatalogDao, CommonDataDao commonDataDao, EcatalogBean ecatalogBean) {
        ecatalogBean.setType(21);
        CommonData type21Row = commonDataDao.findOneEcatalogById(ecatalogBean.getDocID(),
                21);
        if (null != type21Row) {
            type21Row.setType(21);
            type21Row.setValueNum1(ecatalogBean.getDownLoadNum());
            type21Row.setValueNum6(ecatalogBean.getCollectNum());
            type21Row.setValueNum10(ecatalogBean.getReadNum());

            // Concatenating with "" turns a null getter result into the text "null" rather than a
            // null column.
            type21Row.setValueSTR13(ecatalogBean.getAuthor() + "");
            type21Row.setValueSTR14(ecatalogBean.getIntroduction() + "");
            type21Row.setValueSTR15(ecatalogBean.getPreviewUrl() + "");
            type21Row.setValueSTR17(ecatalogBean.getDocGrade() + "");
            type21Row.setValueSTR18(ecatalogBean.getIsReport() + "");
            type21Row.setValueSTR19(ecatalogBean.getCommentCount() + "");

            type21Row.setValueSTR1(ecatalogBean.getDocName() + "");
            type21Row.setValueSTR2(ecatalogBean.getUrl() + "");
            // Keeps the text before "MB": "12.5MB" becomes "12.5", and an empty size gives "" and
            // falls back to "0.01".
            type21Row.setValueSTR3(!TextUtils.isEmpty(ecatalogBean.getFileSize().split("MB")[0] + "") ? ecatalogBean.getFileSize().split("MB")[0] + "" : "0.01");
            type21Row.setValueSTR4(ecatalogBean.getFileType() + "");
            type21Row.setValueSTR5(ecatalogBean.getPublishDate() + "");
            type21Row.setValueSTR6(ecatalogBean.getCategoryName() + "");
            type21Row.setValueSTR7(ecatalogBean.getCoverUrl() + "");
            type21Row.setValueSTR8(ecatalogBean.getLastUpdateDate() + "");
            type21Row.setValueSTR9(ecatalogBean.getDocID() + "");
            type21Row.setValueSTR10(ecatalogBean.getCategoryPath());
            type21Row.setValueSTR11(ecatalogBean.getFileID());
            type21Row.setValueNum8(ecatalogBean.getDocType());

            commonDataDao.updateOneEcatalog(type21Row);
        }
        /* 更新下载收藏表 */
        CommonData type20Row = commonDataDao.findOneEcatalogById(ecatalogBean.getDocID(),
                20);
        // The type-20 row is touched only when the type-21 row also exists, and only its download
        // and read counts change; its collect count is left as is.
        if (null != type20Row && null != type21Row) {
            type20Row.setType(20);
            type20Row.setValueNum1(ecatalogBean.getDownLoadNum());
            type20Row.setValueNum10(ecatalogBean.getReadNum());
            commonDataDao.updateCounts(type20Row);
        }

        List<EcatalogBean> list = ecatalogDao.findOneByIdIngnoreUserName(
                21, ecatalogBean.getDocID());
        // Updates counts only for beans that already have type-21 entries in the ecatalog table.
        if (!ListUtils.isEmpty(list)) {
            ecatalogDao.updateCounts(ecatalogBean);
        }
    }

    /**
     * Checks run in order: network first, then space, then network type. The size is parsed as
     * megabytes with Float.valueOf, so it must be plain number text. Twice its byte size must be
     * free: "10" needs 10 × 1024 × 1024 × 2 = 20971520 bytes.
     */
    protected void startDownload(final Context context, final EcatalogBean bean, final EcatalogLoadListener loadListener) {
        if (!NetworkUtils
                .isNetworkConnected(context.getApplicationContext())) {// 没网提示
            ToastUtils.showToast(context, context.getString(R.string.setting_network_bad), true);
        } else if (FileUtils.getAvailableExternalSize() < ((long) (Float.valueOf(bean
                .getFileSize()) * 1024 * 1024) * 2)) {
            ToastUtils.showToast(context, context.getString(R.string.ecatalog_out_of_memory), true);
        } else {
            if (NetworkUtils.getNetworkType(context) == 2) {// 移动网络提示弹窗
                showMobileTrafficDialog(context, bean, loadListener);
            } else {
                downloadFile(context, bean, loadListener);
            }
        }
    }

    /**
     * Falls back to "defaultUser" when no common data is loaded; the value feeds the request map,
     * the file paths and the stored user name, so all three change together.
     */
    private String getAccountId() {
        return SCTParentApplication.getCommonData() == null ? "defaultUser" :
                SCTParentApplication.getCommonData().getValueSTR2();
    }

    /**
     * Does nothing when no download row exists for the document. Otherwise it copies the file ID,
     * name and URL from that row into the bean, then looks for DATA_CENTER_PATH + account + "/" +
     * fileID. For example, account "defaultUser" and file ID "f1" give DATA_CENTER_PATH +
     * "defaultUser/f1". When that path is missing it uses ECATALOG_PATH + account + "/" + docID
     * instead.
     */
    protected void openDownloadedFile(Context context, EcatalogBean ecatalogBean, final EcatalogLoadListener loadListener) {
        CommonDataDao commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
        CommonData report = commonDataDao.findOneDownloadById(ecatalogBean.getDocID());
        if (report != null) {
            ecatalogBean.setFileID(report.getValueSTR11());
            ecatalogBean.setDocName(report.getValueSTR1());
            ecatalogBean.setUrl(report.getValueSTR2());
            StringBuilder pathBuilder = new StringBuilder(DownloadPaths.DATA_CENTER_PATH);
            pathBuilder.append(getAccountId()).append("/").append(ecatalogBean.getFileID());
            File file = new File(pathBuilder.toString());
            if (!file.exists()) {
                pathBuilder = new StringBuilder(DownloadPaths.ECATALOG_PATH);
                pathBuilder.append(getAccountId()).append("/").append(ecatalogBean.getDocID());
                file = new File(pathBuilder.toString());
            }
            // Only a non-empty directory is opened; an empty directory or a plain file at the path
            // ends the call silently, with no dialog.
            if (file.isDirectory() && file.listFiles().length > 0) {
                // isHtml is true when the directory has no images subfolder.
                boolean isHtml = !new File(file.getAbsoluteFile() + "/images").exists();
                // Opens the first regular file of the directory, or the first entry if there is
                // none. File.listFiles gives no guaranteed order, so with several files any may open.
                File cacheFile = findFirstFile(file);
                Log.e("newTest", "filePath: " + cacheFile.getAbsolutePath());
                // A missing file leads to a dialog that offers to download the document again.
                if (!cacheFile.exists()) {
                    showFileNotFoundDialog(context, ecatalogBean, loadListener);
                } else {
                    // ValueNum3 is set to 5 and saved before the file opens, so the row changes
                    // even if the viewer fails.
                    report.setValueNum3(5);
                    commonDataDao.updateDownloadProgress(report);
                    // Each branch hands cacheFile to AppInstallChecker.openFile; only the second
                    // branch also logs the path.
                    if (isHtml && "application/pdf".equalsIgnoreCase(FileMimeUtil.getMimeType(cacheFile))) {
                        AppInstallChecker.openFile(context, cacheFile);
                    } else if ("application/pdf".equalsIgnoreCase(FileMimeUtil.getMimeType(cacheFile))) {
                        LogUtils2.logInfo("filePath: " + cacheFile.getAbsolutePath());
                        AppInstallChecker.openFile(context, cacheFile);
                    } else {
                        AppInstallChecker.openFile(context, cacheFile);
                    }

                    // Reports operation 1 with local save through the overload, which fills
                    // docName with the row's ValueSTR9 and docId with the file ID.
                    submitOperation(context, 1, ecatalogBean, report.getValueSTR9(), ecatalogBean.getFileID(), loadListener);
                }
            }
        }
    }

    /**
     * Expects a non-empty array; openDownloadedFile checks listFiles().length > 0 before calling.
     */
    private File findFirstFile(File dir) {
        File[] entries = dir.listFiles();
        for (File entry : entries) {
            if (entry.isFile()) {
                return entry;
            }
        }
        return entries[0];
    }

    /**
     * Reuses the shopping_delete_dialog layout with a file-not-found title, 368 dp wide; cancel or
     * an outside touch only dismisses it.
     */
    private void showFileNotFoundDialog(Context context, EcatalogBean ecatalogBean, EcatalogLoadListener loadListener) {
        final Dialog dialog = new Dialog(context);
        View dialogView = View.inflate(context, R.layout.shopping_delete_dialog, null);
        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting 3 before startDownload sends downloadFile down its re-download path and
                // skips the type-3 report there.
                ecatalogBean.setIsDownload(3);
                startDownload(context, ecatalogBean, loadListener);
                dialog.dismiss();
            }
        });
        TextView tv_title = (TextView) dialogView.findViewById(R.id.forum_delete_dialog_title);
        tv_title.setText(R.string.ecatalog_file_not_find);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil2.dp2px(context, 368), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reports action 6, calls onStarted and builds the down/token parameters. For isDownload 3 it
     * refills and requeues the existing download row; otherwise it queues a fresh row and
     * refreshes the view's count. Operation 3 is reported only on the fresh path.
     */
    private void downloadFile(Context context, EcatalogBean ecatalogBean, final EcatalogLoadListener loadListener) {
        BrowseRecordReporter.getInstance(context).reportCatalog(ecatalogBean, 13, 6);
        onStarted(ecatalogBean);
        Map<String, String> map = AppInstallChecker.buildParams(context, ecatalogBean.getDocType(), ecatalogBean.getIsEditable(), ecatalogBean.getDocID());
        CommonDataDao commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
        if (ecatalogBean.getIsDownload() == 3) {
            // The re-download path needs an existing download row, since newDown is dereferenced
            // right away.
            CommonData newDown = commonDataDao.findOneDownloadById(ecatalogBean.getDocID());
            // The old type-21 row is deleted before the refilled row is queued again.
            commonDataDao.deleteEcatalogById(ecatalogBean.getDocID(), 21);
            newDown.setType(21);
            newDown.setValueSTR1(ecatalogBean.getDocName());
            newDown.setValueSTR2(ecatalogBean.getUrl());
            newDown.setValueSTR3(ecatalogBean.getFileSize());
            newDown.setValueSTR4(ecatalogBean.getFileType());
            newDown.setValueSTR5(ecatalogBean.getPublishDate());
            newDown.setValueSTR6(ecatalogBean.getCategoryName());
            newDown.setValueSTR7(ecatalogBean.getCoverUrl());
            newDown.setValueSTR8(ecatalogBean.getLastUpdateDate());
            newDown.setValueSTR9(ecatalogBean.getDocID());
            newDown.setValueSTR10(ecatalogBean.getCategoryPath());
            newDown.setValueSTR11(ecatalogBean.getFileID());
            // The current account ID is written into the row on both paths.
            newDown.setValueSTR12(getAccountId());
            newDown.setValueSTR13(ecatalogBean.getAuthor());
            newDown.setValueSTR14(ecatalogBean.getIntroduction());
            newDown.setValueSTR15(ecatalogBean.getPreviewUrl());
            newDown.setValueSTR17(ecatalogBean.getDocGrade());
            newDown.setValueSTR18(ecatalogBean.getIsReport());
            newDown.setValueSTR19(ecatalogBean.getCommentCount());
            newDown.setValueSTR20(ecatalogBean.getFinalDate());
            newDown.setValueSTR21(map.get("down"));
            newDown.setValueSTR22(map.get("token"));
            newDown.setValueNum1(ecatalogBean.getDownLoadNum());
            // ValueNum4 is set to 0 on both paths, so a requeued row carries the same value as a
            // fresh one.
            newDown.setValueNum4(0);
            newDown.setValueNum6(ecatalogBean.getCollectNum());
            newDown.setValueNum7(ecatalogBean.getIsCollect());
            newDown.setValueNum8(ecatalogBean.getDocType());// 电子书格式类型
            newDown.setValueNum10(ecatalogBean.getReadNum());
            newDown.setValueSTR23(ecatalogBean.getDownDocId());
            newDown.setValueSTR25(ecatalogBean.getPreDocId());
            newDown.setValueSTR26(ecatalogBean.getThumDocId());
            Log.e("newTest", "-->newDown: " + newDown.toString());
            // The field mapping above must stay in step with buildCommonData.
            DownloadManager2.getInstance(context).addDownload(newDown, 21);

            // 为重新下载设置界面回调
            if (downloadCallback != null) {
                downloadCallback.onRetry();
            }
        } else {
            CommonData downloadData = buildCommonData(context, ecatalogBean);
            Log.e("newTest", "downloadData: " + downloadData.toString());
            DownloadManager2.getInstance(context).addDownload(downloadData, 21);
            // The count shown is the size of the list getEcatalogByKey returns for the view's
            // current search keyword, or 0 when it returns null.
            List<CommonData> downAndCollect = commonDataDao.getEcatalogByKey("-1", catalogView.getSearchKeyword(),
                    0, 21);
            catalogView.setDownloadCount(String.valueOf(downAndCollect != null ? downAndCollect.size() : 0));
        }
        // Same test as the branch above, so only first downloads report operation 3, with local
        // save.
        if (3 != ecatalogBean.getIsDownload()) {
            submitOperation(context, 3, ecatalogBean, ecatalogBean.getDocID(),
                    ecatalogBean.getFileID(), loadListener);
        }
    }

    @NonNull
    private CommonData buildCommonData(Context context, EcatalogBean ecatalogBean) {
        Map<String, String> map = AppInstallChecker.buildParams(context, ecatalogBean.getDocType(), ecatalogBean.getIsEditable(), ecatalogBean.getDocID());
        CommonData downloadData = new CommonData();
        downloadData.setType(21);
        downloadData.setValueSTR1(ecatalogBean.getDocName());
        downloadData.setValueSTR2(ecatalogBean.getUrl());
        downloadData.setValueSTR3(ecatalogBean.getFileSize());
        downloadData.setValueSTR4(ecatalogBean.getFileType());
        downloadData.setValueSTR5(ecatalogBean.getPublishDate());
        downloadData.setValueSTR6(ecatalogBean.getCategoryName());
        downloadData.setValueSTR7(ecatalogBean.getCoverUrl());
        downloadData.setValueSTR8(ecatalogBean.getLastUpdateDate());
        downloadData.setValueSTR9(ecatalogBean.getDocID());
        downloadData.setValueSTR10(ecatalogBean.getCategoryPath());
        downloadData.setValueSTR11(ecatalogBean.getFileID());
        downloadData.setValueSTR12(getAccountId());
        downloadData.setValueSTR13(ecatalogBean.getAuthor());
        downloadData.setValueSTR14(ecatalogBean.getIntroduction());
        downloadData.setValueSTR15(ecatalogBean.getPreviewUrl());
        downloadData.setValueSTR17(ecatalogBean.getDocGrade());
        downloadData.setValueSTR18(ecatalogBean.getIsReport());
        downloadData.setValueSTR19(ecatalogBean.getCommentCount());
        downloadData.setValueSTR20(ecatalogBean.getFinalDate());
        downloadData.setValueSTR21(map.get("down"));
        downloadData.setValueSTR22(map.get("token"));
        downloadData.setValueNum1(ecatalogBean.getDownLoadNum());
        downloadData.setValueNum4(0);
        downloadData.setValueNum6(ecatalogBean.getCollectNum());
        downloadData.setValueNum7(ecatalogBean.getIsCollect());
        downloadData.setValueNum8(ecatalogBean.getDocType());// 电子书格式类型
        downloadData.setValueNum10(ecatalogBean.getReadNum());
        downloadData.setValueSTR23(ecatalogBean.getDownDocId());
        downloadData.setValueSTR25(ecatalogBean.getPreDocId());
        downloadData.setValueSTR26(ecatalogBean.getThumDocId());
        return downloadData;
    }

    /**
     * Joins the no-wifi and confirm-download texts with ";" as the title, in a 300 dp wide dialog.
     * Confirming dismisses the dialog and calls downloadFile directly, because startDownload has
     * already checked network and space. Cancel or an outside touch downloads nothing.
     */
    private void showMobileTrafficDialog(final Context context, final EcatalogBean bean, final EcatalogLoadListener loadListener) {
        View dilogView = View.inflate(context, R.layout.media_mobile_traffic_dialog, null);
        Button sure = (Button) dilogView.findViewById(R.id.dialog_ok);
        Button cancel = (Button) dilogView.findViewById(R.id.dialog_cancel);
        TextView tv_title = (TextView) dilogView.findViewById(R.id.forum_delete_dialog_title);
        StringBuilder sb = new StringBuilder(context.getResources().getString(R.string.no_wifi));
        sb.append(";").append(context.getResources().getString(R.string.confirm_download));
        tv_title.setText(sb.toString());
        final Dialog dialog = new Dialog(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil2.dp2px(context, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dilogView, layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadFile(context, bean, loadListener);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
