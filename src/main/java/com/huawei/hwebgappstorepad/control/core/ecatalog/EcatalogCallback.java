package com.huawei.hwebgappstorepad.control.core.ecatalog;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;

/**
 * Callbacks for the rows of the e-catalog download list: resync, item state, removing from and
 * adding to favourites, opening, sharing and the download frame.
 */
public interface EcatalogCallback {
    void onSync(EcatalogBean bean);

    void onItemStateChanged(int position, String docId);

    void removeFromFavorites(int position, String docId, String fileId);

    void checkLoginAndCollect(int position, String docId, String fileId);

    void openDownloaded(EcatalogBean bean);

    void onShare(String name, String uri, String imagePath, String fileName);

    void onDownloadFrameClick(EcatalogBean bean);
}
