/*
 * Runs one download at a time for CommonData records and queues the rest, then unpacks or
 * post-processes each finished file before moving on. A record either streams over HTTP into a
 * temporary ".hw" file or goes through EdmManager, depending on getValueSTR23 and getValueSTR24.
 * The shared state is static: waitingMap and waitingSort hold pending records keyed by
 * getValueSTR9 in arrival order, downloadList holds the active record at index 0, and future
 * tracks the single submitted DownloadTask. Each status change in getValueNum3 is written through
 * dao and, while a subscriber is registered, posted as a sticky EcatalogDownloadEvent. getInstance
 * must run before any other call, because it sets application, dao and both base directories.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.EcatalogDownloadEvent;
import com.huawei.hwebgappstorepad.view.image.EdmManager;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * A lazily created singleton. The instance fields future, fileName, currentDir and
 * lastProgressTime are shared by every DownloadTask and EDM callback, so they stay consistent only
 * while a single download is active.
 */
public class DownloadManager2 {

    /**
     * Set only in getInstance. It is used to register the network receiver and to check
     * connectivity before advancing the queue.
     */
    private Application application;

    /**
     * Handle of the one DownloadTask last submitted to DownloadExecutor. Every start path cancels
     * it before submitting a new task, so two workers do not write the shared fields at once.
     */
    private Future future;

    /**
     * Pending records keyed by getValueSTR9. It is static, so it survives stop and
     * releaseInstance, although stop clears it.
     */
    private static final Map<String, CommonData> waitingMap = new HashMap<>(15);
    /**
     * Keys of waitingMap in the order they were added; startNext2 walks this list to choose the
     * next record. The two collections must hold the same keys, because startNext2 dereferences
     * waitingMap.get for every key in this list.
     */
    private static final List<String> waitingSort = new ArrayList<>(15);
    /**
     * Index 0 is the record currently being downloaded or unpacked; this class only ever reads
     * index 0.
     */
    private static final List<CommonData> downloadList = new ArrayList<>(15);

    /**
     * Set by stop and cleared by every getInstance call. While it is true, start and startNext2
     * launch nothing.
     */
    private static boolean paused = false;

    /**
     * Created once together with the first instance and kept across releaseInstance, so a later
     * instance reuses it.
     */
    private static CommonDataDao dao;

    private static DownloadManager2 instance = null;

    /**
     * Hands out the live static map, so changes made by the caller alter the queue directly.
     */
    public static Map<String, CommonData> getWaitingMap() {
        return waitingMap;
    }

    /**
     * With all set, both waiting collections are emptied; otherwise only key is removed from each.
     * Removing a key that is absent changes nothing, and downloadList is never touched here.
     */
    public static void removeWaiting(boolean all, String key){
        if (all) {
            waitingMap.clear();
            waitingSort.clear();
        }else {
            waitingMap.remove(key);
            waitingSort.remove(key);
        }
    }

    public static List<CommonData> getDownloadList() {
        return downloadList;
    }

    /**
     * Base folder for every record whose type is not 21; dataCenterDir below is used only for type
     * 21. Both are built from SCTApplication.storageRoot in getInstance.
     */
    private static String ecatalogDir;
    private static String dataCenterDir;
    /**
     * Name of the file being written. resolveFileName sets it with a ".hw" suffix on the HTTP
     * path, while the EDM callbacks overwrite it with the returned result.fileName. disposeFile3
     * relies on whichever value was set last.
     */
    private String fileName = "";
    private String currentDir;//当前的下载文件夹

    /**
     * Created and registered on the first startDownload call, then unregistered and set to null in
     * stop, so at most one receiver is registered at a time.
     */
    private EcatalogNetWorkReciver networkReceiver = null;//网络状态检测

    /**
     * Gates the periodic progress writes and events in downloadStream and updateProgress.
     * Completion, failure and unpack updates are written regardless of this flag.
     */
    private boolean progressEnabled = false;

    /**
     * Synchronized, so concurrent first calls build only one instance. Every call, not just the
     * first, resets paused to false, which lets a caller re-enable start after a stop.
     */
    public static synchronized DownloadManager2 getInstance(Context context) {

        if (instance == null) {
            instance = new DownloadManager2();
            instance.application = (Application) context.getApplicationContext();
            dao = new CommonDataDao(DatabaseManager.getInstance(context.getApplicationContext()));
            ecatalogDir = SCTApplication.storageRoot + "/EBG_PAD/download/eCatalog";
            dataCenterDir = SCTApplication.storageRoot + "/EBG_PAD/download/dataCenter";

        }
        paused = false;
        return instance;
    }

    /**
     * True from stop until the next getInstance call creates a new instance.
     */
    public static boolean isReleased() {
        return instance == null;
    }

    /**
     * Time of the last progress write in downloadStream. Zero means none has happened yet, so the
     * first chunk is always reported.
     */
    private long lastProgressTime = 0L;

    /**
     * Progress hook for EDM transfers. Records with getValueNum9 equal to 1 are skipped. If status
     * is 1 or 4, EdmManager is asked to pause the transfer named by getValueSTR24. The reported
     * count is scaled by getValueSTR3 and added to getValueNum2; for example, 10 plus 3 times
     * "2.0" gives 16.
     */
    protected void updateProgress(CommonData data, int downLoadByteCount) {
        LogUtils2.logError("下载中。。。。。。" + data.toString());
        try {
            if (data.getValueNum9() != 1) {
                if (data.getValueNum3() == 1 || data.getValueNum3() == 4) {
                    EdmManager.pause(data.getValueSTR24());
                }
                // Float.valueOf throws on a null or non-numeric getValueSTR3. The catch below then
                // turns that into downloadFailed2.
                float max = Float.valueOf(data.getValueSTR3());
                int progress = data.getValueNum2() + (int) (downLoadByteCount * max);
                data.setValueNum2(progress);
                // Writes to the database and posts events only while progressEnabled is set, so
                // hidden pages cost no database writes.
                if (progressEnabled && data.getValueNum9() != 1) {
                    if (17 == data.getType()) {
                        dao.updateEcatalogProgress(data, 17);
                    } else {
                        dao.updateDownloadProgress(data);
                    }
                    if (eventBusRegistered) {
                        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                        event.setType(1);
                        event.setCount(max);
                        event.setCurrent(progress);
                        event.setDocId(data.getValueSTR9());
                        event.setUrl(data.getValueSTR2());
                        event.setPageNum(data.getType());
                        EventBus.getDefault().postSticky(event);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.logInfo("ZED  downLoadFile() EXCEPTION " + e.getMessage());
            downloadFailed2(data);
        }
    }

    /**
     * Called only by the EDM callbacks, after they have set fileName to the name the transfer
     * returned. It marks the record 2, persists it, posts event type 2 and hands over to
     * disposeFile3, which works on downloadList index 0.
     */
    private void onDownloadComplete(CommonData data) {
        LogUtils2.logError("下载完成");
        data.setValueNum3(2);
        if (17 == data.getType()) {
            dao.updateEcatalogProgress(data, 17);
        } else {
            dao.updateDownloadProgress(data);
        }
        if (eventBusRegistered) {
            EcatalogDownloadEvent event = new EcatalogDownloadEvent();
            event.setType(2);
            event.setDocId(data.getValueSTR9());
            event.setUrl(data.getValueSTR2());
            event.setPageNum(data.getType());
            EventBus.getDefault().postSticky(event);
        }
        disposeFile3();
    }


    /**
     * Builds the temporary name. When getValueNum8 is 2 it is getValueSTR11 plus ".zip.hw".
     * Otherwise getValueSTR1 gets the getValueSTR4 extension unless it already contains it, so
     * "guide" with "pdf" becomes "guide.pdf.hw", and "guide.pdf" also becomes "guide.pdf.hw".
     */
    private void resolveFileName(CommonData commonData) {
        if (commonData.getValueNum8() == 2){
            fileName = commonData.getValueSTR11() + ".zip" + ".hw";
        }
        else{
            if (commonData.getValueSTR1().contains("." + commonData.getValueSTR4())) {
                fileName = commonData.getValueSTR1() + ".hw";
            } else {
                fileName = commonData.getValueSTR1() + "." + commonData.getValueSTR4() + ".hw";
            }
            // Slashes and backslashes are removed so the name cannot add folder levels below the
            // record's directory. The zip branch above does not pass through these two lines.
            fileName = fileName.replace("/", "");
            fileName = fileName.replace("\\", "");
        }
    }

    /**
     * Joins baseDir, subDir and an optional name, then canonicalizes both ends. It throws
     * IllegalArgumentException unless the result is baseDir itself or lies inside it. For example,
     * base "/s/eCatalog/" with subDir "a/../../x" resolves to "/s/x" and is rejected; an
     * IOException from canonicalization is rethrown the same way.
     */
    private static File resolveDownloadFile(String baseDir, String subDir, String name) {
        File file = name == null ? new File(baseDir + subDir) : new File(baseDir + subDir, name);
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // getCanonicalPath drops the trailing separator that callers pass on baseDir. That is
            // why the base is compared both exactly and with File.separator appended, which also
            // stops "/s/eCatalogX" from matching "/s/eCatalog".
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException("invalid download path: " + filePath);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return file;
    }

    /**
     * Copies the response body into file, chunk by chunk. When the stream ends it renames the
     * file, marks the record 2 and unpacks it. If the stop flag ends the loop first, it records
     * status 1 instead. Failures either resubmit the task or call downloadFailed2.
     */
    protected void downloadStream(HttpURLConnection conn, URL url, File file, CommonData data) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            LogUtils2.logInfo("下载中。。。。。。"+data.getValueNum3()+"&&&&"+data.getValueSTR1());
            is = conn.getInputStream();
            fos = new FileOutputStream(file);

            // The body is read in 100 KB chunks, and each chunk is one loop pass and one progress
            // increment.
            byte[] buffer = new byte[102400];
            int len;
            boolean needEvent = false;
            // read runs before the stop check. When getValueNum9 becomes 1, len therefore still
            // holds a positive count, and the code after the loop takes the paused branch rather
            // than the completed one.
            while ((len = is.read(buffer)) != -1 && data.getValueNum9() != 1) {
                // Statuses 1 and 4 park this worker on the record's monitor until resume calls
                // notifyAll on the same object. wait must run inside synchronized(data), or it
                // throws IllegalMonitorStateException.
                if (data.getValueNum3() == 1 || data.getValueNum3() == 4) {
                    synchronized (data) {
                        try {
                            LogUtils2.logInfo("点击暂停暂停下载");
                            // future.cancel(true) interrupts this wait. The InterruptedException
                            // is only logged, and the chunk already read is still written below.
                            data.wait();
                        } catch (Exception e) {
                            LogUtils2.logError(e.toString());
                        }
                    }
                }
                fos.write(buffer, 0, len);
                // getValueNum2 counts bytes written so far and is compared against getValueSTR3 as
                // the total in the progress event.
                int progress = data.getValueNum2() + len;
                float max = Float.valueOf(data.getValueSTR3());
                data.setValueNum2(progress);
                long nowTime;
                // Throttles progress writes to one per 450 ms. For example, with the last write at
                // 1000, a chunk at 1300 is silent and one at 1460 is reported.
                if (lastProgressTime != 0L) {
                    nowTime = System.currentTimeMillis();
                    if (nowTime - lastProgressTime >= 450) {
                        needEvent = true;
                    }
                } else {
                    needEvent = true;
                }
                if (progressEnabled && needEvent) {
                    // If the stop flag is set, the method returns here without writing a status,
                    // and finally still closes both streams.
                    if (data.getValueNum9() == 1) {
                        return;
                    }
                    lastProgressTime = System.currentTimeMillis();
                    if (17 == data.getType()) {
                        dao.updateEcatalogProgress(data, 17);
                    } else {
                        dao.updateDownloadProgress(data);
                    }
                    if (eventBusRegistered) {
                        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                        event.setType(1);
                        event.setCount(max);
                        event.setCurrent(progress);
                        event.setDocId(data.getValueSTR9());
                        event.setUrl(data.getValueSTR2());
                        event.setPageNum(data.getType());
                        EventBus.getDefault().postSticky(event);
                        needEvent = false;
                    }
                }
            }
            // The streams are closed before the rename. Closing them again in finally is harmless.
            is.close();
            fos.close();
            // len is -1 only when the whole body was read, so only then is the file treated as
            // complete.
            if (len == -1) {
                LogUtils2.logInfo("下载完成");
                currentDir = data.getType() == 21 ? dataCenterDir + File.separator : ecatalogDir + File.separator;
                // Removes the three-character ".hw" suffix, so "guide.pdf.hw" becomes "guide.pdf".
                // It uses the shared fileName and currentDir that downloadByUrl set just before
                // streaming.
                boolean result = new File(currentDir + data.getValueSTR12() + File.separator + data.getValueSTR11(), fileName)
                        .renameTo(new File(currentDir + data.getValueSTR12() + File.separator + data.getValueSTR11(),
                                fileName.substring(0, fileName.length() - 3)));
                // If the rename fails, the record fails, and disposeFile3 never sees a file that
                // still carries its temporary name.
                if (!result) {
                    LogUtils2.logInfo("文件重命名失败");
                    downloadFailed2(data);
                    return;
                }
                data.setValueNum3(2);
                if (17 == data.getType()) {
                    dao.updateEcatalogProgress(data, 17);
                } else {
                    dao.updateDownloadProgress(data);
                }
                if (eventBusRegistered) {
                    EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                    event.setType(2);
                    event.setDocId(data.getValueSTR9());
                    event.setUrl(data.getValueSTR2());
                    event.setPageNum(data.getType());
                    EventBus.getDefault().postSticky(event);
                }
                // Unpacking continues on this worker thread, under the manager's lock.
                disposeFile3();

            } else {//下载被暂停
                // Reached when the stop flag ended the loop. The record is saved as 1 with no
                // event, so resume can restart it later.
                data.setValueNum3(1);
                if (17 == data.getType()) {
                    dao.updateEcatalogProgress(data, 17);
                } else {
                    dao.updateDownloadProgress(data);
                }
            }
        } catch (Exception e) {
            LogUtils2.logInfo("ZED  downLoadFile() EXCEPTION " + e.getMessage());
            // A truncated stream is retried rather than failed. The record moves to the end of
            // downloadList, which leaves it at index 0 when it is the only entry, and a fresh
            // DownloadTask replaces the current future.
            if (e.getMessage().contains("unexpected end of stream")) {
                LogUtils2.logInfo("ZED  downLoadFile() EXCEPTION repeat down");
                downloadList.remove(data);
                downloadList.add(data);
                if (future != null) {
                    future.cancel(true);
                }
                future = DownloadExecutor.getInstance().submit(new DownloadManager2.DownloadTask(data));
            } else {
                downloadFailed2(data);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                LogUtils2.logError(e1.getMessage());
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e1) {
                LogUtils2.logError(e1.getMessage());
            }
        }

    }

    //文件处理   根据后缀之后的内容---解压---更新状态
    public synchronized void disposeFile3() {
        // Works on downloadList index 0, not on a parameter. On the EDM path fileName already
        // names the final file. On the HTTP path the name is rebuilt and its ".hw" is stripped. A
        // rejected path or any other exception marks the record failed.
        if (!downloadList.isEmpty()) {
            final CommonData data = downloadList.get(0);
            currentDir = data.getType() == 21 ? dataCenterDir + File.separator : ecatalogDir + File.separator;
            try {
                File file = null;
                if (!TextUtils.isEmpty(data.getValueSTR23())) {
                    file = resolveDownloadFile(currentDir, data.getValueSTR12() + File.separator + data.getValueSTR11(), fileName);
                } else {
                    resolveFileName(data);
                    file = resolveDownloadFile(currentDir, data.getValueSTR12() + File.separator + data.getValueSTR11(),
                            fileName.substring(0, fileName.length() - 3));
                }
                // Zip records are unpacked into the folder that holds the archive. Any other file
                // goes to ZipUtil.saveBitmap, which writes into currentDir's videoCover folder
                // under getValueSTR11.
                if (data.getValueNum8() == 2 && fileName.contains(".zip")) {
                    int code = ZipUtil.unzip(file.getAbsolutePath(), file.getParent());
                    // A non-zero unzip code is posted as event type code plus 5, so code 1 gives
                    // type 6. The record is still marked 5 below.
                    if (code != 0) {
                        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                        event.setType(code + 5);
                        event.setDocId(data.getValueSTR9());
                        event.setUrl(data.getValueSTR2());
                        event.setPageNum(data.getType());
                        EventBus.getDefault().postSticky(event);
                    }
                }else{
                    ZipUtil.saveBitmap(file.getAbsolutePath(), currentDir + "videoCover", data.getValueSTR11());
                }
                data.setValueNum3(5);//解压缩完成
                if (17 == data.getType()) {
                    dao.updateEcatalogProgress(data, 17);
                } else {
                    dao.updateDownloadProgress(data);
                }
                // startNext2 is called here only when no subscriber is registered.
                if (eventBusRegistered) {
                    EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                    event.setType(4);
                    event.setDocId(data.getValueSTR9());
                    event.setUrl(data.getValueSTR2());
                    event.setPageNum(data.getType());
                    EventBus.getDefault().postSticky(event);
                } else {
                    startNext2();
                }
            } catch (Exception e) {
                LogUtils2.logInfo("ZED  disposeFile() EXCEPTION " + e.getMessage());
                downloadFailed2(data);
            }
        }

    }


    /**
     * It extends Thread but is submitted to DownloadExecutor and runs on a pool thread. The path
     * depends on two fields: an empty getValueSTR23 means HTTP; getValueSTR23 with getValueSTR24
     * resumes an EDM transfer; getValueSTR23 alone starts a new EDM transfer.
     */
    private final class DownloadTask extends Thread {

        private CommonData data;

        private DownloadTask(CommonData data) {
            this.data = data;
        }

        @Override
        public void run() {
            if(!TextUtils.isEmpty(data.getValueSTR23())){
                if (!TextUtils.isEmpty(data.getValueSTR24())){
                    downloadFromEdm();
                }else {
                    downloadByDocId();
                }
            }else {
                downloadByUrl();
            }
        }
       /**
        * Deletes any stale temporary file, then asks EdmManager to download getValueSTR23 into the
        * record's folder. The returned string is stored as getValueSTR24, so a later run of this
        * task takes downloadFromEdm instead. Completion and progress arrive through the callback
        * field.
        */
       private void downloadByDocId(){
           try {
               resolveFileName(data);
               currentDir = data.getType() == 21 ? dataCenterDir + File.separator : ecatalogDir + File.separator;
               File file = resolveDownloadFile(currentDir, data.getValueSTR12() + File.separator + data.getValueSTR11(), fileName);
               if (file.exists()) {
                   boolean result = file.delete();
                   if (!result) {
                       LogUtils2.logError("dir delete failed");
                   }
               }
               final File savefile = resolveDownloadFile(currentDir, data.getValueSTR12() + File.separator + data.getValueSTR11(), null);
               Map<String, String> re = new HashMap<>(15);
               re.put("folderPath", savefile.getAbsolutePath());
               re.put("tokenUrl", AppInstallChecker.getTokenUrl());
               re.put("docId", data.getValueSTR23());
               String url = EdmManager.download(re, callback);
               // An empty return changes nothing here: no status is written and no event is
               // posted.
               if (!TextUtils.isEmpty(url)) {
                   data.setValueSTR24(url);
                   data.setValueNum3(0);
                   // This uses the one-argument updateEcatalogProgress, whatever the record's
                   // type, unlike the rest of the class.
                   dao.updateEcatalogProgress(data);
                   if (eventBusRegistered) {
                       EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                       event.setType(1);
                       event.setCount(Float.valueOf(data.getValueSTR3()));
                       event.setCurrent(0);
                       event.setDocId(data.getValueSTR9());
                       event.setUrl(data.getValueSTR2());
                       event.setPageNum(data.getType());
                       EventBus.getDefault().postSticky(event);
                   }
               }
           } catch (Exception e) {
               downloadFailed2(data);
               // The failure is recorded first, and then this pool thread sleeps 1.5 s before it
               // finishes.
               SystemClock.sleep(1500);
               LogUtils2.logError(e.getMessage());
           }
       }
       /**
        * Resumes the EDM transfer named by getValueSTR24. The anonymous callback behaves like the
        * callback field: success sets fileName and completes, failure fails the record, and
        * progress feeds updateProgress.
        */
       private void downloadFromEdm(){
           EdmManager.resume(data.getValueSTR24(), new EDMCallback() {
               @Override
               public void onSuccess(Object model) {
                   // onDownloaded is a plain helper, not an override. The cast throws
                   // ClassCastException if the model is not an EDMResult.
                   onDownloaded((EDMResult) model);
               }

               public void onDownloaded(EDMResult result) {
                   LogUtils2.logError("down =" + result.toString());
                   fileName = result.fileName;
                   onDownloadComplete(data);
               }

               @Override
               public void onFailure(int code, String message) {
                   LogUtils2.logError("down =" + code + " message=" + message);
                   downloadFailed2(data);
               }

               @Override
               public void onProgress(int progress) {
                   LogUtils2.logError("down =" + progress);
                   updateProgress(data, progress);
               }
           });
       }

        /**
         * Opens an HTTP connection for getValueSTR2, with a cookie, a full-body Range header and a
         * 3 s connect timeout. A 200 or 206 response streams straight into the temporary file.
         * Listed 3xx codes are followed by hand for one hop. Every other outcome, including any
         * exception, ends in downloadFailed2.
         */
        private void downloadByUrl(){
            try {
                String urlString;
                // Decodes the stored URL and then re-encodes only its spaces. "a%20b.pdf" becomes
                // "a b.pdf" and then "a%20b.pdf" again, and a "+" also ends up as %20.
                urlString = URLDecoder.decode(data.getValueSTR2());
                urlString = urlString.replaceAll(" ", "%20");
                String fileString;
                // When the path contains "/maketing_ebg/" and both getValueSTR21 and getValueSTR22
                // are non-empty and not the text "null", the request goes to the fixed servlet URL
                // with getValueSTR21 as the down parameter. The same test is repeated three more
                // times below, and all four copies must stay identical.
                if (urlString.contains("/maketing_ebg/")&& data.getValueSTR21() != null && ! data.getValueSTR21().isEmpty() && ! "null".equals(data.getValueSTR21()) && data.getValueSTR22() != null && ! data.getValueSTR22().isEmpty() && ! "null".equals(data.getValueSTR22())){
                    fileString = "https://app.example/unistar/ebgapp/sp/servlet/app/download?dlType=maket&down="+data.getValueSTR21();
                }
                else{
                    fileString = urlString;
                }

                LogUtils2.logInfo("HttpsUtils -- url urlString = "+urlString);
                LogUtils2.logInfo("HttpsUtils -- url fileString = "+fileString);
                URL url = new URL(fileString);

                HttpURLConnection conn;
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Cookie", AppInstallChecker.getCookie2());
                // "bytes=0-" asks for the whole body, which is why both 200 and 206 count as
                // success.
                conn.setRequestProperty("Range", "bytes=0-");
                conn.setRequestProperty("Accept", "*/*");
                conn.setInstanceFollowRedirects(true);
                if (urlString.contains("/maketing_ebg/") && data.getValueSTR21() != null && ! data.getValueSTR21().isEmpty() && ! "null".equals(data.getValueSTR21()) && data.getValueSTR22() != null && ! data.getValueSTR22().isEmpty() && ! "null".equals(data.getValueSTR22())){
                    LogUtils2.logInfo("HttpsUtils download token added");
                    // The token header is sent only on the servlet route chosen above.
                    conn.addRequestProperty("X-MMCSP-TOKEN",data.getValueSTR22());
                }
                conn.addRequestProperty("Accept-Charset", "UTF-8;");
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36");
                //设置连接超时为3秒
                conn.setConnectTimeout(3000);
                // getResponseCode sends the request; later calls return the same cached status.
                LogUtils2.logInfo("HttpsUtils -- url conn.getResponseCode() = " + conn.getResponseCode());
                // On the servlet route, a JSON UTF-8 Content-Type means the body is not the file,
                // so the download is failed instead of saving that reply.
                if (urlString.contains("/maketing_ebg/")&& data.getValueSTR21() != null && ! data.getValueSTR21().isEmpty() && ! "null".equals(data.getValueSTR21()) && data.getValueSTR22() != null && ! data.getValueSTR22().isEmpty() && ! "null".equals(data.getValueSTR22())) {
                    List contentList = conn.getHeaderFields().get("Content-Type");
                    if (contentList != null) {
                        String strContents = contentList.toString();
                        if (strContents.contains("application/json") && strContents.contains("charset=UTF-8")) {
                            LogUtils2.logInfo(" csc strContents 01 = " + strContents);
                            throw new IllegalArgumentException("404 path: " + data.getValueSTR2());
                        }
                    }
                }
                if (conn.getResponseCode() == 200 || conn.getResponseCode() == 206) {
                    data.setValueNum3(0);
                    resolveFileName(data);
                    currentDir = data.getType() == 21 ? dataCenterDir + File.separator : ecatalogDir + File.separator;
                    File file = resolveDownloadFile(currentDir, data.getValueSTR12() + File.separator + data.getValueSTR11(), fileName);
                    // The file is recreated empty. Failures are only logged, because the
                    // FileOutputStream in downloadStream creates or truncates it anyway;
                    // startDownload has already made the folders.
                    if (!file.exists()) {
                        boolean newFile = file.createNewFile();
                        if (!newFile) {
                            LogUtils2.logInfo("创建文件失败");
                        }
                    } else {
                        boolean delete = file.delete();
                        if (delete) {
                            boolean newFile = file.createNewFile();
                            if (!newFile) {
                                LogUtils2.logInfo("创建文件失败");
                            }
                        } else {
                            LogUtils2.logInfo("创建文件失败");
                        }
                    }
                    // An initial progress event at 0 is posted before any bytes arrive.
                    if (eventBusRegistered) {
                        EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                        event.setType(1);
                        event.setCount(Float.valueOf(data.getValueSTR3()));
                        event.setCurrent(0);
                        event.setDocId(data.getValueSTR9());
                        event.setUrl(data.getValueSTR2());
                        event.setPageNum(data.getType());
                        EventBus.getDefault().postSticky(event);
                    }
                    downloadStream(conn, url, file, data);
                } else if (conn.getResponseCode() == 301 || conn.getResponseCode() == 302
                        || conn.getResponseCode() == 303 || conn.getResponseCode() == 307
                        || conn.getResponseCode() == 305) {
                    // HttpURLConnection does not follow redirects that switch between http and
                    // https, so such responses reach this branch. Only this one hop is followed; a
                    // second 3xx falls into the failing else below.
                    String location = conn.getHeaderField("Location");
                    // A missing Location header makes new URL throw, and the catch then fails the
                    // download.
                    URL newUrl = new URL(location);
                    // The host check is case-insensitive. Cookie and token go to the redirect
                    // target only when its host equals the original one.
                    boolean sameHost = url.getHost().equalsIgnoreCase(newUrl.getHost());
                    HttpURLConnection newConn;
                    newConn = (HttpURLConnection) newUrl.openConnection();
                    if (sameHost) {
                        newConn.setRequestProperty("Cookie", AppInstallChecker.getCookie2());
                    }
                    newConn.setRequestProperty("Range", "bytes=0-");
                    newConn.setRequestProperty("Accept", "*/*");
                    newConn.setInstanceFollowRedirects(true);
                    if (sameHost && urlString.contains("/maketing_ebg/") && data.getValueSTR21() != null && ! data.getValueSTR21().isEmpty() && ! "null".equals(data.getValueSTR21()) && data.getValueSTR22() != null && ! data.getValueSTR22().isEmpty() && ! "null".equals(data.getValueSTR22())){
                        LogUtils2.logInfo("HttpsUtils download token added");
                        newConn.addRequestProperty("X-MMCSP-TOKEN",data.getValueSTR22());
                    }
                    newConn.addRequestProperty("Accept-Charset", "UTF-8;");
                    newConn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36");
                    //设置连接超时为3秒
                    newConn.setConnectTimeout(3000);
                    if (urlString.contains("/maketing_ebg/")&& data.getValueSTR21() != null && ! data.getValueSTR21().isEmpty() && ! "null".equals(data.getValueSTR21()) && data.getValueSTR22() != null && ! data.getValueSTR22().isEmpty() && ! "null".equals(data.getValueSTR22())) {
                        List contentList = newConn.getHeaderFields().get("Content-Type");
                        if (contentList != null) {
                            String strContents = contentList.toString();
                            if (strContents.contains("application/json") && strContents.contains("charset=UTF-8")) {
                                LogUtils2.logInfo(" csc strContents 01 = " + strContents);
                                throw new IllegalArgumentException("404 path: " + data.getValueSTR2());
                            }
                        }
                    }
                    // This success handling repeats the direct branch above against the redirected
                    // connection.
                    if (newConn.getResponseCode() == 200 || newConn.getResponseCode() == 206) {
                        data.setValueNum3(0);
                        resolveFileName(data);
                        currentDir = data.getType() == 21 ? dataCenterDir + File.separator : ecatalogDir + File.separator;
                        File file = resolveDownloadFile(currentDir, data.getValueSTR12() + File.separator + data.getValueSTR11(), fileName);
                        if (!file.exists()) {
                            boolean newFile = file.createNewFile();
                            if (!newFile) {
                                LogUtils2.logInfo("创建文件失败");
                            }
                        } else {
                            boolean delete = file.delete();
                            if (delete) {
                                boolean newFile = file.createNewFile();
                                if (!newFile) {
                                    LogUtils2.logInfo("创建文件失败");
                                }
                            } else {
                                LogUtils2.logInfo("创建文件失败");
                            }
                        }
                        if (eventBusRegistered) {
                            EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                            event.setType(1);
                            event.setCount(Float.valueOf(data.getValueSTR3()));
                            event.setCurrent(0);
                            event.setDocId(data.getValueSTR9());
                            event.setUrl(data.getValueSTR2());
                            event.setPageNum(data.getType());
                            EventBus.getDefault().postSticky(event);
                        }
                        downloadStream(newConn, url, file, data);
                    } else {
                        LogUtils2.logInfo("ZED  downLoadFile() Connect Failed ");
                        throw new IllegalArgumentException("404 path: " + data.getValueSTR2());
                    }
                } else {
                    // Any status outside 200, 206 and the listed redirects is reported through the
                    // same exception, whatever the real code.
                    throw new IllegalArgumentException("404 path: " + data.getValueSTR2());
                }
            }catch (Exception e) {
                downloadFailed2(data);
                SystemClock.sleep(1500);
                LogUtils2.logError(e.getMessage());
            }
        }
        /**
         * Built once per task, so it always refers to this task's data. downloadByDocId passes it
         * to EdmManager.download.
         */
        private EDMCallback callback = new EDMCallback() {

            @Override
            public void onSuccess(Object model) {
                onDownloaded((EDMResult) model);
            }

            public void onDownloaded(EDMResult result) {
                LogUtils2.logError("down =" + result.toString());
                fileName = result.fileName;
                onDownloadComplete(data);
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils2.logError("down =" + code + " message=" + message);
                downloadFailed2(data);
            }

            @Override
            public void onProgress(int progress) {
                LogUtils2.logError("down =" + progress);
                updateProgress(data, progress);
            }
        };

    }

    /**
     * Deduplicates by getValueSTR9. A record that is already active returns at once, even when
     * startNow is set. A record that is already waiting is not added twice, but start still runs
     * when startNow is set. The inner lock on waitingMap is taken after the manager's own lock.
     */
    public synchronized void addToWaitingList(CommonData data, boolean startNow) {
        LogUtils2.logInfo(data.getValueSTR1() + "###add2WaitingList");
        synchronized (waitingMap) {
            String key = data.getValueSTR9();
            if (!waitingMap.containsKey(key)) {
                if (downloadList.size() > 0 && downloadList.get(0).getValueSTR9().equals(key)) {
                    LogUtils2.logError("已存在于下载队列中" + data.getValueSTR1());
                    return;
                }
                waitingSort.add(key);
                waitingMap.put(key, data);
            } else {
                LogUtils2.logError(data.getValueSTR1() + "已在队列中");
            }
            if (startNow) {
                start(data);
            }
        }
    }

    /**
     * 下载 CommonData
     */
    public synchronized void startDownload(final CommonData data, final int pageNum) {
        // Creates the network receiver on the first call and registers it with the application
        // context, passing the shared downloadList.
        if (networkReceiver == null) {
            networkReceiver = new EcatalogNetWorkReciver(this,downloadList);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            application.registerReceiver(networkReceiver, intentFilter);
        }
        currentDir = data.getType() == 21 ? dataCenterDir + File.separator : ecatalogDir + File.separator;
        File file;
        try {
            // A rejected folder path is only logged, and the request is dropped without touching
            // dao or the queue.
            file = resolveDownloadFile(currentDir, data.getValueSTR12() + File.separator + data.getValueSTR11(), null);
        } catch (IllegalArgumentException e) {
            LogUtils2.logError(e.getMessage());
            return;
        }
        if (!file.exists()) {
            // mkdirs failures are only logged; a missing folder later surfaces as a failed
            // download.
            boolean isCreated = file.mkdirs();
            if (!isCreated) {
                LogUtils2.logInfo("创建文件夹失败");
            }
        }
        // disposeFile3 writes non-zip covers here, so the folder is prepared before any task runs.
        File videoCoverDir = new File(currentDir + "videoCover");
        if (!videoCoverDir.exists()) {
            boolean isCreated = videoCoverDir.mkdirs();
            if (!isCreated) {
                LogUtils2.logInfo("创建文件夹失败");
            }
        }

        // The lookup is by getValueSTR9. Page 17 searches the ecatalog table with pageNum, and
        // every other page uses findOneDownloadById.
        CommonData dbData = 17 == pageNum ? dao.findOneEcatalogById(data.getValueSTR9(), pageNum) : dao.findOneDownloadById(data.getValueSTR9());
        // A new record is reset, stamped with status 3 and type pageNum, inserted, queued and
        // started at once.
        if (dbData == null) {
            data.setValueNum2(0);
            data.setValueNum3(3);
            data.setValueNum5(0);
            data.setValueNum9(0);
            data.setIsChecked(0);
            data.setType(pageNum);
            dao.insert(data);
            addToWaitingList(data, true);
        } else {
            // A known record is reset and queued without starting, unless its in-memory status is
            // 0, in which case the call does nothing.
            if (data.getValueNum3() != 0) {
                data.setValueNum2(0);
                data.setValueNum5(0);
                data.setValueNum9(0);
                if (17 == pageNum) {
                    dao.updateEcatalogProgress(data, 17);
                } else {
                    dao.updateDownloadProgress(data);
                }
                addToWaitingList(data, false);
            }
        }
    }

    /**
     * Does nothing while paused. With an empty downloadList the record leaves the waiting
     * collections, is reset to status 0, persisted, made active and submitted. Otherwise it
     * replaces the active record only when that record's status is 1 or 4, and is left waiting in
     * any other case.
     */
    public synchronized void start(CommonData data) {
        if (paused)
            return;
        if (downloadList.size() > 0) {// 当线程池里面不为空的时候，不需要放进等待列表的list里面了，
            LogUtils2.logInfo("start 下载队列中有任务");
            CommonData task = downloadList.get(0);
            final int taskDownloadStatus = task.getValueNum3();
            if (taskDownloadStatus == 1 || taskDownloadStatus == 4) {
                restartTask(data, task);
            } else {
                LogUtils2.logInfo("start 下载队列中任务任务正在下载中");
            }
        } else {//下载队列中没有任务
            waitingSort.remove(data.getValueSTR9());
            waitingMap.remove(data.getValueSTR9());
            LogUtils2.logInfo("start 下载队列为空");
            data.setValueNum2(0);
            data.setValueNum3(0);
            data.setValueNum5(0);
            data.setValueNum9(0);
            if ((data.getType()) == 17) {
                dao.updateEcatalogProgress(data, 17); //把下载信息存数据库
            } else {
                dao.updateDownloadProgress(data);
            }
            downloadList.add(data);
            // The previous task is cancelled before the new submit, so its thread is interrupted
            // and stops touching shared fields.
            if (future != null)
                future.cancel(true);
            future = DownloadExecutor.getInstance().submit(new DownloadTask(data));
            return;
        }
    }

    /**
     * 当任务被暂停，或者下载失败的时候需要重新启动
     *
     * @param dataCurrent   当前处于等待列表的队列信息
     * @param dataDownloads 当前下载列表中的下载任务
     */
    private void restartTask(CommonData dataCurrent, CommonData dataDownloads) {
        // Does nothing unless a task has been submitted. An old record with status 1 gets the stop
        // flag so its read loop exits, and any other status has the flag cleared. The old record
        // is removed and persisted, and then dataCurrent takes its place.
        LogUtils2.logInfo("start (暂停或者失败)下载队列中任务任务状态为：" + dataDownloads.getValueNum3());
        if (future != null) {
            if (dataDownloads.getValueNum3() == 1) {
                dataDownloads.setValueNum5(0);
                dataDownloads.setValueNum9(1);
            } else {
                dataDownloads.setValueNum9(0);
            }
            downloadList.remove(0);
            if ((dataCurrent.getType()) == 17) {
                dao.updateEcatalogProgress(dataDownloads, 17); //把下载信息存数据库
            } else {
                dao.updateDownloadProgress(dataDownloads);
            }
            // Future.cancel returns false once the task has finished. In that case dataCurrent
            // stays in the waiting collections, and the old record is already gone from
            // downloadList.
            boolean success = future.cancel(true);
            if (success) {
                dataCurrent.setValueNum2(0);
                dataCurrent.setValueNum3(0);
                dataCurrent.setValueNum5(0);
                dataCurrent.setValueNum9(0);
                waitingSort.remove(dataCurrent.getValueSTR9());
                waitingMap.remove(dataCurrent.getValueSTR9());
                if ((dataCurrent.getType()) == 17) {
                    dao.updateEcatalogProgress(dataCurrent, 17); //把下载信息存数据库
                } else {
                    dao.updateDownloadProgress(dataCurrent);
                }
                downloadList.add(dataCurrent);
                future = DownloadExecutor.getInstance().submit(new DownloadTask(dataCurrent));
            }
        }
    }

    /**
     * Retires the active record first, turning status 2 into 5 before removing it. It then picks
     * the first waiting key whose record is not 1. For example, with [A, B] where A is 1 and B is
     * 3, B starts and A stays queued. If every waiting record is 1, nothing starts.
     */
    public synchronized void startNext2() {
        if (!ListUtils.isEmpty(downloadList)) {
            CommonData remove = downloadList.get(0);
            if (2 == remove.getValueNum3()) {
                remove.setValueNum3(5);
                if (remove.getType() == 17) {
                    dao.updateEcatalogProgress(remove, 17);
                } else {
                    dao.updateDownloadProgress(remove);
                    LogUtils2.logError("mk,startNext");
                }
            }
            downloadList.remove(remove);
        }

        LogUtils2.logError("ZEDZED+++startNext()");
        // When offline or paused, the active record is still retired but nothing new is launched.
        if (!NetworkUtils.isNetworkConnected(application) || paused) {
            return;
        }

        if (waitingSort.size() > 0) {
            LogUtils2.logError("ZED+++startNext()+等待队列不为空" + "+waitingSort.size()=" + waitingSort.size());
            String nextKey = "";
            for (int i = 0; i < waitingSort.size(); i++) {
                // waitingMap.get returns null for a key missing from the map, which would throw
                // here; this is why the two waiting collections must match.
                if (1 != waitingMap.get(waitingSort.get(i)).getValueNum3()) {
                    nextKey = waitingSort.get(i);
                    break;
                }
            }
            if (!TextUtils.isEmpty(nextKey)) {
                LogUtils2.logError("ZED+++startNext()+" + "key=" + nextKey);
                if (waitingMap.containsKey(nextKey)) {
                    if (downloadList.size() > 0)
                        downloadList.remove(0);
                    CommonData nextData = waitingMap.get(nextKey);
                    // The chosen record leaves both waiting collections before it is submitted, so
                    // it cannot be chosen twice.
                    waitingSort.remove(nextKey);
                    waitingMap.remove(nextKey);
                    if (future != null) {
                        LogUtils2.logError("取消当前线程，开启下一个任务线程");
                        future.cancel(true);
                        future = null;
                        nextData.setValueNum2(0);
                        nextData.setValueNum3(0);
                        nextData.setValueNum9(0);
                        downloadList.add(nextData);
                        future = DownloadExecutor.getInstance().submit(new DownloadTask(nextData));
                    } else {
                        nextData.setValueNum2(0);
                        nextData.setValueNum3(0);
                        nextData.setValueNum5(0);
                        nextData.setValueNum9(0);
                        downloadList.add(nextData);
                        future = DownloadExecutor.getInstance().submit(new DownloadTask(nextData));
                    }
                } else {
                    LogUtils2.logError("等待队列中不包含key");
                }
            }
            return;
        }
        LogUtils2.logError("等待队列为空,关闭线程池");
    }

    /**
     * Marks the active record 1 and persists it. Offline, the list is cleared and the executor is
     * shut down at once. Online, isAll hands the record to pauseAndNext, which starts the next
     * waiting record if there is one. Otherwise cancelIfWaitingEmpty runs, and the read loop parks
     * on the record until resume wakes it.
     */
    public synchronized void pause2(boolean isAll) {
        LogUtils2.logInfo("pause()" + "+downloadList.size()=" + downloadList.size());
        if (downloadList.size() > 0) {
            CommonData data = downloadList.get(0);
            data.setValueNum3(1);
            if (data.getType() == 17) {
                dao.updateEcatalogProgress(data, 17);
            } else {
                dao.updateDownloadProgress(data);
            }
            if (!NetworkUtils.isNetworkConnected(application)) {
                downloadList.clear();
                // shutdownNow interrupts the running worker, and the interruption ends any wait
                // inside downloadStream.
                DownloadExecutor.getExecutor().shutdownNow();
            } else {
                if (isAll) {
                    pauseAndNext(data);
                } else {
                    cancelIfWaitingEmpty(data);
                }
            }
        }
    }

    /**
     * Acts only when nothing is waiting and the record's status is 4. It then clears the list,
     * sets the stop flag, cancels the task and shuts down the executor.
     */
    private void cancelIfWaitingEmpty(CommonData data) {
        if (waitingSort.size() < 1) {
            if (data.getValueNum3() == 4) {
                downloadList.clear();
                if (future != null) {
                    data.setValueNum9(1);
                    future.cancel(true);
                }
                DownloadExecutor.getExecutor().shutdownNow();
            }
        }
    }

    /**
     * Marks the given record 4, sets getValueNum5 to 1, resets progress and persists it. The
     * record at index 0, which need not be the same object, then goes through markPaused. Offline,
     * the queue is then cleared and the executor stopped; online, pauseAndNext either moves on to
     * a waiting record or shuts the executor down.
     */
    public synchronized void downloadFailed2(CommonData data) {

        LogUtils2.logInfo("downloadFailed()&&&&&&&&&" + "downloadList.size()=" + downloadList.size());
        data.setValueNum5(1);
        data.setValueNum3(4);
        data.setValueNum2(0);
        if (data.getType() == 17) {
            dao.updateEcatalogProgress(data, 17);
        } else {
            dao.updateDownloadProgress(data);
            LogUtils2.logError("mk,downloadFailed");
        }

        if (downloadList.size() > 0) {
            CommonData setSTatus = downloadList.get(0);
            markPaused(setSTatus);
            if (!NetworkUtils.isNetworkConnected(application)) {
                downloadList.clear();
                DownloadExecutor.getExecutor().shutdownNow();
            } else {
                pauseAndNext(setSTatus);
            }
        }
    }

    /**
     * With an empty waiting list it stops everything, but only for status 4. With records waiting,
     * a status of 1 or 4 sets the stop flag and advances through startNext2, which retires this
     * record.
     */
    private void pauseAndNext(CommonData data) {
        if (waitingSort.size() < 1) {
            if (data.getValueNum3() == 4) {
                downloadList.clear();
                if (future != null) {
                    data.setValueNum9(1);
                    future.cancel(true);
                }
                DownloadExecutor.getExecutor().shutdownNow();
            }
        } else {
            if(data.getValueNum3() == 1 || data.getValueNum3() == 4) {
                data.setValueNum9(1);
                LogUtils2.logError("pausePool()--->>startNext()");
                startNext2();
            }
        }
    }

    /**
     * Records already at 2 are left alone, so a fully downloaded file awaiting unpacking is not
     * reset. Every other status becomes 4 with zero progress, and event type 3 is posted.
     */
    private void markPaused(CommonData data) {
        if (data.getValueNum3() != 2) {
            data.setValueNum3(4);
            data.setValueNum2(0);
            if (data.getType() == 17) {
                dao.updateEcatalogProgress(data, 17);
            } else {
                dao.updateDownloadProgress(data);
                LogUtils2.logError("mk,pauseFinish");
            }
            if (eventBusRegistered) {
                EcatalogDownloadEvent event = new EcatalogDownloadEvent();
                event.setType(3);
                event.setDocId(data.getValueSTR9());
                event.setUrl(data.getValueSTR2());
                event.setPageNum(data.getType());
                EventBus.getDefault().postSticky(event);
            }
        }
    }

    /**
     * Writes the static flag, so the value outlives the instance that stop releases next.
     */
    private static void setPaused(boolean paused) {
        DownloadManager2.paused = paused;
    }

    /**
     * 全部停止按钮操作
     */
    public synchronized void stop(boolean deleteFile) {
        // Stops everything and tears the manager down. The active record gets the stop flag and
        // status 1 unless it is already 2 or 5; it is persisted, with deleteFile passed through
        // for non-17 types, and the pool is shut down. Afterwards the receiver, the singleton, the
        // future and both waiting collections are cleared.
        setPaused(true);
        if (downloadList.size() > 0) {
            CommonData data = downloadList.get(0);
            if (data.getValueNum3() != 2 && data.getValueNum3() != 5) {
                data.setValueNum9(1);
                data.setValueNum3(1);
                if (17 == data.getType()) {
                    dao.updateEcatalogProgress(data, 17);
                } else {
                    dao.updateDownloadProgress(data, deleteFile);
                }
                ExecutorService pool = DownloadExecutor.getExecutor();
                if(pool != null)
                    pool.shutdownNow();
            }
            // The active record is removed even when it was already 2 or 5 and so was not
            // re-marked above.
            downloadList.remove(0);
        }
        if (networkReceiver != null) {
            application.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        releaseInstance();
        future = null;
        waitingMap.clear();
        waitingSort.clear();
    }

    private static void releaseInstance() {
        instance = null;
    }

    /**
     * Removes the active record and sets its stop flag and status 1 in memory only; nothing is
     * written to dao here. The running task is cancelled. If nothing is left the pool is shut
     * down; otherwise startNext2 launches the first waiting record that is not paused.
     */
    public synchronized void dropTask2() {
        if (!downloadList.isEmpty()) {
            LogUtils2.logInfo("dropTask==》删除文件移除任务");
            CommonData first = downloadList.get(0);
            downloadList.remove(0);
            first.setValueNum9(1);
            first.setValueNum3(1);
            if (future != null) {
                future.cancel(true);
                future = null;
            }

            if (waitingSort.isEmpty() && downloadList.isEmpty()) {
                ExecutorService pool = DownloadExecutor.getExecutor();
                if(pool != null)
                    pool.shutdownNow();
            } else {
                if (!waitingSort.isEmpty()) {
                    LogUtils2.logError("dropTask()--->>startNext()");
                    startNext2();
                }
            }
        }
    }


    /**
     * Chooses by the state of downloadList. An empty list re-queues and starts data. A failed
     * head, meaning getValueNum5 is 1, is replaced through startDownload. A paused head with the
     * same key is woken or restarted. Any other head is cancelled to make room, or the call falls
     * back to startDownload.
     */
    public synchronized void resume(CommonData data) {
        if (downloadList.size() < 1) {//下载队列为空，重新开始
            LogUtils2.logInfo("zed resume  下载队列为空");
            waitingSort.remove(data.getValueSTR9());
            waitingMap.remove(data.getValueSTR9());
            addToWaitingList(data, true);
        } else {//下载队列不为空
            String key = data.getValueSTR9();
            CommonData first = downloadList.get(0);
            if (first.getValueNum5() == 1) {//下载队列的第一个任务失败，重新开始
                LogUtils2.logInfo("zed resume  重启失败任务");
                if (first.getValueSTR9().equals(key)){
                    LogUtils2.logInfo("zed resolveLoadException  移除下载列表中下载任务");
                    downloadList.remove(0);
                }
                // Status 3 is not 0, so when dao already holds the record, startDownload takes its
                // existing-record branch and queues data without starting it.
                data.setValueNum3(3);
                data.setValueNum5(0);
                data.setValueNum9(0);
                if (data.getType() == 17) {
                    dao.updateEcatalogProgress(data, 17);
                } else {
                    dao.updateDownloadProgress(data);
                }
                try {
                    startDownload(data, data.getType());
                } catch (Exception e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            }
            else if (first.getValueSTR9().equals(key) && first.getValueNum3() == 1) {//下载队列的第一个任务暂停了，重新开始
                LogUtils2.logInfo("zed resume  重启暂停任务");
                first.setValueNum3(0);
                first.setValueNum9(0);
                if (data.getType() == 17) {
                    dao.updateEcatalogProgress(data, 17);
                } else {
                    dao.updateDownloadProgress(data);
                }
                // An EDM record cannot be woken by notify. The task is cancelled and re-queued,
                // and because getValueSTR24 is still set, the new task resumes the transfer.
                if (!TextUtils.isEmpty(first.getValueSTR23())){
                    if(future != null){
                        future.cancel(true);
                    }
                    downloadList.remove(0);
                    addToWaitingList(data,true);
                }
                else{
                    // This wakes the worker parked in downloadStream's wait on this same object,
                    // and it carries on reading the same stream.
                    synchronized (first) {
                        first.notifyAll();
                    }
                }
            } else {
                LogUtils2.logInfo("zed resume  其他情况+status=" + data.getValueNum3());
                // When the head is another record that is not running, it is flagged and removed.
                // data starts only if cancelling the old task succeeds, and nothing happens when
                // future is null.
                if (first.getValueNum3() != 0) {//停止了
                    if (future != null) {
                        first.setValueNum9(1);
                        downloadList.remove(0);
                        boolean success = future.cancel(true);
                        if (success) {
                            addToWaitingList(data, true);
                        }
                    }
                } else {
                    startDownload(data, data.getType());
                }
            }
        }
    }

    /*
    获取下载的状态
     */
    public int getDownloadState(String key) {
        // Looks only at findOneDownloadById, so records kept in the page-17 ecatalog table are not
        // found here. The starting value 2 is overwritten on every branch.
        int state = 2;
        CommonData data = dao.findOneDownloadById(key);
        if (data == null) {//未下载 || 未开始下载
            state = 0;
        } else {
            if (data.getValueNum3() == 5 || data.getValueNum3() == 2) {//解压完成
                state = 1;
            } else {//下载中
                state = 2;
            }
        }
        return state;
    }

    /**
     * Takes effect from the next chunk or progress callback.
     */
    public void setProgressEnabled(boolean enabled) {
        this.progressEnabled = enabled;
    }

    /**
     * A single flag, not tracked per subscriber. Unregistering any subscriber clears it even if
     * others stay registered, which stops every event this class posts.
     */
    private boolean eventBusRegistered = false;

    public void register2(Object subscriber) {
        // EventBus throws when the same subscriber registers twice, so the check lets repeated
        // calls pass quietly.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
        eventBusRegistered = true;
    }

    public void unregister2(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
        eventBusRegistered = false;
    }

    /**
     * True while no manager exists, so callers can stop downloads without creating one.
     */
    public static boolean isIdle() {
        // Stays true from stop until a getInstance call creates the next instance.
        return isReleased();
    }

    /**
     * The download being processed, at index 0.
     */
    public static List<CommonData> getTaskQueue() {
        // Returns the static list itself, so the caller sees index 0 change as downloads advance.
        return getDownloadList();
    }

    /**
     * The waiting downloads by doc id.
     */
    public static Map<String, CommonData> getTaskMap() {
        // Returns the live static map, not a snapshot.
        return getWaitingMap();
    }

    /**
     * Forwards to removeWaiting and leaves the active download and the dao untouched.
     */
    public static void removeTask(boolean all, String key) {
        removeWaiting(all, key);
    }

    /**
     * Registers an EventBus subscriber for the download events.
     */
    public void addListener(Object subscriber) {
        register2(subscriber);
    }

    /**
     * Clears the shared event flag even if other subscribers remain.
     */
    public void removeListener(Object subscriber) {
        unregister2(subscriber);
    }

    /**
     * 0 not downloaded, 1 downloaded, 2 downloading (see getDownloadState).
     */
    public int isDownloaded(String docId) {
        return getDownloadState(docId);
    }

    /**
     * Same as startDownload, so pageNum picks the dao table and becomes the record's type when it
     * is inserted.
     */
    public void addDownload(CommonData data, int pageNum) {
        startDownload(data, pageNum);
    }

    /**
     * Another name for startDownload, taking the same arguments.
     */
    public void addTask(CommonData data, int pageNum) {
        startDownload(data, pageNum);
    }

    /**
     * Forwards to pause2. Only the record at downloadList index 0 is affected.
     */
    public void pause(boolean isAll) {
        pause2(isAll);
    }

    /**
     * Identical to pause; both forward to pause2 with the same flag.
     */
    public void pauseCurrent(boolean isAll) {
        pause2(isAll);
    }

    /**
     * Continues a paused or failed download.
     */
    public void resumeDownload(CommonData data) {
        resume(data);
    }

    /**
     * Forwards to resume, so it only restarts and never pauses, despite the name.
     */
    public void toggleTask(CommonData data) {
        resume(data);
    }

    /**
     * Starts a waiting download now when the current one is paused or has failed.
     */
    public void resumeTask(CommonData data) {
        // Goes through start, so it does nothing while paused or while the active record is
        // neither 1 nor 4.
        start(data);
    }

    /**
     * Takes a waiting download out of the queue and marks it paused.
     */
    public synchronized void stopWaiting(CommonData data) {
        // The record leaves the waiting collections before its status changes, so startNext2 can
        // no longer pick it.
        removeWaiting(false, data.getValueSTR9());
        data.setValueNum3(1);
        if (17 == data.getType()) {
            dao.updateEcatalogProgress(data, 17);
        } else {
            dao.updateDownloadProgress(data);
        }
    }

    /**
     * Retires the record at index 0 before choosing the next one, so it should be called only once
     * that record is done.
     */
    public void startNext() {
        startNext2();
    }

    /**
     * Moves on to the next waiting download once the current one has been unpacked.
     */
    public void refreshDownloads() {
        // Same as startNext, and it carries the same requirement about index 0.
        startNext2();
    }

    /**
     * Drops the current download and starts the next waiting one.
     */
    public void stopCurrent() {
        dropTask2();
    }

    /**
     * Stops every download when running is false.
     */
    public void setRunning(boolean running) {
        // A true value does nothing; nothing here restarts downloads after a stop.
        if (!running) {
            stop(false);
        }
    }

    /**
     * Forwards to setRunning, so false stops everything without deleting files and true does
     * nothing.
     */
    public void setActive(boolean active) {
        setRunning(active);
    }

    /**
     * Progress is written and posted only while a page shows it.
     */
    public void setPageVisible(boolean visible) {
        // Only the throttled progress writes depend on this; completion and failure are still
        // recorded.
        setProgressEnabled(visible);
    }

    /**
     * Same effect as setPageVisible.
     */
    public void setNeedRefresh(boolean refresh) {
        setProgressEnabled(refresh);
    }

    /**
     * Same effect as setPageVisible.
     */
    public void setReload(boolean reload) {
        setProgressEnabled(reload);
    }

}
