/*
 * Loads document thumbnails into ImageViews, downloading them when needed. load shows the first
 * cached file of an existing folder, or registers a pending task and queues startDownload on the
 * shared 10-thread pool. On success, handleResult loads the downloaded file into the task's view,
 * but only while the view's thum_pic tag still equals the docId. On failure, the pending entry and
 * any empty folder are removed so a later load can try again. The map, context and task fields are
 * shared by all calls of the single instance.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.hae.mcloud.bundle.edm.EDMCallback;
import com.huawei.hae.mcloud.bundle.edm.EDMResult;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.download.DownloadFolderInfo;
import com.huawei.hwebgappstorepad.view.image2.ImageLoadListener;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ThumbnailLoader
 * @Description 类描述：美客云获取缩略图
 * 
 */
public final class ThumbnailLoader {
    
    /** 实例 */
    private static ThumbnailLoader instance;
    
    /** 缩略图存放目录 */
    private static String thumbnailDir = 
            SCTApplication.storageRoot + "/EBG_PAD/download/dataThumbnails" + File.separator;
    
    /** 保存正在下载的任务 */
    private Map<String, DownloadFolderInfo> pendingTasks = new HashMap<String, DownloadFolderInfo>(15);
    
    /** 文件id */
    private String docId;
    
    /**
     * This is replaced on every load call. Download callbacks use the context from the most recent
     * load, not the one that started that download.
     */
    private Context context;
    
    /** 下载任务 */
    private DownloadFolderInfo task;
    
    /** 私有构造函数 */
    private ThumbnailLoader() {
        
    }
    
    /**
     * 获取实例
     */
    public static synchronized ThumbnailLoader getInstance() {
        
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }
    
    /**
     * @param context context
     * @param thumbnailView 缩略图视图
     * @param docIdTemp 文件id
     * @param count count
     * @param thumViewListener 加载监听
     */
    public void load(Context context, ImageView thumbnailView, final String docIdTemp, 
            int count, ImageLoadListener thumViewListener) {
        // docId and task are overwritten by each call. The pending map keeps its own reference to
        // each task, and callbacks read the task from there.
        docId = docIdTemp;
        this.context = context;
        
        task = new DownloadFolderInfo();
        task.setName(docIdTemp);
        task.setIconView(thumbnailView);
        task.setCount(count);
        task.setThumbnailView(thumViewListener);
        
        File folder = new File(thumbnailDir + docIdTemp);
        // 缓存目录存在，缩略图已存在
        if (folder.exists()) {
            // The cached image is shown only if the view is still tagged with this docId. An
            // existing but empty folder shows nothing and starts no download.
            if (folder.listFiles().length > 0 && docIdTemp.equals(thumbnailView.getTag(R.id.thum_pic))) {
                File imgFile = folder.listFiles()[0];
                if (AppInstallChecker.isContextAlive(context)) {
                    ImageLoaderFactory.getDefault()
                    .loadFileImage(context,
                            thumbnailView,
                            imgFile,
                            task.getCount(),
                            task.getThumbnailView());
                }
            }
        } else {
            // 目录不存在，不在下载任务中，进行下载
            if (pendingTasks.get(docIdTemp) == null) {
                // The pending entry blocks a second download of the same id. handleResult or a
                // failed download removes it.
                pendingTasks.put(docIdTemp, task);
                // getInstance(10) sets the pool size only if the pool has not been created yet.
                ThreadPoolManager.getInstance(10).execute(new Runnable() {
                    @Override
                    public void run() {
                        startDownload(docIdTemp);
                    }
                    
                });
            }
        }
    }
    
    /** 缩略图下载回调 */
    private EDMCallback downloadCallback = new EDMCallback() {
        
        @Override
        public void onSuccess(Object object) {
            
            handleResult((EDMResult)object);
        }
        
        @Override
        public void onFailure(int code, String message) {

            LogUtils2.logError("down =" + code + " message=" + message);
        }
        
        @Override
        public void onProgress(int progress) {

            LogUtils2.logError("down =" + progress);
        }
        
        public void handleResult(EDMResult result) {
            
            LogUtils2.logError("down =" + result.toString());
            String fileName = result.fileName;
            File downloadFile = new File(result.filePath + File.separator + fileName);
            
            // Tasks are matched by the docId in the result, so each download finds its own view
            // even after later load calls.
            DownloadFolderInfo task1 = pendingTasks.get(result.docId);
            String tag = task1.getIconView().getTag(R.id.thum_pic).toString();
            if (!TextUtils.isEmpty(result.docId) && result.docId.equals(tag)) {
                if (AppInstallChecker.isContextAlive(context)) { 
                    ImageLoaderFactory.getDefault().loadFileImage(context,
                            task1.getIconView(), downloadFile,
                            task1.getCount(), task1.getThumbnailView());
                }
                // The entry is removed only when the tags match. If the view was reused for
                // another docId, the entry stays and later loads of this docId do not start a new
                // download.
                pendingTasks.remove(result.docId);
            }
            
        }
    };
    
    /**
     * 下载缩略图
     */
    private void startDownload(final String docIdTemp) {
        
        Map<String, String> params = new HashMap<String, String>(15);
        params.put("folderPath", thumbnailDir + docIdTemp);
        params.put("tokenUrl", AppInstallChecker.getTokenUrl());
        params.put("docId", docIdTemp);
        // The subType "img" requests the image form of the document, saved into the folder named
        // by its docId.
        params.put("subType", "img");

        EdmManager.download(params, new EDMCallback() {
            
            @Override
            public void onSuccess(Object object) {
                
                downloadCallback.onSuccess(object);
            }
            
            @Override
            public void onFailure(int code, String message) {
                
                // Removing the pending entry lets a later load retry. The folder is deleted only
                // when it exists and is empty, because load never downloads into an existing
                // folder.
                pendingTasks.remove(docIdTemp);
                File folder = new File(thumbnailDir + docIdTemp);
                String[] names = folder.list();
                if (names != null && names.length == 0) {
                    folder.delete();
                }
                downloadCallback.onFailure(code, message);
            }
            
            @Override
            public void onProgress(int progress) {
                
                downloadCallback.onProgress(progress);
            }
        });
    }
}
