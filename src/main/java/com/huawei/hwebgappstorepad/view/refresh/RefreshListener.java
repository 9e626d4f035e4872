package com.huawei.hwebgappstorepad.view.refresh;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;

/**
 * Asked by a panel or a list to refresh what the page shows, and told about long presses on file
 * rows.
 */
public interface RefreshListener {

    void onRefresh();

    /**
     * A file row was long-pressed. Pages without file rows leave it as it is.
     */
    default void onFileLongPressed(EcatalogBean data, int position) {
    }

    /**
     * The list's name for {@link #onFileLongPressed}.
     */
    default void onItemLongClick(EcatalogBean data, int position) {
        onFileLongPressed(data, position);
    }
}
