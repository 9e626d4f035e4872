/*
 * Downloads one file described by a CommonData record into a folder under the app storage root.
 * When the record carries a document id (STR23) it goes through EdmManager; otherwise it streams
 * an HTTP response from the URL in STR2. Progress, completion and failure go to the listener and,
 * as Message objects with what codes 1, 2, 3, 5 and 6, to the record's handler. run holds the
 * TaskStateGuard lock for the whole download, and the write loop calls waitWhileRunning before
 * each chunk. Files are written with a ".hw" suffix that a rename removes on success, and failures
 * set ValueNum5 to 1 and call start again.
 */
package com.huawei.hwebgappstorepad.model.core.download;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.EdmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import okhttp3.Response;

/**
 * All download state lives in the CommonData record rather than in fields: ValueNum4 status,
 * ValueNum2 bytes done, ValueNum1 and STR5 total size, STR8/STR9 speed samples, ValueNum9 stop
 * flag, STR24 the EDM handle.
 */
public class DownloadTask3 implements DownloadTask2 {
    private CommonData data;
    /**
     * The guard owns the lock, and condition is made from that same lock, so waits and signals on
     * it pair with the lock that run holds.
     */
    private TaskStateGuard scheduler;
    private Lock lock;
    private Condition condition;

    /**
     * Read once when the class loads, so later changes to storageRoot do not move this folder.
     */
    private static final String DOWNLOAD_DIR = SCTApplication.storageRoot
            + "/EBG_PAD/download";

    /**
     * Routes EDM events to onComplete, onError and onProgress3, always with this task's record.
     */
    private EDMCallback edmCallback = new EDMCallback() {
        @Override
        public void onSuccess(Object object) {
            // Assumes EDM passes an EDMResult; any other type throws ClassCastException inside the
            // callback.
            EDMResult result = (EDMResult) object;
            LogUtils2.logError("down =" + result.toString());
            DownloadTask3.this.onComplete(data);
        }

        @Override
        public void onFailure(int errorCode, String message) {
            LogUtils2.logError("down =" + errorCode + " message=" + message);
            DownloadTask3.this.onError(data);
        }

        @Override
        public void onProgress(int progress) {
            LogUtils2.logError("down =" + progress);
            DownloadTask3.this.onProgress3(data, progress);
        }
    };

    private DownloadListener2<DownloadTask3> listener;

    /**
     * Each task builds its own TaskStateGuard, so its lock and condition are not shared with other
     * tasks created here.
     */
    public DownloadTask3(DownloadListener2<DownloadTask3> listener,
                         CommonData data) {
        this.scheduler = new TaskStateGuard();
        this.lock = scheduler.getLock();
        this.condition = lock.newCondition();
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void start() {
        scheduler.markRunning(this);
    }

    @Override
    public int getStatus() {
        if (data != null) {
            return data.getValueNum4();
        }
        return -1;
    }

    @Override
    public void setStatus(int status) {
        data.setValueNum4(status);
    }

    @Override
    public Condition getCondition() {
        return condition;
    }

    @Override
    public String getUrl() {
        if (data != null) {
            return data.getValueSTR2();
        } else {
            return "";
        }
    }

    @Override
    public CommonData getData() {
        return data;
    }

    @Override
    public void notifyWaiting(DownloadTask2 downLoadTask) {
        if (downLoadTask != null && downLoadTask.getData().getHandler() != null) {
            Message msg = new Message();
            msg.what = 3;
            downLoadTask.getData().getHandler().sendMessage(msg);
        }
    }

    @Override
    public void run() {
        try {
            lock.lock();
            LogUtils2.logWarning("cmc DownloadTask  task tag : " + getUrl() + "  task status  : " + getStatus());
            download();
        } catch (Exception ex) {
            LogUtils2.logWarning(ex.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * A non-empty STR23 selects EDM. A null record falls to downloadByUrl, which then does
     * nothing.
     */
    public void download() throws Exception {
        LogUtils2.logWarning("cmc wastTimeAction  before ");
        if (data != null && !TextUtils.isEmpty(data.getValueSTR23())) {
            downloadWithEdm(data);
        } else {
            downloadByUrl(data);
        }
    }

    /**
     * Completion path for EDM downloads, in the same order as the end of writeStream: rename,
     * what=5, status 2, listener, what=2.
     */
    private void onComplete(CommonData data) {
        LogUtils2.logInfo("下载完成");
        File oldFile = new File(DOWNLOAD_DIR, data.getValueSTR1());
        // A name without ".hw" is kept as is. Example: "manual.pdf.hw" becomes "manual.pdf".
        int suffixIndex = data.getValueSTR1().lastIndexOf(".hw");
        String fileName = suffixIndex < 0 ? data.getValueSTR1()
                : data.getValueSTR1().substring(0, suffixIndex);
        data.setValueSTR1(fileName);
        File newFile = new File(DOWNLOAD_DIR, data.getValueSTR1());
        // A failed rename is only logged; the status is still set to 2 below.
        boolean res = oldFile.renameTo(newFile);
        Message msg = new Message();
        msg.what = 5;
        msg.getData().putString("filename", fileName);
        if (data.getHandler() != null) {
            data.getHandler().sendMessage(msg);
        }
        if (!res) {
            LogUtils2.logInfo("文件重命名失败");
        }
        // 下载完成
        data.setValueNum4(2);
        if (listener != null) {
            listener.onTaskStalled(this);
        }

        // Carries the name after the suffix was removed.
        if (data.getHandler() != null) {
            Message oldMsg = new Message();
            oldMsg.getData().putString("filename", data.getValueSTR1());
            oldMsg.what = 2;
            data.getHandler().sendMessage(oldMsg);
        }
    }

    /**
     * Marks the failure in ValueNum5 and re-marks the task through start. The handler is not
     * checked for null here, so a missing handler throws NullPointerException.
     */
    private void onError(CommonData data) {
        data.setValueNum5(1);
        start();
        Message msg = new Message();
        msg.what = 6;
        msg.getData().putString("filename", data.getValueSTR1());
        data.getHandler().sendMessage(msg);
    }

    /**
     * Skipped entirely when ValueNum9 is 1. When status is 1 it asks EdmManager to pause using the
     * handle in STR24, yet still updates progress.
     */
    private void onProgress3(CommonData data, int result) {
        LogUtils2.logError("下载中。。。。。。" + data.toString());

        try {
            if (data.getValueNum9() != 1) {
                if(data.getValueNum4() == 1){
                    EdmManager.pause(data.getValueSTR24());
                }
                // STR3 is used as a multiplier. Example: STR3 "2.5", ValueNum2 100, progress 40
                // gives 100 + (int)(40 * 2.5) = 200. The sum adds to the stored value on every
                // call. A null or non-numeric STR3 throws and is handled by onError below.
                float count = Float.valueOf(data.getValueSTR3());
                int current = data.getValueNum2() + (int)(result * count);
                data.setValueNum2(current);
                int speed = computeSpeed(data, current);
                if (listener != null) {
                    listener.onTaskUpdated(this);
                }

                if (data.getHandler() != null) {
                    Message oldMsg = new Message();
                    oldMsg.what = 1;
                    // 大小或进度改变
                    oldMsg.getData().putInt("count", (int) count);
                    oldMsg.getData().putInt("current", current);
                    oldMsg.getData().putInt("speed", speed);
                    oldMsg.getData().putString("filename", data.getValueSTR1());
                    data.getHandler().sendMessage(oldMsg);
                }
            }
        } catch (Exception ex) {
            LogUtils2.logInfo("LEO  downLoadFile() EXCEPTION " + ex.getMessage());
            onError(data);
        }
    }

    /**
     * When StringUtils2.isEmptyOrNullLiteral accepts STR4, path separators in the name are
     * URL-encoded ("/" becomes "%2F", "\" becomes "%5C") so the name stays one file inside the
     * folder. Otherwise ".hw" is appended unless the name already contains it.
     */
    private void downloadWithEdm(CommonData data) {
        try {
            if (StringUtils2.isEmptyOrNullLiteral(data.getValueSTR4())) {
                data.setValueSTR1(data.getValueSTR1()
                        .replace("/", URLEncoder.encode("/"))
                        .replace("\\", URLEncoder.encode("\\")));
                if (listener != null) {
                    listener.onTaskUpdated(this);
                }
            } else {
                String fileFullName = data.getValueSTR1();
                if (!fileFullName.contains(".hw")) {
                    fileFullName = fileFullName + ".hw";
                    data.setValueSTR1(fileFullName);
                }
            }

            File folder = new File(DOWNLOAD_DIR);
            Map<String, String> paramsMap = new HashMap<>(15);
            paramsMap.put("folderPath", folder.getAbsolutePath());
            paramsMap.put("tokenUrl", AppInstallChecker.getTokenUrl());
            paramsMap.put("docId", data.getValueSTR23());
            paramsMap.put("fileName", data.getValueSTR1());
            // The returned string is kept in STR24 as the handle that onProgress3 passes to
            // EdmManager.pause. An empty or null return leaves STR24 as it was.
            String possibleNull = EdmManager.download(paramsMap, this.edmCallback);
            if(!TextUtils.isEmpty(possibleNull)){
                data.setValueSTR24(possibleNull);
                if (listener != null) {
                    listener.onTaskUpdated(this);
                }
            }
        } catch (Exception ex) {
            // Reports the failure, then sleeps 1.5 s on the running thread while the lock is still
            // held.
            onError(data);
            SystemClock.sleep(1500);
            LogUtils2.logError(ex.getMessage());
        }
    }

    /**
     * Checks the field, not the parameter; the two are the same object when called from download.
     */
    private void downloadByUrl(CommonData data) {
        if (this.data != null) {
            try {
                // Decodes first, then re-escapes spaces. Example: "a%20b c" decodes to "a b c" and
                // becomes "a%20b%20c".
                String urlString = URLDecoder.decode(data.getValueSTR2())
                        .replaceAll(" ", "%20");
                LogUtils2.logInfo("urlString:" + urlString);
                // A malformed string throws MalformedURLException, an IOException, so it takes the
                // retry branch below rather than onError.
                URL url = new URL(urlString);
                Response response = AppInstallChecker.fetchResponse(urlString, data);

                // This falls to the generic catch below, which reports the failure through
                // onError.
                if (response == null) {
                    throw new IllegalArgumentException("404 path: " + data.getValueSTR2());
                }

                handleResponse(urlString, response, data, url);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onStatusChanged(this, 1);
                }
                if (data.getHandler() != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    data.getHandler().sendMessage(msg);
                }
                try {
                    Thread thread = new Thread();
                    // sleep is static, so this pauses the current thread; the Thread created above
                    // is never started.
                    thread.sleep(1500);
                } catch (InterruptedException ex) {
                    LogUtils2.logError(ex.getMessage());
                }
                data.setValueNum5(1);
                start();
                LogUtils2.logError(e.getMessage());
            } catch (Exception ex) {
                onError(data);
                LogUtils2.logError(ex.getMessage());
            }
        }
    }

    /**
     * Settles the local file name, creates the file, records the total length, then streams the
     * body into the file.
     */
    private void handleResponse(String urlString, Response response, CommonData data, URL url) {
        if (StringUtils2.isEmptyOrNullLiteral(data.getValueSTR4())) {
            // normalizeFileName adds ".hw" first, and only then are the separators encoded.
            normalizeFileName(data, response);
            data.setValueSTR1(data.getValueSTR1()
                    .replace("/", URLEncoder.encode("/"))
                    .replace("\\", URLEncoder.encode("\\")));
            if (listener != null) {
                listener.onTaskUpdated(this);
            }
        } else {
            String fileFullName = data.getValueSTR1();
            if (!fileFullName.contains(".hw")) {
                fileFullName = fileFullName + ".hw";
                data.setValueSTR1(fileFullName);
            }
        }

        LogUtils2.logError("____" + data.getValueSTR1() + "____");
        // Creation failure is only logged. The FileOutputStream opened in writeStream creates or
        // truncates the file anyway.
        File file = new File(DOWNLOAD_DIR, data.getValueSTR1());
        if (!file.exists()) {
            boolean res = false;
            try {
                res = file.createNewFile();
            } catch (IOException e) {
                LogUtils2.logError(e.getMessage());
            }
            if (!res) {
                LogUtils2.logInfo("创建文件失败");
            }
        }

        // OkHttp reports -1 when the length is unknown, and STR5 then keeps its earlier value.
        // STR5 is parsed on every chunk when set, and an unset value reports a size of 0.
        long totalLength = Long.valueOf(response.body().contentLength());
        if (totalLength > 0) {
            data.setValueSTR5("" + totalLength);
        }
        if (listener != null) {
            listener.onTaskUpdated(this);
        }

        writeStream(response, url, file, data);
    }

    /**
     * Clears STR4. With no name, the last segment of the request path is decoded and used.
     * Examples: "/files/report.pdf" becomes "report.pdf.hw", and "/files/readme" becomes
     * "readme.readme.hw". An existing name without a dot, such as "notes", becomes "notes..hw".
     */
    private void normalizeFileName(CommonData data, Response response) {
        data.setValueSTR4("");
        if (StringUtils2.isEmptyOrNullLiteral(data.getValueSTR1())) {
            String tempName = URLDecoder.decode(new File(response.request().url().encodedPath()).getName());
            if (tempName.contains(".")) {
                tempName += ".hw";
            } else {
                tempName += ('.' + tempName);
                tempName += ".hw";
            }
            data.setValueSTR1(tempName);
        } else {
            if (data.getValueSTR1().contains(".")) {
                if (!data.getValueSTR1().contains(".hw")) {
                    data.setValueSTR1(data.getValueSTR1() + ".hw");
                }
            } else {
                data.setValueSTR1(data.getValueSTR1() + "..hw");
            }
        }
    }

    /**
     * Reads the body in 1 MiB chunks. After each write it stores ValueNum2 plus the chunk length
     * as progress and publishes it.
     */
    private void writeStream(Response response, URL url, File file,
                             CommonData data) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            fos = new FileOutputStream(file);
            int len = -1;
            // number of whole megabytes for which the speed was last computed
            int blocks = -1;
            int compute = 0;
            byte[] buf = new byte[1048576];
            while ((len = is.read(buf)) != -1) {
                // ValueNum9 equal to 1 stops reading, and the completion steps after the loop
                // are skipped.
                if (data.getValueNum9() == 1) {
                    break;
                }
                scheduler.waitWhileRunning(this);
                fos.write(buf, 0, len);
                int length = len + data.getValueNum2();
                // Recomputes speed once per whole megabyte crossed. Example: starting from
                // ValueNum2 0, a 1 MiB chunk gives 1 > -1, so blocks becomes 0; the next reaches 2
                // > 0, so blocks becomes 1.
                if (length / 1048576 > blocks) {
                    blocks++;
                    compute = computeSpeed(data, length);
                }
                int size = 0;
                // STR5 is parsed again on each chunk, which also picks up a size set by another
                // writer.
                if (!StringUtils2.isEmptyOrNullLiteral(data.getValueSTR5())) {
                    size = (int) Float.parseFloat(data.getValueSTR5());
                }

                data.setValueNum2(length);
                data.setValueNum1(size);
                if (listener != null) {
                    listener.onTaskUpdated(this);
                }

                if (data.getHandler() != null) {
                    Message oldMsg = new Message();
                    oldMsg.what = 1;
                    // 大小或进度改变
                    oldMsg.getData().putInt("count", size);
                    oldMsg.getData().putInt("current", length);
                    oldMsg.getData().putInt("speed", compute);
                    oldMsg.getData().putString("filename", file.getName());
                    data.getHandler().sendMessage(oldMsg);
                }
            }
            is.close();
            fos.close();
            // With the stop flag set, the partial ".hw" file is left in place and no completion
            // message is sent.
            if (data.getValueNum9() == 1) {
                return;
            }
            LogUtils2.logInfo("下载完成");
            File oldFile = new File(DOWNLOAD_DIR, data.getValueSTR1());
            // handleResponse always leaves ".hw" somewhere in the name, so lastIndexOf finds it
            // here.
            String fileName = data.getValueSTR1().substring(0,
                    data.getValueSTR1().lastIndexOf(".hw"));
            data.setValueSTR1(fileName);
            File newFile = new File(DOWNLOAD_DIR, data.getValueSTR1());
            boolean renameResult = oldFile.renameTo(newFile);
            Message msg = new Message();
            msg.what = 5;
            msg.getData().putString("filename", fileName);
            if (data.getHandler() != null) {
                data.getHandler().sendMessage(msg);
            }
            if (!renameResult) {
                LogUtils2.logInfo("文件重命名失败");
            }
            // 下载完成
            data.setValueNum4(2);
            if (listener != null) {
                listener.onTaskStalled(this);
            }
            if (data.getHandler() != null) {
                Message oldMsg = new Message();
                // Unlike onComplete, this message carries the old ".hw" name from file, not the
                // stripped one.
                oldMsg.getData().putString("filename", file.getName());
                oldMsg.what = 2;
                data.getHandler().sendMessage(oldMsg);
            }
        } catch (Exception ex) {
            // Same failure handling as onError, using the file's name. The handler is again not
            // null-checked.
            LogUtils2.logInfo("CMC  downLoad EXCEPTION " + ex.getMessage());
            data.setValueNum5(1);
            start();
            Message msg = new Message();
            msg.what = 6;
            msg.getData().putString("filename", file.getName());
            data.getHandler().sendMessage(msg);
        } finally {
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
     * STR8 and STR9 hold the previous byte count and time in milliseconds. The result is KB/s,
     * clamped to at least 1. Example: 1048576 bytes, then 3145728 bytes 2000 ms later, gives
     * 2097152 * 1000 / 2000 / 1024 = 1024.
     */
    private int computeSpeed(CommonData data, int currentProgress) {
        int speed = 0;
        long nextTimePoint = System.currentTimeMillis();
        long previousTimePoint = 0;
        long previousSize = 0;
        if (data.getValueSTR8() != null && !"null".equals(data.getValueSTR8())
                && !TextUtils.isEmpty(data.getValueSTR8())) {
            previousSize = (long) Double.parseDouble(data.getValueSTR8());
        }

        if (data.getValueSTR9() != null && !"null".equals(data.getValueSTR9())
                && !TextUtils.isEmpty(data.getValueSTR9())) {
            previousTimePoint = (long) Double.parseDouble(data.getValueSTR9());
        }

        long nextSize = currentProgress;
        long sizeDiff = nextSize - previousSize;
        // On the first call STR9 is unset, so the difference is the whole epoch time and the speed
        // rounds to 0 before the clamp below.
        long timeDiff = nextTimePoint - previousTimePoint;

        if (timeDiff > 0) {
            speed = (int) (sizeDiff * 1000 / timeDiff);
        }
        speed /= 1024;
        // Stores this sample for the next call.
        data.setValueSTR8("" + nextSize);
        data.setValueSTR9("" + nextTimePoint);

        if (speed == 0 || speed < 0) {
            speed = 1;
        }

        return speed;
    }
}
