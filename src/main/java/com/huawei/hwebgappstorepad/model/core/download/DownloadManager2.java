/*
 * Adds to DownloadManager3 a lazily created shared instance, pass-through status and list queries,
 * resuming of an unfinished download, and a background probe that checks whether a file can be
 * fetched. getInstance2 sets the static dao and downloadDir on first use, so it must run before
 * other methods rely on them. The probe reports to EventBus subscribers through a
 * DownloadFileEvent: -3 with size and name when a non-empty file is found, and -1 with size 0 on a
 * non-200 reply or an I/O failure.
 */
package com.huawei.hwebgappstorepad.model.core.download;

import android.webkit.CookieManager;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.DownloadFileEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager2 extends DownloadManager3 {
    private static DownloadManager2 instance;

    public static DownloadManager2 getInstance2(SCTApplication application) {
        // Only the first call builds the instance; an application passed later is ignored, and the
        // download folder sits under SCTApplication.storageRoot as it stood at that moment.
        if (instance == null) {
            instance = new DownloadManager2();
            instance.application = application;
            dao = new CommonDataDao(DatabaseManager.getInstance(application));
            downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download";
        }
        return instance;
    }
    /**
     * The status of the transfer of url: -1 none, otherwise the queued item's status.
     */
    public int getVideoStatus(String url) {
        return getDownloadStatus(url);
    }

    /**
     * The finished downloads whose files are on disk.
     */
    public List<CommonData> getDownloadList() {
        return getCompletedDownloads();
    }

    /**
     * 2 downloaded, 1 unfinished, 0 not downloaded (see resolveDownloadStatus).
     */
    public int getDownloadStatus(BaseDomain item, List<CommonData> completed) {
        return resolveDownloadStatus(item, completed);
    }

    /**
     * Continues the unfinished download of url, if the database holds one.
     */
    public void resumeDownload(String url) {
        // Takes only the first matching record, if any, and passes it to switchDownload; with no
        // match nothing happens.
        List<CommonData> downloads = dao.getDownLoadByUrl(url, 3);
        if (!downloads.isEmpty()) {
            switchDownload(downloads.get(0));
        }
    }

    public void downloadWhenOnline(CommonData data) {
        // The outcome is never returned here; it arrives only as a DownloadFileEvent.
        TaskExecutor.getInstance().execute(new FileFetchThread(data));
    }

    /**
     * 描述：文件信息获取线程
     *
     */
    private static final class FileFetchThread extends Thread {
        private CommonData data;

        private FileFetchThread(CommonData data) {
            this.data = data;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                // The stored URL is decoded, then its spaces are re-encoded as %20 so URL accepts
                // it; for example "a%20b c" becomes "a b c" and then "a%20b%20c".
                String path = URLDecoder.decode(data.getValueSTR2()).replaceAll(" ", "%20");
                LogUtils2.logInfo("urlString:" + path);
                URL url = new URL(path);
                //创建连接
                conn = (HttpURLConnection) url.openConnection();
                //设置Cookie
                String desc = "https://sso.example/uniportal/login.do?actionFlag=loginAuthenticate&nls=zh";
                // Reuses the WebView cookies stored for the login address on this request.
                String cookie = CookieManager.getInstance().getCookie(desc);
                conn.setRequestProperty("Cookie", cookie);

                // Three-second connect and read limits; a timeout surfaces as an IOException and
                // therefore as a -1 event.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                if (conn.getResponseCode() == 200) {
                    Map<String, Object> result = FileMimeUtil.getFileInfo(path, conn);
                    float length = (Float) result.get("fileLength");
                    // A zero or negative length posts no event at all.
                    if (length > 0) {
                        DownloadFileEvent event = new DownloadFileEvent();
                        event.setType(-3);
                        event.setSize(length);
                        event.setFilename(result.get("fileName").toString());
                        EventBus.getDefault().post(event);
                    }
                } else {
                    DownloadFileEvent event = new DownloadFileEvent();
                    event.setType(-1);
                    event.setSize(0.0F);
                    EventBus.getDefault().post(event);
                }
            } catch (IOException ioExcetpion) {
                DownloadFileEvent event = new DownloadFileEvent();
                event.setType(-1);
                event.setSize(0.0F);
                EventBus.getDefault().post(event);
            } catch (Exception e) {
                LogUtils2.logError(e.toString());
            } finally {
                // conn is null if the URL failed before a connection was opened.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
