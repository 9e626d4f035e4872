package com.huawei.hae.mcloud.bundle.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hae.mcloud.bundle.base.common.Callback;
import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hae.mcloud.bundle.base.network.Network;
import com.huawei.hae.mcloud.bundle.base.network.NetworkConstants;
import com.huawei.hae.mcloud.bundle.base.network.NetworkProgress;
import com.huawei.hae.mcloud.bundle.base.network.NetworkResponse;
import com.huawei.hae.mcloud.bundle.base.network.callback.StringCallback;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hae.mcloud.bundle.log.MLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the base bundle: sign-in of the user and file downloads that can be paused, resumed and
 * cancelled by task id. Callbacks are called on the main thread.
 */
public final class Lark {

    private static final String TAG = "Lark";

    /** The single sign-on login; its session cookie is kept for this address, where downloads read it. */
    private static final String LOGIN_URL = "https://sso.example/uniportal/login.do?actionFlag=loginAuthenticate&nls=zh";

    private static final String LOGIN_SUCCESSED = "successed";

    /** Error code of an answer that could not be read. */
    private static final int CODE_BAD_ANSWER = 10002;

    private static final String KEY_HEADER = "header";

    private static final String KEY_PATH = "path";

    private static final String KEY_FILE_NAME = "fileName";

    private static final String KEY_NEED_COOKIE = "needCookie";

    private static final String KEY_TASK_ID = "taskId";

    /** Download progress is reported in parts of the file of this size: bytes per megabyte. */
    private static final long SHARE_UNIT = 1024 * 1024;

    private static final ExecutorService sDownloadExecutor = Executors.newFixedThreadPool(3);

    /** Downloads by task id, from their start until they finish or are cancelled; a failed one stays for resume. */
    private static final Map<String, DownloadJob> sDownloads = new ConcurrentHashMap<String, DownloadJob>();

    private static volatile User sUser;

    private static Handler sMainHandler;

    private Lark() {
    }

    /**
     * Start-up of the bundles: keeps the application context that they read.
     */
    public static void init(Context context) {
        AppUtils.init(context);
    }

    public static User getUser() {
        return sUser;
    }

    /**
     * Signs in at the single sign-on portal. The answer is JSON: "login" is "successed" for a signed-in account,
     * otherwise "code" and "message" tell why it was refused.
     */
    public static void login(final String account, String password, final LoginCallback callback) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Hw-Imei-Number", AppUtils.getDeviceId());
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        Network.post(LOGIN_URL, headers, params, new StringCallback() {
            @Override
            public void onSuccess(Map<String, String> responseHeaders, String response) {
                LoginAnswer answer;
                try {
                    answer = new Gson().fromJson(response, LoginAnswer.class);
                } catch (JsonSyntaxException e) {
                    MLog.w(TAG, "login answer", e);
                    answer = null;
                }
                if (answer == null) {
                    callback.onFailure(CODE_BAD_ANSWER, response);
                } else if (LOGIN_SUCCESSED.equals(answer.login)) {
                    // The gateway's calls go with the same session.
                    CookieUtils.saveCookies(AppUtils.getHostUrl(), Arrays.asList(CookieUtils.getCookie(LOGIN_URL).split("; ")));
                    sUser = new User(account, answer.login);
                    callback.onSuccess(sUser);
                } else {
                    callback.onFailure(answer.code, answer.message);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public static void logout() {
        sUser = null;
    }

    /**
     * Downloads the URL into params "path" under params "fileName" (or the name the server gives,
     * else the last part of the URL). params "header" holds the request headers, where "taskId"
     * names the task for pause, resume and cancel; params "needCookie" sends the session cookies.
     */
    @SuppressWarnings("unchecked")
    public static void download(String url, Map<String, Object> params, DownloadCallback callback) {
        Map<String, String> headers = new HashMap<String, String>();
        Object header = params.get(KEY_HEADER);
        if (header instanceof Map) {
            headers.putAll((Map<String, String>) header);
        }
        if (Boolean.TRUE.equals(params.get(KEY_NEED_COOKIE))) {
            headers.put(NetworkConstants.HEADER_NEED_COOKIE, "true");
        }
        String taskId = headers.get(KEY_TASK_ID);
        if (taskId == null) {
            taskId = url + "#" + System.nanoTime();
        }
        headers.put(NetworkConstants.HEADER_TAG, taskId);
        DownloadJob job = new DownloadJob(taskId, url, headers, (String) params.get(KEY_PATH),
                (String) params.get(KEY_FILE_NAME));
        start(job, callback);
    }

    /**
     * Stops the download where it is and keeps its part file; its callback hears nothing more.
     */
    public static void pause(String taskId) {
        DownloadJob job = sDownloads.get(taskId);
        if (job != null) {
            job.callback = null;
            Network.cancel(taskId);
        }
    }

    /**
     * Continues a paused download from the bytes it saved, reporting to the given callback.
     */
    public static void resume(String taskId, DownloadCallback callback) {
        DownloadJob job = sDownloads.get(taskId);
        if (job == null) {
            callback.onFailure(NetworkConstants.CODE_CANCELED, taskId + " task isn't exists.");
            return;
        }
        start(job, callback);
    }

    /**
     * Stops the download and deletes what it saved.
     */
    public static void cancel(String taskId) {
        DownloadJob job = sDownloads.remove(taskId);
        if (job != null) {
            job.callback = null;
            Network.cancel(taskId);
            File file = job.partFile();
            if (file != null) {
                file.delete();
            }
        }
    }

    private static void start(final DownloadJob job, DownloadCallback callback) {
        job.callback = callback;
        sDownloads.put(job.taskId, job);
        sDownloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                job.run();
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Answer of the sign-in.
     */
    private static class LoginAnswer {
        String login;
        int code;
        String message;
    }

    /**
     * One download. The body is saved in a ".part" file that is renamed when complete.
     */
    private static class DownloadJob implements NetworkProgress {

        final String taskId;

        final String url;

        final Map<String, String> headers;

        final String path;

        String fileName;

        volatile DownloadCallback callback;

        private int lastPercent = -1;

        /** The part of the file this run has reported, in 1/1048576ths of the file. */
        private long reportedShare;

        DownloadJob(String taskId, String url, Map<String, String> headers, String path, String fileName) {
            this.taskId = taskId;
            this.url = url;
            this.headers = headers;
            this.path = path;
            this.fileName = fileName;
        }

        /**
         * A name the app marks as unfinished (".hw", which the app renames once whole) is written, and
         * continued after a pause, in place.
         */
        File partFile() {
            return path == null ? null : new File(path, fileName != null && fileName.endsWith(".hw") ? fileName : taskKey() + ".part");
        }

        private String taskKey() {
            return Integer.toHexString(taskId.hashCode());
        }

        synchronized void run() {
            final DownloadCallback current = callback;
            if (current == null) {
                // Paused or cancelled while queued: nothing is downloaded until it is resumed.
                return;
            }
            if (path == null) {
                finish(current, null, NetworkConstants.CODE_NETWORK_ERROR, "path parameter is required.");
                return;
            }
            lastPercent = -1;
            reportedShare = 0;
            File part = partFile();
            NetworkResponse response = Network.download(url, headers, part, this);
            if (current != callback) {
                // Paused or cancelled meanwhile: the part file stays as it is for resume.
                return;
            }
            if (response.code / 100 != 2) {
                finish(current, null, response.code, response.exception);
                return;
            }
            String name = fileName;
            if (name == null || name.length() == 0) {
                name = fileNameOf(response.headers, url);
            }
            File target = new File(path, name);
            if (target.exists() && !target.equals(part)) {
                target.delete();
            }
            if (!target.equals(part) && !part.renameTo(target)) {
                finish(current, null, NetworkConstants.CODE_NETWORK_ERROR, "Can't save " + target);
                return;
            }
            finish(current, new DownloadInfo(url, path, name), 0, null);
        }

        /**
         * Reports, once a percent, what the file grew by since this run's last report, in
         * 1/1048576ths of the file (a part file kept from before counts in the first report): the
         * download managers add each report times the file's size in MB to the bytes they count.
         */
        @Override
        public void onProgress(long offset, long total) {
            final DownloadCallback current = callback;
            if (current == null || total <= 0) {
                return;
            }
            final int percent = (int) (100 * offset / total);
            if (percent != lastPercent) {
                lastPercent = percent;
                long share = offset * SHARE_UNIT / total;
                final int grown = (int) (share - reportedShare);
                reportedShare = share;
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        current.onProgress(grown);
                    }
                });
            }
        }

        /**
         * Reports to the callback that started this run, unless the task was paused or cancelled
         * since. A paused or failed task stays for resume.
         */
        private void finish(final Callback current, final DownloadInfo info, final int code, final String message) {
            if (current == null || current != callback) {
                return;
            }
            if (info != null) {
                sDownloads.remove(taskId);
            }
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (info != null) {
                        current.onSuccess(info);
                    } else {
                        current.onFailure(code, message);
                    }
                }
            });
        }

        /**
         * The name from Content-Disposition, else the last part of the URL's path.
         */
        private static String fileNameOf(Map<String, String> responseHeaders, String url) {
            String disposition = null;
            if (responseHeaders != null) {
                for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                    if ("Content-Disposition".equalsIgnoreCase(header.getKey())) {
                        disposition = header.getValue();
                    }
                }
            }
            if (disposition != null) {
                int index = disposition.indexOf("filename=");
                if (index >= 0) {
                    String name = disposition.substring(index + "filename=".length()).trim();
                    if (name.startsWith("\"")) {
                        int end = name.indexOf('"', 1);
                        name = end > 0 ? name.substring(1, end) : name.substring(1);
                    } else if (name.indexOf(';') >= 0) {
                        name = name.substring(0, name.indexOf(';')).trim();
                    }
                    if (name.length() > 0) {
                        return new File(name).getName();
                    }
                }
            }
            String withoutQuery = url.split("\\?")[0];
            return withoutQuery.substring(withoutQuery.lastIndexOf('/') + 1);
        }
    }
}
