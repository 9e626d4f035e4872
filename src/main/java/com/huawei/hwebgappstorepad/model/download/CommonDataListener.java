package com.huawei.hwebgappstorepad.model.download;

import com.huawei.hwebgappstore.model.DO.CommonData;

/**
 * Told about the action and preview buttons of a CommonData row.
 */
public interface CommonDataListener {
    /**
     * The action button: shows the share view.
     * @param commonData 返回Common
     */
    void  showShareView(CommonData commonData);

    /**
     * The preview button: previews the document.
     */
    void showPreview(CommonData commonData);
}
