package com.huawei.hwebgappstorepad.model.core.download;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;

/**
 * Item callbacks carry the affected EcatalogBean; whole-download callbacks carry none.
 */
public interface EcatalogDownloadListener {
	void  onItemStart(EcatalogBean ecatalogBean);
	void  onItemStop(EcatalogBean ecatalogBean);
	void  onDownloadStart2();
	void  onDownloadStop();
}
