/*
 * A presenter that turns an ask-price JSON reply into an OrderAskBean and hands it to the
 * callback. start2 reads the JSON from the "jsonData" parameter, parseAskPrice copies the fields
 * that are present, and the bean goes to getCallback().onResult.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderAskBean;

import java.util.Map;

import org.json.JSONObject;

public class AskPriceAction
  extends BasePresenter
{
  /**
   * Each key is copied only when present. On an exception the bean is returned with whatever
   * fields were set before it, and only a fixed message is logged.
   */
  private OrderAskBean parseAskPrice(JSONObject object)
  {
    OrderAskBean bean = new OrderAskBean();
    try
    {
      if (object.has("createdated")) {
        bean.setCreatedated(object.getString("createdated"));
      }
      if (object.has("description")) {
        bean.setDescription(object.getString("description"));
      }
      if (object.has("errorCode")) {
        bean.setErrorCode(object.getString("errorCode"));
      }
      if (object.has("orderid")) {
        bean.setOrderid(object.getString("orderid"));
      }
      if (object.has("orderstatus")) {
        bean.setOrderstatus(object.getString("orderstatus"));
      }
    }
    catch (Exception e)
    {
      LogUtils2.logError("dbg-->ShopAskPriceAction-->parseJson");
    }
    return bean;
  }
  
  @Override
  public void start2()
  {
    Map params = getParams();
    // Without jsonData the callback is never invoked.
    if (params.get("jsonData") != null)
    {
      OrderAskBean bean = parseAskPrice((JSONObject)params.get("jsonData"));
      getCallback().onResult(bean);
    }
  }
}
