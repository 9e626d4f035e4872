/*
 * Reports the start, finish and per-page progress of an e-catalog load, with status and bean.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;

public interface EcatalogLoadListener {
    void onLoadStart();

    void onLoadFinish();

    void onLoadProgress(int total, int curPage, int status, EcatalogBean bean);
}
