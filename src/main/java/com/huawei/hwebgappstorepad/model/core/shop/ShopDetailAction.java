/*
 * A presenter that turns an order detail JSON reply into an OrderBean, including its
 * OrderProductItem list, and passes it to the callback. start2 reads "jsonData", and
 * parseOrderDetail copies the order-level fields and hands the "productorder" array to
 * parseProductItems. The filled bean then goes to getCallback().onResult. Every field is read as a
 * string and copied only when present.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderBean;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopDetailAction
  extends BasePresenter
{
  /**
   * Order fields are copied in a fixed order. An exception logs its message and returns the bean
   * with only the fields set before it.
   */
  private OrderBean parseOrderDetail(JSONObject object)
  {
    OrderBean order = new OrderBean();
    try
    {
      if (object.has("orderid")) {
        order.setOrderid(object.getString("orderid"));
      }
      if (object.has("franchiser_name")) {
        order.setFranchiserName(object.getString("franchiser_name"));
      }
      if (object.has("franchiser_address")) {
        order.setFranchiserAddress(object.getString("franchiser_address"));
      }
      if (object.has("franchiser_tel")) {
        order.setFranchiserTel(object.getString("franchiser_tel"));
      }
      if (object.has("createdated")) {
        order.setCreatedated(object.getString("createdated"));
      }
      if (object.has("uname")) {
        order.setUname(object.getString("uname"));
      }
      if (object.has("utelephone")) {
        order.setUtelephone(object.getString("utelephone"));
      }
      if (object.has("uemail")) {
        order.setUemail(object.getString("uemail"));
      }
      if (object.has("uconame")) {
        order.setUconame(object.getString("uconame"));
      }
      if (object.has("orderstatus")) {
        order.setOrderstatus(object.getString("orderstatus"));
      }
      // The product list is set only when "productorder" exists; otherwise the bean's list is left
      // untouched.
      if (object.has("productorder"))
      {
        List items = parseProductItems(object);
        order.setOrderProductList(items);
      }
    }
    catch (Exception e)
    {
      LogUtils2.logError(e.getMessage());
    }
    return order;
  }
  
  /**
   * Reads the productorder array from the same object given to parseOrderDetail, turning each
   * element into one item with only its present keys copied. An exception, such as a non-object
   * element, ends the loop and returns the items built so far. The log line is a fixed message
   * without the exception text.
   */
  private List<OrderProductItem> parseProductItems(JSONObject object)
  {
    ArrayList items = new ArrayList(15);
    try
    {
      JSONArray productOrder = object.getJSONArray("productorder");
      int length = productOrder.length();
      int i = 0;
      while (i < length)
      {
        OrderProductItem item = new OrderProductItem();
        JSONObject itemObject = productOrder.getJSONObject(i);
        if (itemObject.has("productimg")) {
          item.setProductimg(itemObject.getString("productimg"));
        }
        if (itemObject.has("productmoney")) {
          item.setProductmoney(itemObject.getString("productmoney"));
        }
        if (itemObject.has("productname")) {
          item.setProductname(itemObject.getString("productname"));
        }
        if (itemObject.has("productnumber")) {
          item.setProductnumber(itemObject.getString("productnumber"));
        }
        if (itemObject.has("productseriesid")) {
          item.setProductseriesid(itemObject.getString("productseriesid"));
        }
        if (itemObject.has("productstatus")) {
          item.setProductstatus(itemObject.getString("productstatus"));
        }
        // Items are added in array order, so index i of the result matches element i of
        // productorder up to any failure.
        items.add(item);
        i += 1;
      }
    }
    catch (Exception e)
    {
      LogUtils2.logError("dbg-->ShopDetailAction-->parseProductItem");
    }
    return items;
  }
  
  @Override
  public void start2()
  {
    Map params = getParams();
    if (params.get("jsonData") != null)
    {
      OrderBean order = parseOrderDetail((JSONObject)params.get("jsonData"));
      getCallback().onResult(order);
    }
  }
}
