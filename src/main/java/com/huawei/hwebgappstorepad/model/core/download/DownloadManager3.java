/*
 * Runs one download at a time for CommonData records of type 3. The records are kept in two static
 * lists: waitingList holds queued items and downloadingList holds the running item at index 0.
 * Each started item gets a DownloadTask2 on the SerialExecutor, which either hands a doc id to
 * EdmManager or streams an HTTP response into a name ending in ".hw" under downloadDir and strips
 * that suffix when done. Every state change is saved through the shared CommonDataDao and posted
 * as a sticky DownloadFileEvent on EventBus. valueNum4 holds the state: 0 running, 1 paused, 2
 * finished, 3 queued. valueNum5 = 1 marks a failure and valueNum9 = 1 tells a transfer to stop.
 * getInstance must run before anything else, because it creates the dao and downloadDir that every
 * method uses.
 */
package com.huawei.hwebgappstorepad.model.core.download;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.SerialExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.reciver.NetWorkReciver;
import com.huawei.hwebgappstorepad.model.DownloadFileEvent;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.EdmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as a process-wide singleton, and its lists are static, so every getInstance caller sees the
 * same queues. So does the NetWorkReciver, which is handed downloadingList.
 */
public class DownloadManager3 {
    /**
     * Items that addToQueue has queued. They leave when scheduleDownload starts them into an empty
     * downloadingList, or when they are paused, cancelled or cleared by pauseAll.
     */
    private static final List<CommonData> waitingList = new ArrayList(15);
    private static final List<CommonData> pausedList = new ArrayList(15);
    /**
     * Holds the transferring item at index 0. scheduleDownload adds to it only when it is empty,
     * and startNextDownload removes index 0, so most code reads only get(0).
     */
    protected static final List<CommonData> downloadingList = new ArrayList(15);

    /**
     * Future of the most recent DownloadTask2. It is cancelled with interruption before every new
     * submit and on pause or cancel, so only the latest task is tracked.
     */
    private Future downloadFuture;
    private DownloadTask2 downloadTask;
    /**
     * Created and registered for CONNECTIVITY_CHANGE on the first download() call only.
     */
    private NetWorkReciver networkReceiver = null;
    private static boolean initialized = false;
    /**
     * When false, the success paths remove the finished item from downloadingList themselves
     * before calling startNextDownload.
     */
    private boolean autoRemove = false;
    // time of the last progress event posted while writing a response
    private long lastUpdateTime = 0L;

    /**
     * Used to register the receiver, check connectivity and show toasts; taken from the first
     * getInstance call only.
     */
    protected SCTApplication application;

    /**
     * Created together with the singleton; static methods such as listNonTempFiles depend on it
     * already existing.
     */
    protected static CommonDataDao dao;

    protected static String downloadDir;
    private static DownloadManager3 instance;
    /**
     * Replaced on every getInstance(app, ctx) call. When non-null it is cast to MainActivity on
     * success, so it must be that activity.
     */
    private static Context context;

    public void setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    /**
     * Lazy singleton without locking. The app argument, dao and downloadDir are fixed by whichever
     * call comes first, and later arguments are ignored.
     */
    public static DownloadManager3 getInstance(SCTApplication app) {
        if (instance == null) {
            instance = new DownloadManager3();
            instance.application = app;
            dao = new CommonDataDao(DatabaseManager.getInstance(app));
            downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download";
        }

        return instance;
    }

    /**
     * Unlike the one-argument form, this updates context even when the singleton already exists,
     * so the last caller's context wins.
     */
    public static DownloadManager3 getInstance(SCTApplication app, Context ctx) {
        if (instance == null) {
            instance = new DownloadManager3();
            instance.application = app;
            dao = new CommonDataDao(DatabaseManager.getInstance(app));
            downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download";
        }
        context = ctx;
        return instance;
    }

    /**
     * The manager bound to the activity that shows the downloads (see getInstance(app, ctx)).
     */
    public static DownloadManager3 initWithContext(SCTApplication app, Context ctx) {
        return getInstance(app, ctx);
    }

    /**
     * At app start no transfer can still be running, so unfinished records become paused.
     */
    public void start() {
        markUnfinishedAsPaused();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * enqueueDownload for nameless items runs there rather than on the caller's thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            CommonData item = (CommonData)message.getData().getSerializable("data");
            enqueueDownload(item);
        }
    };
    /**
     * Starts an item or reports that it must wait. It is reached from addToQueue and
     * startNextDownload, and in both cases the item is already in waitingList.
     */
    protected void scheduleDownload(CommonData item) {
            // Only one transfer runs at a time. If the head is still running (valueNum4 0),
            // nothing is started and a type 3 / status 3 event tells listeners the item is queued.
            if (downloadingList.size() > 0) {
                // The head is paused, finished or queued, so the item's task replaces the head's
                // task, although neither list is changed here.
                if(downloadingList.get(0).getValueNum4()!=0){
                   // Clears the byte count (valueNum2), the failure flag (valueNum5) and the stop
                   // flag (valueNum9), and sets the state to running. The transfer therefore
                   // restarts from zero bytes.
                   item.setValueNum2(0);
                    item.setValueNum4(0);
                    item.setValueNum5(0);
                    item.setValueNum9(0);
                    dao.updateOneDown(item);
                    // cancel(true) interrupts the previous task if it is still running, so at most
                    // one task writes at a time.
                    if (downloadFuture != null) {
                        downloadFuture.cancel(true);
                    }
                    downloadTask = new DownloadTask2(item);
                    downloadFuture = SerialExecutor.getInstance().submit(downloadTask);
                }else{
                    DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                    downloadFileEvent.setType(3);
                    downloadFileEvent.setStatus(3);
                    downloadFileEvent.setFilename(item.getValueSTR1());
                    EventBus.getDefault().postSticky(downloadFileEvent);
                }
            } else {
                // The item moves from waitingList to the now-empty downloadingList before its task
                // is submitted.
                waitingList.remove(item);

                DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                downloadFileEvent.setType(3);
                downloadFileEvent.setStatus(0);
                downloadFileEvent.setFilename(item.getValueSTR1());
                EventBus.getDefault().postSticky(downloadFileEvent);
                item.setValueNum2(0);
                item.setValueNum4(0);
                item.setValueNum5(0);
                item.setValueNum9(0);
                dao.updateOneDown(item);
                // Added before submit, so getDownloadStatus and the network receiver see it at
                // index 0 while the task starts.
                downloadingList.add(item);
                if (downloadFuture != null) {
                    downloadFuture.cancel(true);
                }
                downloadTask = new DownloadTask2(item);
                downloadFuture = SerialExecutor.getInstance().submit(downloadTask);
            }

    }
    /**
     * Entry point for a new request. Requests for items already in either list are dropped
     * silently. Named items go straight to enqueueDownload; nameless ones go through
     * downloadWhenOnline.
     */
    public synchronized void download(CommonData item) throws Exception {
        if (networkReceiver == null) {
            networkReceiver = new NetWorkReciver(this, downloadingList);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            application.registerReceiver(networkReceiver, filter);
        }
        File file = new File(downloadDir);

        // A failed mkdirs is only logged; later file creation in that folder would then fail in
        // the task.
        if (!file.exists()) {
            if (file.mkdirs()) {

            } else {
                LogUtils2.logInfo("创建文件夹失败");
            }
        }
        if (downloadingList.contains(item) || waitingList.contains(item)) {

        }else{
            if (!StringUtils2.isEmptyOrNullLiteral(item.getValueSTR1())) {
                String fileName = item.getValueSTR1();
                // Any name already containing ".hw" is left as is. Otherwise the suffix is added,
                // e.g. "report.pdf" becomes "report.pdf.hw", the temp name used while writing.
                if (!fileName.contains(".hw")) {
                    item.setValueSTR1(fileName + ".hw");
                }

                enqueueDownload(item);
            } else {
                // Nameless items get their name later, from the response in downloadByUrl.
                downloadWhenOnline(item);
            }
        }
    }

    /**
     * Needs a URL in valueSTR2. Offline it shows a toast and drops the request; online it posts
     * the item to handler so that enqueueDownload runs on the handler's thread.
     */
    private void downloadWhenOnline(CommonData item) {
        if (item != null && !StringUtils2.isEmptyOrNullLiteral(item.getValueSTR2())) {

            if (NetworkUtils.isNetworkConnected(application)) {
                Message msg = new Message();
                msg.getData().putSerializable("data", item);
                handler.sendMessage(msg);
            } else {
                ToastUtils.showToast(application, R.string.setting_network_bad, true);
            }
        }

    }

    /**
     * Looks up unfinished type 3 records for the URL. An existing record is reset to queued unless
     * the passed item itself is already finished (2), in which case nothing happens. With no
     * record, a fresh one is inserted, and either way the item goes to addToQueue.
     */
    private synchronized void enqueueDownload(CommonData item) {

        List<CommonData> downloads = dao.getUnfinishedDownLoads(item.getValueSTR2(), 0, 3);
        if (downloads.size() > 0) {
            if (item.getValueNum4() != 2) {
                item.setValueNum2(0);
                item.setValueNum4(3);
                dao.updateOneDown(item);
                addToQueue(item, true);
            }
        } else {
            // Zeroes the fields for a new record. valueNum1 later receives the file size, and
            // valueNum3 is the id that cancelDownload passes to deleteByUrlAndThreadId.
            item.setValueNum1(0);
            item.setValueNum2(0);
            item.setValueNum4(3);
            item.setValueNum3(0);
            item.setType(3);
            dao.insert(item);
            addToQueue(item, true);
        }
    }

    /**
     * Locks the manager and waitingList. An item not yet waiting is appended, unless it is already
     * the running head, in which case the method returns without scheduling.
     */
    private synchronized void addToQueue(CommonData item, boolean execute) {
        synchronized (waitingList) {
            if (!waitingList.contains(item)) {
                if (downloadingList.size() > 0 && downloadingList.contains(item) && downloadingList.get(0).getValueNum4() == 0) {

                    return;
                }
                waitingList.add(item);
            }
            if (execute) {
                scheduleDownload(item);
            }
        }
    }

    /**
     * Returns the valueNum4 of the item whose URL matches, or -1. waitingList is scanned after
     * downloadingList, so a match there overrides one in downloadingList.
     */
    public synchronized int getDownloadStatus(String url) {
        int status = -1;
        int size = downloadingList.size();
        for (int i = 0; i < size; i++) {
            // size was read once before the loop, so the index is checked again in case the list
            // shrank meanwhile.
            if (i < downloadingList.size()) {
                String path = downloadingList.get(i).getValueSTR2();
                if (path.equals(url)) {
                    status = downloadingList.get(i).getValueNum4();
                    break;
                }
            }
        }

        size = waitingList.size();
        for (int i = 0; i < size; i++) {
            if (i < waitingList.size()) {
                String path = waitingList.get(i).getValueSTR2();
                if (path.equals(url)) {
                    status = waitingList.get(i).getValueNum4();
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Changes only the stored records to paused (1); the in-memory lists are not touched.
     */
    public void markUnfinishedAsPaused() {
        List<? extends BaseDomain> unFinishDownloads = dao.getUnFinishDownloadTask(3, 2);
        for (BaseDomain unFinishDomain : unFinishDownloads) {
            CommonData unFinishDownLoad = (CommonData) unFinishDomain;
            unFinishDownLoad.setValueNum4(1);
            dao.updateOneDown(unFinishDownLoad);
        }
    }

    /**
     * Locks the list itself, as pauseAll and the static getters do, rather than the manager.
     */
    public void removeFromWaiting(CommonData item) {
        synchronized (waitingList) {
            waitingList.remove(item);
        }

    }

    public void removeFromDownloading(CommonData item) {
        synchronized (downloadingList) {
            downloadingList.remove(item);
        }

    }

    protected void updateProgress(final CommonData currentItem, final int result) {
        LogUtils2.logError("下载中。。。。。。" + currentItem.toString());
        try {
            // A paused item also pauses its EDM task, using the task id that downloadByDocId
            // stored in valueSTR24 (pauseDownload also flags a running item as removed).
            if (currentItem.getValueNum4() == 1) {
                EdmManager.pause(currentItem.getValueSTR24());
            }
            // Other callbacks for an item flagged as removed (valueNum9 = 1) are ignored.
            if (currentItem.getValueNum9() != 1) {
                // valueSTR5 is expected to be a float string; it is also passed as the event
                // count.
                float fileCount = Float.valueOf(currentItem.getValueSTR5());

                int downLoadFileCurrent = currentItem.getValueNum2();
                int downloadSpeed = 0;
                // Adds result (what the file grew by, in 1/1048576ths of it) times the float in
                // valueSTR5 (the file size in MB) to the byte count in valueNum2, e.g. result 5120 with
                // valueSTR5 "2.0" adds 10240. An unparsable valueSTR5 throws and is handled as a
                // failure below.
                int bytesread = (int) (result * fileCount);
                downLoadFileCurrent += bytesread;
                currentItem.setValueNum2(downLoadFileCurrent);
                downloadSpeed = computeSpeed(currentItem, downLoadFileCurrent);

                // The flags are checked again here, because a pause or remove can arrive between
                // the callbacks.
                if (currentItem.getValueNum9() != 1 && currentItem.getValueNum4() != 1) {
                    dao.updateOneDown(currentItem);

                    DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                    downloadFileEvent.setType(1);
                    downloadFileEvent.setCount(fileCount);
                    downloadFileEvent.setCurrent(downLoadFileCurrent);
                    downloadFileEvent.setSpeed(downloadSpeed);
                    downloadFileEvent.setFilename(currentItem.getValueSTR1());
                    downloadFileEvent.setStatus(currentItem.getValueNum4());

                    EventBus.getDefault().postSticky(downloadFileEvent);
                }
            }
        } catch (Exception e) {
            LogUtils2.logInfo("LEO  downLoadFile() EXCEPTION " + e.getMessage());
            onDownloadFailed(currentItem);
        }
    }

    /**
     * Shared failure path. It posts type 3 / status 1, sets valueNum5 to 1 (switchDownload uses
     * this to restart a failed head), saves the record, then pauseDownload drops the item from the
     * lists and may start the next one.
     */
    public void onDownloadFailed(CommonData currentItem) {
        DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
        downloadFileEvent.setType(3);
        downloadFileEvent.setFilename(currentItem.getValueSTR1());
        downloadFileEvent.setStatus(1);
        EventBus.getDefault().postSticky(downloadFileEvent);

        currentItem.setValueNum5(1);
        dao.updateOneDown(currentItem);

        pauseDownload(currentItem);
    }

    /**
     * Success path for the EdmManager transfer. valueSTR1 must contain ".hw" here, because
     * lastIndexOf returning -1 would make substring throw.
     */
    private void onDownloadSuccess(CommonData currentItem) {
        LogUtils2.logError("下载完成");
        File tempfile = new File(downloadDir, currentItem.getValueSTR1());

        File newfile = new File(downloadDir, currentItem.getValueSTR1());
        // Strips the temp suffix, e.g. "report.pdf.hw" becomes "report.pdf", and the file on disk
        // is renamed to match.
        currentItem.setValueSTR1(currentItem.getValueSTR1().substring(0, currentItem.getValueSTR1().lastIndexOf(".hw")));
        boolean renameComplete = newfile.renameTo(new File(downloadDir, currentItem.getValueSTR1()));
        if (!renameComplete) {
            LogUtils2.logInfo("文件重命名失败");
        }
        currentItem.setValueNum4(2);
        dao.updateOneDown(currentItem);

        DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
        downloadFileEvent.setType(2);
        downloadFileEvent.setFilename(currentItem.getValueSTR1());
        EventBus.getDefault().postSticky(downloadFileEvent);
        if (context != null) {
            ((MainActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    // tempfile still holds the ".hw" path, so cutting at its last "." gives the
                    // renamed file, e.g. ".../report.pdf.hw" becomes ".../report.pdf". Nothing is
                    // opened in compact mode.
                    if (!((MainActivity) context).isCompactMode()) {
                        ((MainActivity) context).openFile(tempfile.getAbsolutePath().substring(0, tempfile.getAbsolutePath().lastIndexOf(".")).toString(), tempfile.getName().substring(0, tempfile.getName().lastIndexOf(".")).toString());

                    }
                }
            });
        }


        if (!autoRemove) {
            removeFromDownloading(currentItem);
        }
        // Drops index 0 of downloadingList and starts the next waiting item that is not paused.
        startNextDownload();
    }

    /**
     * Copies the body in chunks of up to 1 MB on the executor thread. The loop ends on end of
     * stream, on the stop flag, or when a timed update finds the item stopped or paused. Byte
     * counts and speed are saved on the item as it goes.
     */
    protected void writeResponseToFile(Response response, URL downloadUrl, File retrievedFile, CommonData item) {
        InputStream is = null;
        FileOutputStream fos = null;

        int downloadSpeed = 0;
        // number of whole megabytes for which a speed sample was taken
        int sampledMegabytes = -1;
        try {
            // Reset so the first chunk of every transfer produces an update at once.
            lastUpdateTime = 0;
            int count = 0;
            int lastDownloadCount = 0;
            is = response.body().byteStream();
            fos = new FileOutputStream(retrievedFile);
            byte[] buffer = new byte[1024 * 1024];

            while (true) {
                count = is.read(buffer);
                // Checked before each write, so a stop takes effect at the next chunk boundary.
                if (count == -1 || item.getValueNum9() == 1) {
                    is.close();
                    fos.close();
                    if (count != -1) {
                        // removed while still reading: mark it as paused
                        item.setValueNum4(1);
                        dao.updateOneDown(item);
                    } else {
                        // Finishing rename, the same as in onDownloadSuccess, but the event below
                        // carries the ".hw" temp name.
                        final File newfile = new File(downloadDir, item.getValueSTR1());
                        item.setValueSTR1(item.getValueSTR1().substring(0, item.getValueSTR1().lastIndexOf(".hw")));
                        boolean renameComplete = newfile.renameTo(new File(downloadDir, item.getValueSTR1()));
                        if (!renameComplete) {
                            LogUtils2.logInfo("文件重命名失败");
                        }
                        item.setValueNum4(2);
                        dao.updateOneDown(item);

                        DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                        downloadFileEvent.setType(2);
                        downloadFileEvent.setFilename(retrievedFile.getName());
                        EventBus.getDefault().postSticky(downloadFileEvent);
                        if (context != null) {
                            ((MainActivity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (!((MainActivity) context).isCompactMode()) {
                                        ((MainActivity) context).openFile(retrievedFile.getAbsolutePath().substring(0, retrievedFile.getAbsolutePath().lastIndexOf(".")).toString(), retrievedFile.getName().substring(0, retrievedFile.getName().lastIndexOf(".")).toString());
                                    }
                                }
                            });
                        }
                        if (!autoRemove) {
                            removeFromDownloading(item);
                        }
                        startNextDownload();
                    }
                    break;
                }

                // Pausing blocks this thread. It waits on the item's monitor until switchDownload
                // sets the state back to 0 and calls notifyAll. An interrupt while waiting is only
                // logged, and the chunk already read is still written.
                if (item.getValueNum4() == 1) {
                    synchronized (item) {
                        try {
                            while (item.getValueNum4() == 1) {
                                item.wait();
                            }
                        } catch (Exception e) {
                            LogUtils2.logError(e.toString());
                        }
                    }
                }

                fos.write(buffer, 0, count);
                // valueNum2 was reset to 0 when the task was scheduled, so this is the total
                // written so far.
                lastDownloadCount = count + item.getValueNum2();
                // Takes a speed sample once per whole megabyte reached. The first chunk samples
                // because 0 > -1; later chunks sample when the total reaches 1048576 bytes (1 >
                // 0), then 2097152, and so on.
                if (lastDownloadCount / (1024 * 1024) > sampledMegabytes) {
                    sampledMegabytes++;
                    downloadSpeed = computeSpeed(item, lastDownloadCount);
                }
                // valueSTR5 holds the content length set in downloadByUrl. A non-numeric value
                // throws and is handled by the catch below.
                int kb=(int) Float.parseFloat(item.getValueSTR5());
                item.setValueNum2(lastDownloadCount);
                item.setValueNum1(kb);
                // Limits database writes and progress events to about one per second.
                boolean isNeedUpdateUI = (lastUpdateTime == 0 || ((System.currentTimeMillis() - lastUpdateTime >= 1000)));
                if (isNeedUpdateUI) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (item.getValueNum9() != 1 && item.getValueNum4() != 1) {
                        dao.updateOneDown(item);

                        DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                        downloadFileEvent.setType(1);
                        downloadFileEvent.setCount(kb);
                        downloadFileEvent.setCurrent(lastDownloadCount);
                        downloadFileEvent.setSpeed(downloadSpeed);
                        downloadFileEvent.setFilename(retrievedFile.getName());
                        downloadFileEvent.setStatus(item.getValueNum4());
                        EventBus.getDefault().postSticky(downloadFileEvent);
                    } else {
                        // The item was stopped or paused before this update, so writing ends here;
                        // the finally block closes the streams.
                        break;
                    }
                }
            }
        } catch (
                Exception e)

        {
            // Any failure, including I/O or a bad valueSTR5, only sets and saves the failure flag.
            // This method posts no event and leaves both lists unchanged.
            item.setValueNum5(1);
            dao.updateOneDown(item);
        } finally

        {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }

    }


    /**
     * Bound to one item. SerialExecutor only calls run(), so the work runs on the executor's
     * thread rather than as a separate Thread.
     */
    private final class DownloadTask2 extends Thread {
        private CommonData item;

        /**
         * Sends EdmManager results to the manager: success to onDownloadSuccess, failure to
         * onDownloadFailed, and progress to updateProgress, all for this task's item.
         */
        private EDMCallback callback = new EDMCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((EDMResult) result);

            }

            public void handleResult(EDMResult result) {
                LogUtils2.logError("down =" + result.toString());
                onDownloadSuccess(item);

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtils2.logError("down =" + errorCode + " message=" + errorMessage);
                onDownloadFailed(item);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils2.logError("down =" + progress);
                updateProgress(item,progress);
            }
        };

        private DownloadTask2(CommonData item) {
            this.item = item;
        }

        @Override
        public void run() {

            // A doc id in valueSTR23 selects the EdmManager path; otherwise the URL in valueSTR2
            // is fetched directly.
            if (!TextUtils.isEmpty(item.getValueSTR23())) {
                downloadByDocId();
            } else {
                downloadByUrl();
            }
        }

        /**
         * Starts an EdmManager transfer into downloadDir under the item's name. Results arrive
         * through callback, and the returned task id is saved in valueSTR24 for pausing.
         */
        private void downloadByDocId() {

            try {
                if (StringUtils2.isEmptyOrNullLiteral(item.getValueSTR4())) {
                    // URLEncoder turns "/" into "%2F" and "\" into "%5C", so the name stays a
                    // single path segment within downloadDir.
                    item.setValueSTR1(item.getValueSTR1().replace("/", URLEncoder.encode("/")).replace("\\", URLEncoder.encode("\\")));
                    dao.updateOneDown(item);

                    DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                    downloadFileEvent.setType(4);
                    downloadFileEvent.setFilename(item.getValueSTR1());
                    EventBus.getDefault().postSticky(downloadFileEvent);
                }
                File downLoadFile = new File(downloadDir);
                Map parameters = new HashMap(15);
                parameters.put("folderPath", downLoadFile.getAbsolutePath());
                parameters.put("tokenUrl", AppInstallChecker.getTokenUrl());
                parameters.put("docId", item.getValueSTR23());
                parameters.put("fileName", item.getValueSTR1());

                String taskId = EdmManager.download(parameters, callback);
                if(!TextUtils.isEmpty(taskId)){
                    item.setValueSTR24(taskId);
                    dao.updateOneDown(item);
                }

            }catch (Exception e) {
                // Marks the item failed, then holds the executor thread for 1.5 s before the next
                // queued task can run.
                onDownloadFailed(item);
                SystemClock.sleep(1500L);
                LogUtils2.logError(e.getMessage());
            }
        }

        /**
         * Fetches the URL, names the item if needed, saves the content length and streams the body
         * through writeResponseToFile on this thread.
         */
        private void downloadByUrl() {

            try {
                // Decodes once, then re-escapes spaces, e.g. "a%20b c" becomes "a b c" and then
                // "a%20b%20c".
                String url = URLDecoder.decode(item.getValueSTR2()).replaceAll(" ", "%20");
                URL downloadUrl = new URL(url);
                 Response response = AppInstallChecker.fetchResponse(url, item);

                if (response == null) {
                    // A null response is thrown as IllegalArgumentException and reaches the
                    // generic catch, i.e. onDownloadFailed.
                    throw new IllegalArgumentException("404 path: " + item.getValueSTR2());
                } else {
                    // An empty valueSTR4 means the name has not yet been taken from a response.
                    if (StringUtils2.isEmptyOrNullLiteral(item.getValueSTR4())) {
                        setFileNameFromResponse(item, response);
                        item.setValueSTR1(item.getValueSTR1().replace("/", URLEncoder.encode("/")).replace("\\", URLEncoder.encode("\\")));
                        dao.updateOneDown(item);

                        DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                        downloadFileEvent.setType(4);
                        downloadFileEvent.setFilename(item.getValueSTR1());
                        EventBus.getDefault().postSticky(downloadFileEvent);
                    }

                    File file = new File(downloadDir, item.getValueSTR1());

                    if (!file.exists()) {
                        if (file.createNewFile()) {

                        } else {
                            LogUtils2.logInfo("创建文件失败");
                        }
                    }
                    // OkHttp reports -1 when the length is unknown; in that case valueSTR5 keeps
                    // its previous value.
                    long fileSize = Long.valueOf(response.body().contentLength());
                    if (fileSize > 0) {
                        item.setValueSTR5(fileSize + "");
                    }

                    dao.updateOneDown(item);

                    writeResponseToFile(response, downloadUrl, file, item);
                }
            } catch (IOException e) {
                DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                downloadFileEvent.setType(3);
                downloadFileEvent.setFilename(item.getValueSTR1());
                downloadFileEvent.setStatus(1);
                EventBus.getDefault().postSticky(downloadFileEvent);
                Thread downloadThread = new Thread();
                try {
                    // sleep is static, so it pauses the current executor thread, not the new
                    // Thread object.
                    downloadThread.sleep(1500L);
                } catch (InterruptedException e2) {
                    LogUtils2.logError(e2.getMessage());
                }
                item.setValueNum5(1);
                dao.updateOneDown(item);

                pauseDownload(item);
                LogUtils2.logError(e.getMessage());
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
                onDownloadFailed(item);
            }
        }
    }

    /**
     * Builds the temp name from the response's base name and extension, each "" when absent.
     * valueSTR4 is always set, even to "", which marks the name as taken.
     */
    protected void setFileNameFromResponse(CommonData item, Response response) {
        String fileBasename = "";
        String fileSuffix = "";
        if (response != null && !TextUtils.isEmpty(AppInstallChecker.getFileBaseName(response))) {
            fileBasename = AppInstallChecker.getFileBaseName(response);
        }
        if (response != null && !TextUtils.isEmpty(AppInstallChecker.getFileExtension(response))) {
            fileSuffix = AppInstallChecker.getFileExtension(response);
        }
        item.setValueSTR4(fileBasename);
        if (StringUtils2.isEmptyOrNullLiteral(item.getValueSTR1())) {
            // Example: base "report" with extension "pdf" gives "report.pdf.hw", while base
            // "report.pdf" gives "report.pdf.hw" directly. With both empty, the result is "..hw".
            if (fileBasename.contains(".")) {
                item.setValueSTR1(fileBasename + ".hw");
            } else {
                item.setValueSTR1(fileBasename + "." + fileSuffix + ".hw");
            }
        } else {
            appendExtension(item, fileSuffix);
        }
    }

    /**
     * A name with a dot only gets ".hw" if missing. A name without a dot gets the extension too,
     * e.g. "manual" with "pdf" becomes "manual.pdf.hw", or "manual.hw" when no extension is known.
     */
    private void appendExtension(CommonData item, String fileExtension) {
        if (item.getValueSTR1().contains(".")) {
            if (!item.getValueSTR1().contains(".hw")) {
                item.setValueSTR1(item.getValueSTR1() + ".hw");
            }
        } else {
            if (StringUtils2.isEmptyOrNullLiteral(fileExtension)) {
                item.setValueSTR1(item.getValueSTR1() + ".hw");
            } else {
                item.setValueSTR1(item.getValueSTR1() + "." + fileExtension + ".hw");
            }
        }
    }

    /**
     * Gives KB/s since the previous sample, which is stored as byte count in valueSTR8 and epoch
     * milliseconds in valueSTR9. Example: 1048576 bytes at time t and 3145728 bytes at t+2000 give
     * 2097152*1000/2000 = 1048576 B/s, which is 1024 KB/s. With no stored sample the time base is
     * 0, so the elapsed time is the whole epoch and the result rounds to 0, which is then raised
     * to 1.
     */
    private int computeSpeed(CommonData item, int lastDownloadCount) {
        long dataQuantity = 0;
        final long currentLengthPointInTime = lastDownloadCount;
        final long currentTime = System.currentTimeMillis();
        if (item.getValueSTR8() == null || "null".equals(item.getValueSTR8()) || TextUtils.isEmpty(item.getValueSTR8())) {
            dataQuantity = 0;
        } else {
            // A non-numeric stored value throws NumberFormatException to the caller's catch.
            dataQuantity = (long) Double.parseDouble(item.getValueSTR8());
        }
        long timeSpent = 0;
        if (item.getValueSTR9() == null || "null".equals(item.getValueSTR9()) || TextUtils.isEmpty(item.getValueSTR9())) {
            timeSpent = 0;
        } else {
            timeSpent = (long) Double.parseDouble(item.getValueSTR9());
        }
        long elapsed = currentTime - timeSpent;
        int downloadSpeed = elapsed == 0 ? 0 : (int) (((currentLengthPointInTime - dataQuantity) * 1000) / elapsed);

        downloadSpeed = saveSpeedSample(item, currentLengthPointInTime, currentTime, downloadSpeed / 1024);
        return downloadSpeed;
    }

    /**
     * Stores the current point as the base for the next sample and returns at least 1.
     */
    private int saveSpeedSample(CommonData item, long currentLengthPointInTime, long currentTime, int downloadSpeed) {
        item.setValueSTR8(currentLengthPointInTime + "");
        item.setValueSTR9(currentTime + "");

        if (downloadSpeed == 0 || downloadSpeed < 0) {
            downloadSpeed = 1;
        }
        return downloadSpeed;
    }


    /**
     * Called after a success, a pause or a cancel. It drops index 0 and then, only when online,
     * schedules the first waiting item whose state is not paused (1). With the list usually empty
     * by then, scheduleDownload takes its start branch.
     */
    public synchronized void startNextDownload() {

        if (!ListUtils.isEmpty(downloadingList)) {
            CommonData completedItem = downloadingList.get(0);
            if (2 == completedItem.getValueNum4()) {
                dao.updateOneDown(completedItem);
            }

            downloadingList.remove(completedItem);
        }

        if (NetworkUtils.isNetworkConnected(application) && waitingList.size() > 0) {

            CommonData nextItem = null;
            for (int i = 0; i < waitingList.size(); i++) {
                if (1 != waitingList.get(i).getValueNum4()) {
                    nextItem = waitingList.get(i);
                    break;
                }
            }
            if (nextItem != null) {

                scheduleDownload(nextItem);
            }
        }
    }

    /**
     * Takes the item out of whichever list holds it and sets it paused. Offline, it only shuts the
     * executor down, without saving or posting. Online, a running item is also flagged to stop and
     * is either followed by the next waiting item or has its task cancelled and the executor shut
     * down; the record is then saved and a type 3 / status 1 event posted.
     */
    public synchronized void pauseDownload(CommonData item) {
        if (item != null) {
            if (downloadingList.size() > 0 || waitingList.size() > 0) {
                boolean wasDownloading = false;
                if (downloadingList.contains(item)) {
                    wasDownloading = true;
                    downloadingList.remove(item);
                } else {
                    wasDownloading = false;
                    waitingList.remove(item);
                }

                item.setValueNum4(1);
                if (!NetworkUtils.isNetworkConnected(application)) {
                    SerialExecutor.getExecutor().shutdownNow();
                } else {
                    if (wasDownloading) {
                        // With nothing waiting, the executor is shut down so the interrupted task
                        // has no successor to start.
                        if (waitingList.size() < 1) {
                            if (downloadFuture != null) {
                                item.setValueNum9(1);
                                downloadFuture.cancel(true);
                            }
                            SerialExecutor.getExecutor().shutdownNow();
                        } else {
                            item.setValueNum9(1);
                            startNextDownload();
                        }
                    }
                    dao.updateOneDown(item);

                    DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
                    downloadFileEvent.setType(3);
                    downloadFileEvent.setStatus(1);
                    downloadFileEvent.setFilename(item.getValueSTR1());
                    EventBus.getDefault().postSticky(downloadFileEvent);
                }
            }

        }
    }


    /**
     * Passes the last downloading item whose URL matches to switchDownload, which toggles it as
     * described there. Nothing happens if no match is found.
     */
    public void cancelByUrl(String url) {

        CommonData downloadingItem = null;
        int size = downloadingList.size();
        for (int i = 0; i < size; i++) {
            if (i < downloadingList.size()) {
                String path = downloadingList.get(i).getValueSTR2();
                if (path.equals(url)) {
                    downloadingItem = downloadingList.get(i);
                }
            }
        }

        if (downloadingItem != null) {
            switchDownload(downloadingItem);
        }

    }

    /**
     * Toggles the requested item against the head of downloadingList. A failed head is cleared and
     * the request restarted, a matching paused head is resumed, a head that is not running is
     * replaced, and a running head leaves the request to download(). With an empty downloadingList
     * the item is re-queued at the end and scheduled; that branch posts no event.
     */
    public synchronized void switchDownload(CommonData requestedItem) {
        DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
        if (downloadingList.size() < 1) {
            waitingList.remove(requestedItem);
            addToQueue(requestedItem, true);
            downloadFileEvent.setStatus(0);
        } else {
            downloadFileEvent.setStatus(3);
            String url = requestedItem.getValueSTR2();
            CommonData item = downloadingList.get(0);
            // Failed head: its stored record is removed, found by type, URL and valueNum1, before
            // download() is called for the requested item.
            if (item.getValueNum5() == 1) {
                if (item.getValueSTR2().equals(url)) {
                    downloadingList.remove(0);
                }

                requestedItem.setValueNum4(3);
                requestedItem.setValueNum5(0);
                requestedItem.setValueNum9(0);
                dao.updateOneDown(requestedItem);
                dao.deleteByUrlAndThreadId(item.getType(), item.getValueSTR2(), item.getValueNum1());
                try {
                    download(requestedItem);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());

                }
            } else {
                // Resumes the writer blocked in writeResponseToFile's wait loop by setting the
                // state to 0 and notifying on the same item object.
                if (item.getValueSTR2().equals(url) && item.getValueNum4() == 1) {
                    item.setValueNum4(0);
                    item.setValueNum9(0);
                    dao.updateOneDown(item);
                    synchronized (item) {
                        item.notifyAll();
                    }
                } else if (item.getValueNum4() != 0) {
                    if (downloadFuture != null) {
                        item.setValueNum9(1);
                        downloadingList.remove(0);
                        // cancel returns false if the task already finished, and then the
                        // requested item is not queued.
                        boolean wasCanceled = downloadFuture.cancel(true);
                        if (wasCanceled) {
                            addToQueue(requestedItem, true);
                        }
                    }
                } else {
                    try {
                        // The head is running, so download() either ignores an item already listed
                        // or queues it behind the head.
                        download(requestedItem);
                    } catch (Exception e) {
                        LogUtils2.logError(e.getMessage());
                    }
                }
            }

            downloadFileEvent.setType(3);
            downloadFileEvent.setFilename(requestedItem.getValueSTR1());
            EventBus.getDefault().postSticky(downloadFileEvent);
        }

    }

    /**
     * Locks downloadingList before waitingList, marks and saves every item as paused, empties both
     * lists, interrupts the executor and posts one type 5 / status 1 event.
     */
    public synchronized void pauseAll() {
        synchronized (downloadingList) {
        synchronized (waitingList) {
        final Iterator<CommonData> downloadingIterator = downloadingList.iterator();
        while (downloadingIterator.hasNext()) {
            final CommonData activeDownLoad = downloadingIterator.next();
            activeDownLoad.setValueNum4(1);
            dao.updateOneDown(activeDownLoad);
        }

        final Iterator<CommonData> iterator = waitingList.iterator();
        while (iterator.hasNext()) {
            final CommonData activeDownLoad = iterator.next();
            activeDownLoad.setValueNum4(1);
            dao.updateOneDown(activeDownLoad);
        }
        downloadingList.clear();
        waitingList.clear();
        }
        }

        if (SerialExecutor.getExecutor() != null) {
            SerialExecutor.getExecutor().shutdownNow();
        }
        DownloadFileEvent downloadFileEvent = new DownloadFileEvent();

        downloadFileEvent.setType(5);
        downloadFileEvent.setStatus(1);

        EventBus.getDefault().postSticky(downloadFileEvent);
    }

    /**
     * The stop flag is set on the passed object first, so a writer using that same object stops at
     * its next chunk. The listed entry is then found by URL, and the stored record is deleted by
     * type 3, URL and valueNum3.
     */
    public void cancelDownload(CommonData itemToDelete) {
        itemToDelete.setValueNum9(1);
        CommonData existingDownload = findExisting(itemToDelete);
        removeFromWaiting(itemToDelete);

        dao.deleteByUrlAndThreadId(3, itemToDelete.getValueSTR2(), itemToDelete.getValueNum3());
        // findExisting returns null when nothing matches, and then neither branch runs.
        if (downloadingList.contains(existingDownload)) {
            if (downloadFuture != null) {
                downloadFuture.cancel(true);
            }
            removeFromDownloading(existingDownload);
            startNextDownload();
        } else if (waitingList.contains(existingDownload)) {
            removeFromWaiting(existingDownload);
        }
    }

    /**
     * Matches URLs case-insensitively and checks downloadingList first, returning null when
     * neither list matches.
     */
    private CommonData findExisting(CommonData itemToDelete) {
        int size = downloadingList.size();
        for (int i = 0; i < size; i++) {
            if (itemToDelete.getValueSTR2().equalsIgnoreCase(downloadingList.get(i).getValueSTR2())) {
                return downloadingList.get(i);
            }
        }

        size = waitingList.size();
        for (int i = 0; i < size; i++) {
            if (itemToDelete.getValueSTR2().equalsIgnoreCase(waitingList.get(i).getValueSTR2())) {
                return waitingList.get(i);
            }
        }
        return null;
    }


    /**
     * Returns the names of plain files, newest first. A missing folder is created and an empty
     * list returned.
     */
    public List<String> listFilesSortedByTime(String path)

    {
        List<String> filenames = new ArrayList<String>(15);
        File dir = new File(path);
        if (dir.exists()) {
            final File[] files = dir.listFiles();
            if (files != null) {
                // Arrays.asList is backed by the array, so sorting f also reorders files, which
                // the loop below walks.
                List<File> f = Arrays.asList(files);
                try {
                    Collections.sort(f, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareByTime((File) o1, (File) o2);
                        }

                        // Gives descending lastModified order, so more recent files come first.
                        public int compareByTime(File a, File b) {
                            if (a.lastModified() < b.lastModified()) {
                                return 1;
                            } else if (a.lastModified() > b.lastModified()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                } catch (ClassCastException e) {
                    LogUtils2.logWarning(e.getMessage());
                }

                for (File currentFile : files) {
                    if (!currentFile.isDirectory()) {
                        filenames.add(currentFile.getName());
                    }
                }
            }
        } else {
            if (dir.mkdirs()) {

            } else {
                LogUtils2.logInfo("创建文件夹失败");
            }
        }
        return filenames;
    }

    /**
     * The lock is held only while returning; callers get the shared live list itself and must
     * synchronize on it while iterating.
     */
    public static List<CommonData> getDownloadingList() {
        synchronized (downloadingList) {
            return downloadingList;
        }
    }

    public static List<CommonData> getWaitingList() {
        synchronized (waitingList) {
            return waitingList;
        }
    }

    /**
     * Returns null when index is past the end; a negative index throws.
     */
    public static CommonData getDownloadingItem(int index) {
        synchronized (downloadingList) {
            CommonData result = null;
            if (index < downloadingList.size()) {
                result = downloadingList.get(index);
            }
            return result;
        }
    }

    /**
     * item must be a DataInfo. The result is 2 if its docPath equals the URL of any entry in stack
     * (the entry's name is also copied onto it), else 1 if a stored type 3 record for that path is
     * not finished, else 0.
     */
    public int resolveDownloadStatus(BaseDomain item, List<CommonData> stack) {
        int downloadStatus = 0;
        final DataInfo itemToTest = (DataInfo) item;
        boolean canelabeCanceled_IsOpen = false;
        for (CommonData e : stack) {
            if (itemToTest.getDocPath().equals(e.getValueSTR2())) {
                itemToTest.setDownFileName(e.getValueSTR1());
                downloadStatus = 2;
                canelabeCanceled_IsOpen = true;
                break;
            }
        }
        if (!canelabeCanceled_IsOpen) {
            boolean isDownloading = hasActiveDownload(itemToTest);
            downloadStatus = isDownloading ? 1
                    : 0;
        }
        return downloadStatus;
    }

    /**
     * Only the first stored record for the path is checked.
     */
    private boolean hasActiveDownload(final DataInfo itemToTest) {
        List<CommonData> downloads = dao.getDownLoadByUrl(itemToTest.getDocPath(), 3);
        return downloads.size() > 0 && downloads.get(0).getValueNum4() != 2;
    }

    /**
     * Keeps finished records (state 2) only if a file with exactly their valueSTR1 exists in
     * downloadDir without the ".hw" suffix. The order follows the stored records, not file times.
     */
    public List<CommonData> getCompletedDownloads() {
        List<CommonData> properDownloads = new ArrayList<CommonData>(15);
        List<CommonData> finishDownloadTask = queryFinishedTasks();
        List<String> downloadedFilenames = listNonTempFiles();

        for (CommonData currentObject : finishDownloadTask) {
            if (downloadedFilenames.contains(currentObject.getValueSTR1())) {
                properDownloads.add(currentObject);
            }
        }
        return properDownloads;
    }

    private List<CommonData> queryFinishedTasks() {
        return dao.getFinishDownloadTask(3, 2);
    }

    private List<String> listNonTempFiles() {
        // Uses the static instance, so getInstance must have run.
        List<String> downloadedFilenames = instance.listFilesSortedByTime(downloadDir);
        List<String> tempFilesList = new ArrayList<String>(15);
        for (String listed : downloadedFilenames) {
            // Names still ending in ".hw" are unfinished temp files and are excluded.
            if (listed.endsWith(".hw")) {
                tempFilesList.add(listed);
            }
        }
        downloadedFilenames.removeAll(tempFilesList);
        return downloadedFilenames;
    }


}
