/*
 * Gives the EDM tasks a stable id per request, an MD5 of its sorted parameters plus a suffix,
 * along with file facts, checks for the service's error texts, and JSON conversion. Each callback
 * call is posted to a Handler on the main looper, so tasks may report from any thread and
 * callbacks run in the order they were posted. Multi-file progress first passes through a weak map
 * holding the last percent per callback, so a repeated percent is dropped, while single-file
 * progress is always posted.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.util.FileUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMConstants;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hae.mcloud.bundle.edm.EDMResultsCallback;
import com.huawei.hae.mcloud.bundle.edm.FailedDetails;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * Helpers of the EDM tasks: task ids, file facts, the service's error kinds, JSON, and callbacks,
 * which are all called on the main thread.
 */
public final class Utils {

    /** Error texts of the file service that the tasks recover from. */
    private static final String ERROR_EDM_TOKEN = "EDM_TOKEN_INVALID";

    private static final String ERROR_SOA_AUTH = "SOA_AUTH_FAILED";

    private static final String ERROR_SSO_AUTH = "SSO_AUTH_FAILED";

    private static final String ERROR_CRC32 = "CRC32_ERROR";

    private static final String ERROR_NEED_UPLOAD_LAST_BLOCK = "NEED_UPLOAD_LAST_BLOCK";

    /**
     * Bound to the main looper when the class loads, so posting works from any worker thread and
     * each Runnable runs on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Last percent handed to each multi-file callback, so that a percent is reported once. */
    private static final Map<Object, Integer> sLastProgress = new WeakHashMap<Object, Integer>();

    private Utils() {
    }

    /**
     * The same request always gets the same id, so that a new start finds the flags and saved
     * block of an earlier one.
     */
    public static String newId(Request request, String suffix) {
        // The TreeMap sorts headers by name, so the order they were added in does not change the
        // id: headers b=2 and a=1 both hash as "{a=1, b=2}" after the URL.
        return md5(request.url() + new TreeMap<String, String>(request.headers())) + suffix;
    }

    public static String newId(Map<String, String> params, Map<String, String> files, String suffix) {
        // Both maps are sorted before hashing, so the id depends only on their contents; the
        // result is 32 hex characters followed by the suffix.
        return md5(String.valueOf(new TreeMap<String, String>(params)) + new TreeMap<String, String>(files)) + suffix;
    }

    public static String getParam(Map<String, String> params, String name) {
        return params == null ? null : params.get(name);
    }

    public static long fileLength(String path) {
        return new File(path).length();
    }

    public static long fileSize(String path) {
        // Unlike fileLength, this accepts null and gives 0; a missing file also gives 0, as
        // File.length does.
        return path == null ? 0 : new File(path).length();
    }

    /**
     * CRC32 of the file's content, 0 when it can't be read.
     */
    public static long crc32(String path) {
        if (path == null) {
            return 0;
        }
        String crc32 = FileUtils.calculateCrc32(new File(path));
        // The CRC text is parsed as a decimal long; null, or text that is not a number, gives 0.
        return str2Long(crc32, 0);
    }

    public static long str2Long(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Blanks around the number are trimmed, so " 42 " gives 42, while "4a" falls to the
            // default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The fileName parameter, else the name of the file at fullPath.
     */
    public static String getFileName(Request request) {
        String fileName = request.header(EDMConstants.PARAM_FILE_NAME);
        // A blank fileName counts as absent: with fullPath "/sdcard/docs/a.txt" the name becomes
        // "a.txt".
        if (fileName != null && fileName.trim().length() > 0) {
            return fileName;
        }
        return new File(request.header(EDMConstants.PARAM_FULL_PATH)).getName();
    }

    /**
     * The folder of the file at fullPath.
     */
    public static String getFilePath(Request request) {
        // For "/sdcard/docs/a.txt" this gives "/sdcard/docs"; a bare name with no folder gives
        // null.
        return new File(request.header(EDMConstants.PARAM_FULL_PATH)).getParent();
    }

    public static boolean isEdmTokenError(String message) {
        // The check is a substring match, so the code may appear anywhere in the service's message
        // text.
        return message != null && message.contains(ERROR_EDM_TOKEN);
    }

    public static boolean isSoaAuthError(String message) {
        return message != null && message.contains(ERROR_SOA_AUTH);
    }

    public static boolean isSsoAuthError(String message) {
        return message != null && message.contains(ERROR_SSO_AUTH);
    }

    public static boolean isCrc32Error(String message) {
        return message != null && message.contains(ERROR_CRC32);
    }

    public static boolean isNeedUploadLastBlock(String message) {
        return message != null && message.contains(ERROR_NEED_UPLOAD_LAST_BLOCK);
    }

    public static String http2Https(String url) {
        return url != null && url.startsWith("http:") ? "https:" + url.substring("http:".length()) : url;
    }

    public static String https2Http(String url) {
        return url != null && url.startsWith("https:") ? "http:" + url.substring("https:".length()) : url;
    }

    public static String map2String(Map<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * Parses a JSON object; nested objects become maps. Returns null for text that isn't one.
     */
    public static Map<String, Object> string2Map(String json) {
        try {
            // The anonymous TypeToken carries the generic type to Gson; JSON numbers come back as
            // Double values.
            return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (RuntimeException e) {
            // Malformed JSON is logged to the EDM log rather than thrown at the task.
            LogUtils.w(e);
            return null;
        }
    }

    public static void success(final EDMCallback callback, final EDMResult result) {
        // A null callback means the caller wants no answer, so nothing is posted.
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public static void success(final EDMResultsCallback callback, final EDMResult result) {
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public static void fail(final EDMCallback callback, final int code, final String message) {
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, message);
                }
            });
        }
    }

    public static void fail(final EDMResultsCallback callback, final FailedDetails failedDetails) {
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(failedDetails);
                }
            });
        }
    }

    /**
     * A multi-file task that could not start: onResult with the error and no files.
     */
    public static void fail(EDMResultsCallback callback, int code, String message) {
        // New empty lists are passed, so the callback gets lists rather than null in this case.
        result(callback, code, message, new ArrayList<FailedDetails>(), new ArrayList<EDMResult>());
    }

    public static void result(final EDMResultsCallback callback, final int code, final String message,
                              final List<FailedDetails> failedDetails, final List<EDMResult> results) {
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code, message, failedDetails, results);
                }
            });
        }
    }

    /**
     * Every report is handed on: a download reports what its file grew by, which may repeat.
     */
    public static void progress(final EDMCallback callback, final int progress) {
        if (callback != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }

    public static void progress(final EDMResultsCallback callback, final int progress) {
        // Only a percent that differs from the last one given to this callback is posted: 40, 40,
        // 41 posts 40 and 41.
        if (callback != null && isNewProgress(callback, progress)) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }

    private static boolean isNewProgress(Object callback, int progress) {
        synchronized (sLastProgress) {
            // put returns the earlier value in the same step, so the read and the write happen
            // under one lock; the check compares with the previous report only, so 40, 41, 40
            // posts all three.
            Integer last = sLastProgress.put(callback, progress);
            return last == null || last != progress;
        }
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            // The signum 1 keeps the digest positive, and %032x pads with leading zeros, so the
            // hash is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is wrapped as unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
