package com.huawei.hwebgappstorepad.control.core.ecatalog;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;

/**
 * Callbacks for one e-catalog: download, download state and status changes, errors with code and
 * uri, clicks, sharing and collecting.
 */
public interface EcatalogCallback {
    void onDownload(EcatalogBean bean);

    void onDownloadStateChanged(int state, String message);

    void onStatusChanged(int status, String filePath, String preview);

    void onError(int errorCode, String message, String uri);

    void onItemClick(EcatalogBean bean);

    void onShare(String name, String uri, String imagePath, String fileName);

    void onCollect(EcatalogBean bean);
}
