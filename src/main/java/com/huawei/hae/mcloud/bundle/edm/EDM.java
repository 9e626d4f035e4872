/*
 * Static entry points that start, pause, resume and cancel document downloads, single-file
 * uploads, updates and multi-file uploads against an EDM host, running the work on one shared
 * thread pool. Each public call validates a parameter map into a Request, derives a task id ending
 * in a type suffix, and hands off to a private worker; pause, resume and cancel later pick their
 * branch by that suffix. The upload worker sends a file block by block and checks a shared
 * pause/cancel flag map before each block, handing the current block to BlockManager when it stops
 * early. Token and auth failures clear the cached token and rerun the task with a higher run
 * count, for at most three runs. A multi-file upload keeps a MultiFile per task id and uploads its
 * files one at a time, with each sub-upload's callback starting the next.
 */
package com.huawei.hae.mcloud.bundle.edm;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkConstants;
import com.huawei.hae.mcloud.bundle.edm.internal.BlockManager;
import com.huawei.hae.mcloud.bundle.edm.internal.EdmInfoManager;
import com.huawei.hae.mcloud.bundle.edm.internal.LogUtils;
import com.huawei.hae.mcloud.bundle.edm.internal.Utils;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.FileBlock;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.UploadResult;
import com.huawei.hae.mcloud.bundle.edm.internal.task.DownloadTask;
import com.huawei.hae.mcloud.bundle.edm.internal.task.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EDM {
    /**
     * Task id suffixes. Pause and cancel test "_D" first, then "_MU", and send every other id,
     * upload ("_U") or update ("_P"), to the plain upload branch.
     */
    private static final String DOWNLOAD_TASK_ID_SUFFIX = "_D";

    private static final String MULTI_UPLOAD_TASK_ID_SUFFIX = "_MU";

    private static final String UPLOAD_TASK_ID_SUFFIX = "_U";

    private static final String UPDATE_TASK_ID_SUFFIX = "_P";

    /**
     * Values kept in mPauseOrCancelTasks and compared by isPauseOrCancel.
     */
    private static final int STATUS_PAUSE = 1;

    private static final int STATUS_CANCEL = 2;

    private static final int KEEP_ALIVE = 1;

    /**
     * Pool sizing: with 4 processors the pool has 5 core and 9 maximum threads. Threads beyond the
     * core are only created once the 128-slot queue is full, and idle ones exit after one second;
     * with the queue full and 9 threads busy, execute rejects the task.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    private static Executor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue);

    /**
     * Pause or cancel flag per upload id; for a multi-file upload it is keyed by the current
     * file's sub-task id. The worker reads it before every block, so a stale entry would stop a
     * new run at once.
     */
    private static final Map<String, Integer> mPauseOrCancelTasks = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Requests a resume can restart: paused downloads, downloads that finally failed, and paused
     * uploads. resume(String, EDMCallback) looks a task up only here.
     */
    private static final Map<String, Request> mPauseOrCancelRequests = Collections.synchronizedMap(new HashMap<String, Request>());

    /**
     * Download requests by id, from start until success or cancel, so pause can copy the request
     * into mPauseOrCancelRequests.
     */
    private static final ConcurrentHashMap<String, Request> mDownloadRequests = new ConcurrentHashMap<String, Request>();

    /**
     * Live multi-file tasks by id. An entry blocks a second start with the same id; cancel and
     * completion remove it.
     */
    private static final Map<String, MultiFile> mMultiUploads = Collections.synchronizedMap(new HashMap<String, MultiFile>());

    private EDM() {
    }

    /**
     * Returns the task id at once while the download runs on the pool; on a validation error the
     * callback gets the failure and null is returned. The params map gets a default docLib written
     * into it.
     */
    public static String download(Map<String, String> params, final EDMCallback callback) {
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "download", params));
            Request request = buildDownloadRequest(params);
            String taskId = Utils.newId(request, DOWNLOAD_TASK_ID_SUFFIX);
            // Registered before the work is queued, so a pause issued as soon as the id is
            // returned can find the request.
            mDownloadRequests.put(taskId, request);
            download(taskId, 0, request, callback);
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            LogUtils.p(LogUtils.buildEnd(EDM.class, "download", ""));
        }
        return null;
    }

    /**
     * Returns the task id at once, or null after reporting a validation error to the callback; the
     * transfer itself runs on the pool.
     */
    public static String upload(Map<String, String> params, final EDMCallback callback) {
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "upload", params));
            Request request = buildUploadRequest(params);
            String taskId = Utils.newId(request, UPLOAD_TASK_ID_SUFFIX);
            // Stale flags or a kept request from an earlier run with the same id would otherwise
            // stop or confuse this fresh run.
            mPauseOrCancelTasks.remove(taskId);
            mPauseOrCancelRequests.remove(taskId);
            upload(taskId, 0, request, callback);
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            LogUtils.p(LogUtils.buildEnd(EDM.class, "upload", ""));
        }
        return null;
    }

    /**
     * Every file shares params; files maps file name to path. A file that fails validation does
     * not abort the call; buildMultiFile records the error for that file alone.
     */
    public static String upload(Map<String, String> params, Map<String, String> files, EDMResultsCallback callback) {
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "upload", params, files));

            checkParamParam(params, "tokenUrl");
            checkFileParam(files);

            String taskId = Utils.newId(params, files, MULTI_UPLOAD_TASK_ID_SUFFIX);
            // For an id already present, the running or paused task is left untouched and its id
            // returned; only resume continues it.
            if (!mMultiUploads.containsKey(taskId)) {
                MultiFile multiFile = buildMultiFile(params, files);
                mMultiUploads.put(taskId, multiFile);
                upload(taskId, callback);
            }
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            LogUtils.p(LogUtils.buildEnd(EDM.class, "upload", ""));
        }
        return null;
    }

    /**
     * Same path as a single upload, but docId is also required and the request targets the
     * "update" URL.
     */
    public static String update(Map<String, String> params, final EDMCallback callback) {
        try {
            LogUtils.p(LogUtils.buildStart(EDM.class, "update", params));
            Request request = buildUpdateRequest(params);
            String taskId = Utils.newId(request, UPDATE_TASK_ID_SUFFIX);
            mPauseOrCancelTasks.remove(taskId);
            mPauseOrCancelRequests.remove(taskId);
            upload(taskId, 0, request, callback);
            return taskId;
        } catch (BaseException e) {
            Utils.fail(callback, e.code, e.getMessage());
            LogUtils.p(LogUtils.buildEnd(EDM.class, "update", ""));
        }
        return null;
    }

    /**
     * Downloads are paused through Lark and their request is kept for resume. For uploads the
     * pause flag is set and the in-flight network call is cancelled; a multi-file task flags its
     * current sub-task, not its own id. A null id only logs.
     */
    public static void pause(String taskId) {
        LogUtils.p(LogUtils.buildStart(EDM.class, "pause", taskId));

        if (taskId != null) {
            if (taskId.endsWith(DOWNLOAD_TASK_ID_SUFFIX)) {
                Request request = mDownloadRequests.get(taskId);
                // If the download already finished, the lookup gives null and a later resume
                // reports that the task does not exist.
                mPauseOrCancelRequests.put(taskId, request);
                Lark.pause(taskId);
            } else if (taskId.endsWith(MULTI_UPLOAD_TASK_ID_SUFFIX)) {
                MultiFile multiFile = mMultiUploads.get(taskId);
                if (multiFile != null) {
                    mPauseOrCancelTasks.put(multiFile.subTaskId(), STATUS_PAUSE);
                    Network.cancel(multiFile.subTaskId());
                }
            } else {
                mPauseOrCancelTasks.put(taskId, STATUS_PAUSE);
                Network.cancel(taskId);
            }
        }

        LogUtils.p(LogUtils.buildEnd(EDM.class, "pause", taskId));
    }

    /**
     * Clears the current file's flags and restarts the file chain from that file; an id with no
     * MultiFile is reported as a resume failure.
     */
    public static void resume(String taskId, EDMResultsCallback callback) {
        LogUtils.p(LogUtils.buildStart(EDM.class, "resume", taskId));

        MultiFile multiFile = mMultiUploads.get(taskId);
        if (multiFile != null) {
            mPauseOrCancelTasks.remove(multiFile.subTaskId());
            mPauseOrCancelRequests.remove(multiFile.subTaskId());
            upload(taskId, callback);
        } else {
            LogUtils.p(LogUtils.buildEnd(EDM.class, "resume", String.format("%s task isn't exists.", taskId)));
            Utils.fail(callback, EDMConstants.CODE_RESUME_FAILED, String.format("%s task isn't exists.", taskId));
        }
    }

    /**
     * Works only for ids kept in mPauseOrCancelRequests. A download continues through Lark with
     * the run count reset to 0; any other id clears its flags and reruns the upload worker from
     * run 0.
     */
    public static void resume(String taskId, final EDMCallback callback) {
        LogUtils.p(LogUtils.buildStart(EDM.class, "resume", taskId));

        final Request request = mPauseOrCancelRequests.get(taskId);
        if (request != null) {
            if (taskId.endsWith(DOWNLOAD_TASK_ID_SUFFIX)) {
                final String docLib = request.header("docLib", "edm");
                Lark.resume(taskId, new DownloadCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        DownloadInfo downloadInfo = (DownloadInfo) result;
                        removeDownLoadRequest(taskId);
                        Utils.success(callback, new EDMResult(request.header("docId"), request.header("docVersion"), downloadInfo.getSavePath(), downloadInfo.getFileName()));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        downloadFailed(taskId, 0, docLib, request, callback, errorCode, errorMessage);
                    }

                    @Override
                    public void onProgress(int progress) {
                        Utils.progress(callback, progress);
                    }
                });
            } else {
                // The pause flag must go before the worker starts, or it would stop again at the
                // first block.
                mPauseOrCancelTasks.remove(taskId);
                mPauseOrCancelRequests.remove(taskId);
                upload(taskId, 0, request, callback);
            }
        } else {
            LogUtils.p(LogUtils.buildEnd(EDM.class, "resume", String.format("%s task isn't exists.", taskId)));
            Utils.fail(callback, EDMConstants.CODE_RESUME_FAILED, String.format("%s task isn't exists.", taskId));
        }
    }

    /**
     * A download is cancelled through Lark and forgotten. An upload gets the cancel flag, its
     * network call is cancelled and its saved blocks are deleted. For a multi-file task this
     * applies to the current sub-task, and the MultiFile is removed, so the same call can start it
     * anew later.
     */
    public static void cancel(String taskId) {
        LogUtils.p(LogUtils.buildStart(EDM.class, "cancel", taskId));

        if (taskId != null) {
            if (taskId.endsWith(DOWNLOAD_TASK_ID_SUFFIX)) {
                Lark.cancel(taskId);
                removeDownLoadRequest(taskId);
            } else if (taskId.endsWith(MULTI_UPLOAD_TASK_ID_SUFFIX)) {
                MultiFile multiFile = mMultiUploads.remove(taskId);
                if (multiFile != null) {
                    mPauseOrCancelTasks.put(multiFile.subTaskId(), STATUS_CANCEL);
                    Network.cancel(multiFile.subTaskId());
                    BlockManager.deleteBlock(multiFile.subTaskId());
                }
            } else {
                mPauseOrCancelTasks.put(taskId, STATUS_CANCEL);
                Network.cancel(taskId);
                BlockManager.deleteBlock(taskId);
            }
        }

        LogUtils.p(LogUtils.buildEnd(EDM.class, "cancel", taskId));
    }

    /**
     * Runs one download attempt on the pool: it fetches a token, adds it to the request headers
     * and performs a DownloadTask. A failure reported by the task and a BaseException thrown while
     * setting up both go to downloadFailed with the same run count.
     */
    private static void download(final String taskId, final int retryCount, final Request request, final EDMCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String docLib = request.header("docLib", "edm");
                try {
                    String edmToken = EdmInfoManager.getInstance().getEdmToken(request.header("tokenUrl"), docLib);
                    // The header is read back by downloadFailed, which uses it to clear the token
                    // that failed.
                    request.headers().put("EDM-Token", edmToken);
                    request.headers().put("taskId", taskId);
                    new DownloadTask().performRequest(request, new EDMCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            EDMResult edmResult = (EDMResult) result;
                            LogUtils.p(LogUtils.buildEnd(EDM.class, "download", edmResult));
                            Utils.success(callback, edmResult);
                            removeDownLoadRequest(taskId);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            downloadFailed(taskId, retryCount, docLib, request, callback, errorCode, errorMessage);
                        }

                        @Override
                        public void onProgress(int progress) {
                            Utils.progress(callback, progress);
                        }
                    }, null);
                } catch (BaseException e) {
                    downloadFailed(taskId, retryCount, docLib, request, callback, e.code, e.getMessage());
                }
            }
        });
    }

    /**
     * Runs one upload attempt on the pool, block by block, for single uploads, updates and each
     * file of a multi-file task. Every ending passes through uploadResult or uploadFailed, which
     * report, keep the request for resume, or rerun the attempt.
     */
    private static void upload(final String taskId, final int retryCount, final Request request, final EDMCallback callback) {
        // Read by uploadResult to log the total time of a successful upload.
        startTime = System.currentTimeMillis();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Null on the first pass; afterwards BlockManager.nextBlock gets the block just
                // handled to produce the next one.
                FileBlock fileBlock = null;
                // Stays true when the first block is skipped for a pause or cancel, so only the
                // flags decide the exit check.
                boolean uploadSuccess = true;
                final String docLib = request.header("docLib", "edm");
                try {
                    String edmToken = EdmInfoManager.getInstance().getEdmToken(request.header("tokenUrl"),
                            docLib);
                    request.headers().put("EDM-Token", edmToken);
                    // The tag is the same id that pause and cancel pass to Network.cancel.
                    request.headers().put("tag", taskId);

                    // Upload block by block until paused, cancelled, failed or the last block is sent.
                    do {
                        UploadResult uploadResult = null;
                        // The block is fetched before the flags are read, so a pause hands this
                        // unsent block to pauseOrCancel.
                        fileBlock = BlockManager.nextBlock(taskId, request, fileBlock);
                        boolean pause = isPauseOrCancel(taskId, STATUS_PAUSE);
                        boolean cancel = isPauseOrCancel(taskId, STATUS_CANCEL);
                        if (!pause && !cancel) {
                            uploadResult = new UploadTask(fileBlock, callback).performRequest(request);
                            uploadSuccess = isUploadSuccess(uploadResult);
                            if (!uploadSuccess) {
                                // A rejected block is saved so a rerun or resume can send it
                                // again.
                                BlockManager.saveBlock(taskId, fileBlock);
                            } else if (!BlockManager.only(fileBlock) && BlockManager.isFirst(fileBlock)) {
                                // For a file of several blocks, the cid returned for the first
                                // block is kept on it, and nextBlock receives that block on the
                                // next pass.
                                fileBlock.cid = uploadResult.cid;
                            }
                        }

                        // Stops on pause, cancel, a rejected block, or after the last block.
                        // Success is reported only if the last block went through: with three
                        // blocks and the second rejected, uploadSuccess is false and the callback
                        // gets the server's code and message.
                        if (pause || cancel || !uploadSuccess || BlockManager.isLast(fileBlock)) {
                            uploadResult(pause, cancel, uploadSuccess && BlockManager.isLast(fileBlock), taskId,
                                    uploadResult, request, fileBlock, callback);
                            break;
                        }
                    } while (true);
                } catch (BaseException e) {
                    // Covers errors from the token fetch, nextBlock and UploadTask; fileBlock is
                    // the block in hand, or null if the first fetch failed.
                    uploadFailed(taskId, retryCount, docLib, request, fileBlock, callback, e);
                }
            }
        });
    }

    /**
     * Moves the multi-file task through its files one at a time. When all are done it removes the
     * task and reports completion. A file that cannot be uploaded is reported failed and skipped
     * by a direct recursive call. Otherwise one single-file upload runs under the sub-task id, and
     * its callback continues the chain through uploadResult. If the task was cancelled and
     * removed, nothing happens.
     */
    private static void upload(final String taskId, final EDMResultsCallback callback) {
        final MultiFile multiFile = mMultiUploads.get(taskId);

        if (multiFile != null) {
            if (multiFile.isComplete()) {
                mMultiUploads.remove(taskId);
                multiFile.onComplete(callback);
            } else if (!multiFile.isCanUpload()) {
                multiFile.onFailure(callback);
                multiFile.next();
                upload(taskId, callback);
            } else {
                upload(multiFile.subTaskId(), 0, multiFile.request(), new EDMCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        multiFile.onSuccess(callback, (EDMResult) result);
                        uploadResult(true, taskId, multiFile, callback);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        multiFile.onFailure(callback, errCode, errMsg);
                        uploadResult(false, taskId, multiFile, callback);
                    }

                    @Override
                    public void onProgress(int progress) {
                        multiFile.onProgress(callback, progress);
                    }
                });
            }
        }
    }

    /**
     * Ends the chain when the finished sub-task carries a pause or cancel flag, after reporting
     * it. The file is only passed over if it succeeded, so resume retries an unfinished file.
     * Without a flag, the next file starts whatever the outcome.
     */
    private static void uploadResult(boolean success, final String taskId,
                                     final MultiFile multiFile, final EDMResultsCallback callback) {
        boolean pause = isPauseOrCancel(multiFile.subTaskId(), STATUS_PAUSE);
        boolean cancel = isPauseOrCancel(multiFile.subTaskId(), STATUS_CANCEL);
        if (pause || cancel) {
            multiFile.onPauseOrCancel(callback, pause);
            if (success) {
                multiFile.next();
            }
            return;
        }
        multiFile.next();
        upload(taskId, callback);
    }

    /**
     * Builds one FileStatus per entry, each with its own request and sub-task id. A validation or
     * length error becomes FailedDetails on that file instead of failing the batch. The total
     * counts only files that validated: for "a" of 100 bytes and a missing "b", total is 100.
     */
    static MultiFile buildMultiFile(Map<String, String> params, Map<String, String> files) {
        List<MultiFile.FileStatus> fileStatusList = new ArrayList<MultiFile.FileStatus>(files.size());
        long total = 0;

        for (String fileName : files.keySet()) {
            // A copy is needed because buildUploadRequest writes a default docLib into the map,
            // and each file gets its own fileName and fullPath.
            Map<String, String> fileParams = new HashMap<String, String>(params);
            MultiFile.FileStatus fileStatus = new MultiFile.FileStatus();
            fileStatus.setFileName(fileName);
            fileStatus.setPath(files.get(fileName));
            fileStatusList.add(fileStatus);

            fileParams.put("fileName", fileName);
            fileParams.put("fullPath", files.get(fileName));

            try {
                Request request = buildUploadRequest(fileParams);
                fileStatus.setRequest(request);
                long length = Utils.fileLength(files.get(fileName));
                total += length;
                fileStatus.setTotal(length);
                // Uses the single-upload suffix; pause, cancel and the flag map refer to the file
                // by this id.
                fileStatus.setTaskId(Utils.newId(request, UPLOAD_TASK_ID_SUFFIX));
            } catch (BaseException e) {
                FailedDetails failedDetails = new FailedDetails();
                failedDetails.setFilePath(files.get(fileName));
                failedDetails.setFileName(fileName);
                failedDetails.setErrorCode(e.code);
                failedDetails.setErrorMessage(e.getMessage());
                fileStatus.setFailedDetails(failedDetails);
            }
        }
        return new MultiFile(fileStatusList, total);
    }

    private static void removeDownLoadRequest(String taskId) {
        mDownloadRequests.remove(taskId);
        mPauseOrCancelRequests.remove(taskId);
    }

    /**
     * Pause keeps the request for resume and saves the block; its flag stays set until resume or a
     * fresh upload clears it. Cancel only drops the flag, since the task is over. If both flags
     * were set, pause wins.
     */
    private static void pauseOrCancel(boolean pause, boolean cancel, String taskId, Request request, FileBlock fileBlock) {
        if (pause) {
            mPauseOrCancelRequests.put(taskId, request);
            BlockManager.saveBlock(taskId, fileBlock);
        } else if (cancel) {
            mPauseOrCancelTasks.remove(taskId);
        }
    }

    /**
     * Status 1 means the server accepted the block; a null result counts as failure.
     */
    private static boolean isUploadSuccess(UploadResult uploadResult) {
        return uploadResult != null && uploadResult.status == 1;
    }

    /**
     * Unboxes the stored flag; an id with no entry is neither paused nor cancelled.
     */
    private static boolean isPauseOrCancel(String taskId, int action) {
        Integer integer = mPauseOrCancelTasks.get(taskId);
        return integer != null && integer == action;
    }

    /**
     * folderPath, tokenUrl and docId are required; docVersion and thumbSize are checked only if
     * present. A blank docLib becomes "edm" in the caller's map, and every parameter is sent as a
     * request header.
     */
    private static Request buildDownloadRequest(Map<String, String> params) throws BaseException {
        checkParamParam(params, "folderPath");
        checkParamParam(params, "tokenUrl");
        checkParamParam(params, "docId");
        checkDocVersionParam(params, "docVersion");
        checkThumbSizeParam(params, "thumbSize");

        String docLib = params.get("docLib");
        if (docLib == null || "".equals(docLib.trim())) {
            params.put("docLib", "edm");
        }

        return new Request.Builder().url(getUrl(params, "download")).headers(params).build();
    }

    /**
     * fullPath must name an existing regular file, and tokenUrl must be non-blank. A blank docLib
     * becomes "edm" in the caller's map.
     */
    private static Request buildUploadRequest(Map<String, String> params) throws BaseException {
        checkFileParam(params, "fullPath", false);
        checkParamParam(params, "tokenUrl");

        String docLib = params.get("docLib");
        if (docLib == null || "".equals(docLib.trim())) {
            params.put("docLib", "edm");
        }

        return new Request.Builder().url(getUrl(params, "upload")).headers(params).build();
    }

    private static Request buildUpdateRequest(Map<String, String> params) throws BaseException {
        checkFileParam(params, "fullPath", false);
        checkParamParam(params, "tokenUrl");
        checkParamParam(params, "docId");

        String docLib = params.get("docLib");
        if (docLib == null || "".equals(docLib.trim())) {
            params.put("docLib", "edm");
        }

        return new Request.Builder().url(getUrl(params, "update")).headers(params).build();
    }

    /**
     * A null or empty files map is rejected before any task id is made.
     */
    private static void checkFileParam(Map<String, String> files) throws BaseException {
        if (files == null || files.isEmpty()) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, "No files.");
        }
    }

    /**
     * Accepts "V3" or "v12"; rejects "V", "3", "V1.2", and a key that is present but null.
     */
    private static void checkDocVersionParam(Map<String, String> params, String paramName) throws BaseException {
        if (params != null && !params.isEmpty()) {
            if (params.containsKey(paramName)) {
                String value = params.get(paramName);
                if (value == null || !value.matches("^[Vv]\\d+$")) {
                    throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s parameter is %s, it must be start with V and end with number.", paramName, value));
                }
            }
        }
    }

    /**
     * Accepts "100*100"; rejects "100x100", "100*" and a null value under a present key.
     */
    private static void checkThumbSizeParam(Map<String, String> params, String paramName) throws BaseException {
        if (params != null && !params.isEmpty()) {
            if (params.containsKey(paramName)) {
                String value = params.get(paramName);
                if (value == null || !value.matches("^\\d+\\*\\d+$")) {
                    throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s parameter is %s, it must be like '100*100'", paramName, value));
                }
            }
        }
    }

    /**
     * A missing key and a blank value give different messages; whitespace-only counts as blank.
     */
    private static void checkParamParam(Map<String, String> params, String paramName) throws BaseException {
        if (params == null || params.isEmpty() || !params.containsKey(paramName)) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s parameter is required.", paramName));
        }
        String value = params.get(paramName);
        if (value == null || "".equals(value.trim())) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s parameter can't empty.", paramName));
        }
    }

    /**
     * With folder false, a path that exists but is a directory fails with "isn't a file".
     */
    private static void checkFileParam(Map<String, String> params, String paramName, boolean folder) throws BaseException {
        if (params == null || params.isEmpty() || !params.containsKey(paramName)) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s parameter is required.", paramName));
        }
        String value = params.get(paramName);
        if (value == null || "".equals(value.trim())) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s parameter can't empty.", paramName));
        }
        File file = new File(value);
        if (!file.exists()) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s isn't exists.", value));
        }

        if (folder && !file.isDirectory()) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s isn't a folder.", value));
        }
        if (!folder && !file.isFile()) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format("%s isn't a file.", value));
        }
    }

    /**
     * Only "true", in any case, selects HTTPS; any other value, including a missing one, does not.
     * The result is host + "/" + path, for example host + "/upload".
     */
    private static String getUrl(Map<String, String> params, String path) throws BaseException {
        String docLib = Utils.getParam(params, "docLib");
        String finalSite = Utils.getParam(params, "finalSite");
        String https = Utils.getParam(params, "isHttps");
        String host = EdmInfoManager.getInstance().getEdmHost(docLib, finalSite, "true".equalsIgnoreCase(https));
        return host + "/" + path;
    }

    /**
     * A token or auth error starts a new download run. As for an upload, the run count starts at 0,
     * so this gives at most three runs, and the third failure is reported.
     */
    private static void downloadFailed(String taskId, int retryCount, String docLib, Request request, EDMCallback callback, int errorCode, String msg) {
        int retryCountFinal = retryCount + 1;
        // Errors are classified by message text; the error code is only passed on to the callback.
        if (retryCountFinal < 3 && Utils.isEdmTokenError(msg)) {
            LogUtils.p(taskId + ":isEdmTokenError");
            EdmInfoManager.getInstance().cleanEdmToken(docLib, request.header("EDM-Token"));
            download(taskId, retryCountFinal, request, callback);
        } else if (retryCountFinal < 3 && (Utils.isSoaAuthError(msg) || Utils.isSsoAuthError(msg))) {
            LogUtils.p(taskId + ":isSoaAuthError or isSsoAuthError");
            EdmInfoManager.getInstance().cleanToken(docLib, request.header("EDM-Token"));
            download(taskId, retryCountFinal, request, callback);
        } else {
            LogUtils.p(LogUtils.buildEnd(EDM.class, "download." + taskId, ":code:" + errorCode + ", message:" + msg));
            // As after a pause, resume continues the failed download from the bytes it saved.
            mPauseOrCancelRequests.put(taskId, request);
            Utils.fail(callback, errorCode, msg);
        }
    }

    private static void uploadFailed(String taskId, int retryCount, String docLib, Request request, FileBlock fileBlock, EDMCallback callback,
                                     BaseException e) {
        // Flags are read first so that a failure caused by pausing or cancelling is not counted as
        // a real error.
        boolean pause = isPauseOrCancel(taskId, STATUS_PAUSE);
        boolean cancel = isPauseOrCancel(taskId, STATUS_CANCEL);
        pauseOrCancel(pause, cancel, taskId, request, fileBlock);

        int retryCountFinal = retryCount + 1;
        // Canceled requests are not retried or reported.
        if (!pause && !cancel && e.code != NetworkConstants.CODE_CANCELED) {
            // Saved before the error kind is checked, so a token or auth rerun continues from this
            // block. A CRC32 error deletes it again below.
            BlockManager.saveBlock(taskId, fileBlock);
            // Run counts start at 0, so the third failed run is reported whatever the error kind.
            if (retryCountFinal >= 3) {
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, e));
                Utils.fail(callback, e.code, e.getMessage());
            } else if (Utils.isEdmTokenError(e.getMessage())) {
                LogUtils.p(taskId + ":isEdmTokenError");
                EdmInfoManager.getInstance().cleanEdmToken(docLib, request.header("EDM-Token"));
                upload(taskId, retryCountFinal, request, callback);
            } else if (Utils.isSoaAuthError(e.getMessage()) || Utils.isSsoAuthError(e.getMessage())) {
                LogUtils.p(taskId + ":isSoaAuthError or isSsoAuthError");
                EdmInfoManager.getInstance().cleanToken(docLib, request.header("EDM-Token"));
                upload(taskId, retryCountFinal, request, callback);
            } else if (Utils.isCrc32Error(e.getMessage())) {
                LogUtils.p(taskId + ":isCrc32Error");
                // Saved blocks are dropped before the rerun.
                BlockManager.deleteBlock(taskId);
                upload(taskId, retryCountFinal, request, callback);
            } else if (Utils.isNeedUploadLastBlock(e.getMessage())) {
                LogUtils.p(taskId + ":isNeedUploadLastBlock");
                // Reruns with the saved block and the cached token unchanged.
                upload(taskId, retryCountFinal, request, callback);
            } else {
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, e));
                Utils.fail(callback, e.code, e.getMessage());
            }
        }
    }

    /**
     * Ends an upload run that left the block loop. The callback hears nothing on pause or cancel.
     * On success, the server's document fields are combined with the local path and name taken
     * from the request; otherwise the server's code and message are passed on.
     */
    private static void uploadResult(boolean pause, boolean cancel, boolean uploadSuccess, String taskId,
                                     UploadResult uploadResult, Request request, FileBlock fileBlock, EDMCallback callback) {
        pauseOrCancel(pause, cancel, taskId, request, fileBlock);

        if (callback != null && !pause && !cancel) {
            if (uploadSuccess) {
                EDMResult edmResult = new EDMResult(uploadResult.doc.docId,
                        uploadResult.doc.docVersion, Utils.getFilePath(request),
                        Utils.getFileName(request), uploadResult.doc.md5, uploadResult.doc.docName, uploadResult.doc.docSize, uploadResult.doc.serverName, uploadResult.doc.restrictDoc);
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, edmResult));
                Utils.success(callback, edmResult);
                // Time since the most recent upload worker was queued.
                LogUtils.p("upload totalTime:" + (System.currentTimeMillis() - startTime));
            } else {
                LogUtils.p(LogUtils.buildEnd(EDM.class, "upload." + taskId, uploadResult));
                Utils.fail(callback, uploadResult.code, uploadResult.msg);
            }
        }
    }

    /**
     * Written each time the upload worker is queued and read when an upload succeeds, for the time
     * log.
     */
    static long startTime = 0;
}
