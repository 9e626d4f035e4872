/*
 * Callback contract through which a listener receives a chosen CommonData item.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import com.huawei.hwebgappstore.model.DO.CommonData;

public abstract interface CommonDataListener
{
  public abstract void onDataSelected(CommonData commonData);
}
