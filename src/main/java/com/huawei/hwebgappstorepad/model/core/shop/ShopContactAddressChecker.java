/*
 * A ForumDataTask for type 16 contact address rows. It supplies the WHERE clause and its arguments
 * for updates, and answers the existence check through a ShopContactAddressDao. Until
 * onParamsReady has stored that dao, isExistData returns false.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.forum.ForumDataTask;

import java.util.Map;

public class ShopContactAddressChecker<T>
  extends ForumDataTask
{
  private ShopContactAddressDao contactDao;
  
  public int getRowType()
  {
    return 16;
  }
  
  @Override
  public Object[] extraUpdateArgs(CommonData data)
  {
    // The argument order matches the placeholders in getExtraSql: TYPE, VALUE_NUM1, VALUE_STR7,
    // VALUE_STR2.
    return new Object[] { getRowType(), data.getValueNum1(), data.getValueSTR7(), data.getValueSTR2() };
  }
  
  @Override
  public String getExtraSql()
  {
    return "  where TYPE = ? and VALUE_NUM1 = ? and VALUE_STR7 = ? and VALUE_STR2 = ?";
  }
  
  @Override
  public void handleCustomTag(int tag) {}
  
  @Override
  public boolean isExistData(CommonData data)
  {
    if (this.contactDao != null) {
      return this.contactDao.isExistMessage(data, SCTApplication.dealerType);
    }
    return false;
  }
  
  @Override
  public void onParamsReady(Map params)
  {
    // The cast throws ClassCastException if "CommonDataDao" holds another dao class.
    this.contactDao = ((ShopContactAddressDao)params.get("CommonDataDao"));
  }
  
  @Override
  public void start2()
  {
    super.start2();
  }
}
