/*
 * Hands over a chosen DealerInfo and a tag string; the dealer search passes an empty tag.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;

/**
 * 经销商选中回调
 */
public interface DealerSelectListener {
    void onDealerSelected(DealerInfo dealerInfo, String tag);
}
