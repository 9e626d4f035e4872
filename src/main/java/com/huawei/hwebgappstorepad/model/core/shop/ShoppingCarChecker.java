/*
 * A ForumDataTask for type 13 shopping cart rows. It supplies the update filter and its arguments,
 * and checks existence through an AddToShoppingCarDao given in the params. isExistData returns
 * false until onParamsReady has stored that dao.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.forum.ForumDataTask;

import java.util.Map;

public class ShoppingCarChecker<T>
  extends ForumDataTask
{
  private AddToShoppingCarDao carDao;
  
  public int getRowType()
  {
    return 13;
  }
  
  @Override
  public Object[] extraUpdateArgs(CommonData data)
  {
    // The order matches getExtraSql: TYPE, VALUE_NUM2, VALUE_STR1, VALUE_STR4. These are the same
    // columns AddToShoppingCarDao uses for its existence check.
    return new Object[] { getRowType(), data.getValueNum2(), data.getValueSTR1(), data.getValueSTR4() };
  }
  
  @Override
  public String getExtraSql()
  {
    return " where TYPE = ? and VALUE_NUM2 = ?  and VALUE_STR1 = ? and VALUE_STR4 = ? ";
  }
  
  @Override
  public void handleCustomTag(int tag) {}
  
  @Override
  public boolean isExistData(CommonData data)
  {
    if (this.carDao != null) {
      return this.carDao.isExistMessage(data, SCTApplication.dealerType);
    }
    return false;
  }
  
  @Override
  public void onParamsReady(Map params)
  {
    // The cast fails if the "CommonDataDao" entry is a different dao class.
    this.carDao = ((AddToShoppingCarDao)params.get("CommonDataDao"));
  }
  
  @Override
  public void start2()
  {
    super.start2();
  }
}
