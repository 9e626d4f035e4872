/*
 * Handles downloaded files. It finds a file's MIME type from its extension, opens the file in
 * another app through a FileProvider content URI, deletes it, and reads a download's size and name
 * from an HTTP response. openFile uses getMimeType to set the intent type, and getFileInfo needs a
 * connection whose response headers can already be read. All methods are static and keep no state.
 */
package com.huawei.hwebgappstore.model.database;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 下载文件的类型、信息与打开
 */
public final class FileMimeUtil {
    /**
     * Returned when the name has no extension, ends in a dot, or has an extension that MimeTypeMap
     * does not know.
     */
    private static final String DEFAULT_MIME_TYPE = "*/*";

    private FileMimeUtil() {
    }

    /**
     * 按扩展名得到文件的MIME类型，例如"a.pdf"为"application/pdf"；不认识的扩展名时为通配类型
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // For "archive", dot is -1; for "a.", dot is the last index. Both return the wildcard
        // without querying the map.
        if (dot < 0 || dot == name.length() - 1) {
            return DEFAULT_MIME_TYPE;
        }
        // Lower-casing lets "A.PDF" match the "pdf" entry.
        String extension = name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? DEFAULT_MIME_TYPE : type;
    }

    /**
     * 用系统中能处理该类型的应用打开文件
     */
    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI without
        // holding file permissions of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared with this package name plus
        // ".FileProvider". getUriForFile throws IllegalArgumentException for a file outside that
        // provider's configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file),
                getMimeType(file));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, the failure is only logged and the caller gets no
            // signal.
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * 删除文件，返回是否已删除
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /**
     * 下载地址对应文件的信息："fileLength"（Float，MB数）与"fileName"（取自Content-Disposition，
     * 没有时取地址的最后一段）
     */
    public static Map<String, Object> getFileInfo(String path, HttpURLConnection connection) {
        Map<String, Object> info = new HashMap<String, Object>(4);
        // getContentLength returns -1 when the length is unknown or above the int range, giving a
        // tiny negative value; 5242880 bytes gives 5.0.
        info.put("fileLength", connection.getContentLength() / 1048576.0f);
        String fileName = null;
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int index = disposition.toLowerCase(Locale.ENGLISH).indexOf("filename=");
            if (index >= 0) {
                String rest = disposition.substring(index + "filename=".length()).trim();
                // Given attachment; filename="a b.pdf"; x the result is "a b.pdf". Given
                // filename=a.pdf; size=1 the unquoted branch cuts at the semicolon and gives
                // "a.pdf".
                if (rest.startsWith("\"")) {
                    int close = rest.indexOf('"', 1);
                    rest = close > 0 ? rest.substring(1, close) : rest.substring(1);
                } else {
                    int end = rest.indexOf(';');
                    if (end >= 0) {
                        rest = rest.substring(0, end);
                    }
                }
                fileName = rest.replace("\"", "").trim();
            }
        }
        if (fileName == null || fileName.isEmpty()) {
            String cleanPath = path;
            int query = cleanPath.indexOf('?');
            if (query >= 0) {
                cleanPath = cleanPath.substring(0, query);
            }
            fileName = cleanPath.substring(cleanPath.lastIndexOf('/') + 1);
        }
        info.put("fileName", fileName);
        return info;
    }
}
