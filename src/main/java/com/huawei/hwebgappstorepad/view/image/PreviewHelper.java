/*
 * Shows document previews as HTML pages kept under a per-file folder. preview opens the cached
 * page if the folder's html directory has files. Otherwise it starts a download whose result is
 * unzipped into that folder and then opened. The outcome reaches the registered PageOpener as
 * openPage(path, 0) for a page, or openPage("", 1) when nothing can be shown. All state is static:
 * currentPath, set by preview, is read later by the asynchronous download callback.
 */
package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ZipUtils;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PreviewHelper {

    /**
     * Each file gets its own subfolder here, named by its file ID.
     */
    private static String previewDir =
            SCTApplication.storageRoot + "/EBG_PAD/download/dataPreview";

    /**
     * Set on each preview call and read when a download finishes. The callback therefore resolves
     * files against the most recent preview call's folder.
     */
    private static String currentPath;

    /**
     * If this is null, no page is opened, either from the cache or after a download.
     */
    private static PageOpener pageOpener;

    /**
     * A single callback is shared by every preview download. A failure is logged and reported as
     * openPage("", 1).
     */
    private static EDMCallback downloadCallback = new EDMCallback() {

        @Override
        public void onSuccess(Object object) {

            handleResult((EDMResult)object);
        }

        @Override
        public void onFailure(int code, String message) {

            LogUtils2.logError("down =" + code + " message=" + message);
            openNoPage();
        }

        @Override
        public void onProgress(int progress) {

            LogUtils2.logError("down =" + progress);
        }

        public void handleResult(EDMResult result) {

            LogUtils2.logError("down =" + result.toString());

            String fileName = result.fileName;
            // The downloaded file is looked up in currentPath as it stands when the callback runs,
            // not when the download was started.
            String filePath = currentPath + File.separator + fileName;
            disposeFile2(filePath, fileName);
        }
    };

    public static void preview(EcatalogBean catalog) {

        String dataOneFile = null;

        File previewDirFile = new File(previewDir);
        if (!previewDirFile.exists()) {
            if (previewDirFile.mkdirs()) {
                LogUtils2.logError("MCloudPreviewUtil mkdirs success");
            }
        }

        // Example: file ID 42 gives <previewDir>/42, and the cache check looks in
        // <previewDir>/42/html.
        currentPath = previewDir + File.separator + catalog.getFileID();

        // 首先检测文件夹是否存在
        File dirFile = new File(currentPath + File.separator
                + "html");
        // The cached page is used only when a PageOpener is registered. Without one, the document
        // is downloaded again.
        if (dirFile.exists() && dirFile.listFiles().length > 0 && pageOpener != null) {
            File[] listFiles = dirFile.listFiles();
            String filePath = findHtmlFile(listFiles);
            // Turns the absolute path into an /sdcard path from "/Android/data/" onward. Example:
            // /storage/emulated/0/Android/data/app/x.html becomes /sdcard/Android/data/app/x.html.
            String tempFile = filePath.substring(filePath
                    .indexOf("/Android/data/"));
            String uriFile = "/sdcard" + tempFile;
            pageOpener.openPage(uriFile, 0);
        } else {
            Map<String, String> params = new HashMap<String, String>(15);
            params.put("folderPath", currentPath);
            params.put("tokenUrl", AppInstallChecker.getTokenUrl());
            params.put("docId", catalog.getPreDocId());

            // The string returned by EdmManager.download is stored on the catalog as dataOne, with
            // null stored as an empty string.
            String str = EdmManager.download(params, downloadCallback);
            dataOneFile = (str == null) ? "" : str;

            catalog.setDataOne(dataOneFile);

        }
    }

    private static void disposeFile2(String filePath, String name) {

        File file = new File(filePath);

        try {

            // Only names containing ".zip" are unzipped, into the file's own folder, which is
            // currentPath. A return value of 0 from unzipFile is taken as success and leads to the
            // html check.
            if (name.contains(".zip")) {
                int unzipFile =
                        ZipUtils.unzipFile(file.getAbsolutePath(),
                                file.getParent(), true);
                if (unzipFile == 0) {
                    boolean isHtmlExist = openIfHtmlExists();
                    if (isHtmlExist) {
                        return; // 已打开html页
                    }
                }
            }

            // 没有html文件
            if (pageOpener != null) {
                // This is reached for non-zip files, for a failed unzip, and when no html
                // directory appears after unzipping.
                pageOpener.openPage("", 1);
            }

        } catch (Exception e1) {
            // Exceptions from unzipping or openPage are logged, and pageOpener is told.
            LogUtils2.logInfo("MAX  disposeFile() EXCEPTION "
                    + e1.getMessage());
            openNoPage();
        }
    }

    /**
     * Tells pageOpener that no page can be shown. An exception from it, e.g. once its screen has
     * closed, is only logged.
     */
    private static void openNoPage() {

        try {
            if (pageOpener != null) {
                pageOpener.openPage("", 1);
            }
        } catch (Exception e) {
            LogUtils2.logInfo("MAX  openNoPage() EXCEPTION " + e.getMessage());
        }
    }

    /**
     * 检测是否包含html文件，有则打开该文件并返回true，反之false
     * 
     * @return true，包含且已打开；false, 不包含
     */
    private static boolean openIfHtmlExists() {

        // 检测接口
        if (pageOpener != null) {
            // 如果检测到html文件，就直接在当前页打开
            File dirFile = new File(currentPath + File.separator
                    + "html");
            if (dirFile.exists() && dirFile.listFiles().length > 0) {
                File[] listFiles = dirFile.listFiles();
                String filePath = findHtmlFile(listFiles);
                String tempFile = filePath.substring(filePath
                        .indexOf("/Android/data/"));
                String uriFile = "/sdcard" + tempFile;
                pageOpener.openPage(uriFile, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * The first entry whose path contains ".html" wins. If none matches, the first entry is
     * returned. The array must be non-empty, and both callers check this before calling.
     */
    private static String findHtmlFile(File[] listFiles) {

        for (File file : listFiles) {
            if (file.getAbsolutePath().contains(".html")) {
                return file.getAbsolutePath();
            }
        }
        return listFiles[0].getAbsolutePath();
    }

    public static void setPageOpener(PageOpener pageOpener) {

        PreviewHelper.pageOpener = pageOpener;
    }

    /**
     * The code is 0 with a page path, or 1 with an empty path when there is nothing to show.
     */
    public interface PageOpener {
        void openPage(String uriFile, int code);
    }
}
