/*
 * Parses an order-list JSON object, passed in the params under "jsonData", into OrderBean objects
 * and returns them through the callback. parseOrderList calls parseOrderDetail for each element of
 * the "data" array. parseOrderDetail in turn calls parseProductItems when that order has a
 * "productorder" key. Each level catches its own exceptions, so a failure inside one order leaves
 * that order partly filled instead of dropping the whole list.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import android.util.Log;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderBean;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopOrderListAction extends BasePresenter {

    @Override
    public void start2() {
        Map<String, Object> params = getParams();
        // Without "jsonData" the callback is never invoked.
        if ((params.get("jsonData") != null)) {
            JSONObject jsonObj = (JSONObject) params.get("jsonData");
            List<OrderBean> orderList = parseOrderList(jsonObj);
            getCallback().onResult(orderList);
        }
    }

    /**
     * 解析订单列表
     */
    private List<OrderBean> parseOrderList(JSONObject jsonObj) {
        List<OrderBean> orderList = new ArrayList<>(15);
        // A response without "data" yields an empty list rather than null.
        if (jsonObj.has("data")) {
            // If an element cannot be read as an object, the loop stops there; orders already
            // parsed are kept and returned.
            try {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                int size = jsonArray.length();
                Log.e("shoplog", "size: " + size);
                for (int i = 0; i < size; i += 1) {
                    OrderBean orderItem = parseOrderDetail(jsonArray.getJSONObject(i));
                    orderList.add(orderItem);
                }
            } catch (Exception e) {
                LogUtils2.logError("dev-->ShopOrderListAction-->parseOrderJson");
            }
        }
        return orderList;
    }

    /**
     * 得到订单对象的详细信息
     */
    private OrderBean parseOrderDetail(JSONObject obj) {

        // Only keys that are present are copied; absent ones keep the bean's defaults. Keys are
        // read in order, so an exception on one skips the ones after it, yet the bean is still
        // returned and added to the list.
        OrderBean orderDetailItem = new OrderBean();
        try {
            if (obj.has("orderid")) {
                orderDetailItem.setOrderid(obj.getString("orderid"));
            }
            if (obj.has("franchiser_name")) {
                orderDetailItem.setFranchiserName(obj.getString("franchiser_name"));
            }
            if (obj.has("franchiser_address")) {
                orderDetailItem.setFranchiserAddress(obj.getString("franchiser_address"));
            }
            if (obj.has("franchiser_tel")) {
                orderDetailItem.setFranchiserTel(obj.getString("franchiser_tel"));
            }
            if (obj.has("createdated")) {
                orderDetailItem.setCreatedated(obj.getString("createdated"));
            }
            if (obj.has("uname")) {
                orderDetailItem.setUname(obj.getString("uname"));
            }
            if (obj.has("utelephone")) {
                orderDetailItem.setUtelephone(obj.getString("utelephone"));
            }
            if (obj.has("uemail")) {
                orderDetailItem.setUemail(obj.getString("uemail"));
            }
            if (obj.has("uconame")) {
                orderDetailItem.setUconame(obj.getString("uconame"));
            }
            if (obj.has("orderstatus")) {
                orderDetailItem.setOrderstatus(obj.getString("orderstatus"));
            }
            // The product list is set only when the key exists, so orders without it keep whatever
            // list OrderBean starts with.
            if (obj.has("productorder")) {
                List<OrderProductItem> orderProductJsonArray = parseProductItems(obj);
                orderDetailItem.setOrderProductList(orderProductJsonArray);
            }
        } catch (Exception e) {
            LogUtils2.logError("dev-->ShopOrderListAction-->parseDetailJson");
        }
        return orderDetailItem;
    }

    /**
     * 解析出来产品的项
     */
    private List<OrderProductItem> parseProductItems(JSONObject objectJson) {
        // The caller has already checked for "productorder"; the array is read again here from the
        // same order object.
        List<OrderProductItem> productItems = new ArrayList<OrderProductItem>(15);
        try {
            JSONArray productitems = objectJson.getJSONArray("productorder");
            int size = productitems.length();
            for (int i = 0; i < size; i += 1) {
                // Every product value, including money and quantity, is kept as a string with no
                // numeric conversion.
                OrderProductItem OrderProductItemJson = new OrderProductItem();
                JSONObject obj = productitems.getJSONObject(i);
                if (obj.has("productimg")) {
                    OrderProductItemJson.setProductimg(obj.getString("productimg"));
                }
                if (obj.has("productmoney")) {
                    OrderProductItemJson.setProductmoney(obj.getString("productmoney"));
                }
                if (obj.has("productname")) {
                    OrderProductItemJson.setProductname(obj.getString("productname"));
                }
                if (obj.has("productnumber")) {
                    OrderProductItemJson.setProductnumber(obj.getString("productnumber"));
                }
                if (obj.has("productseriesid")) {
                    OrderProductItemJson.setProductseriesid(obj.getString("productseriesid"));
                }
                if (obj.has("productstatus")) {
                    OrderProductItemJson.setProductstatus(obj.getString("productstatus"));
                }
                productItems.add(OrderProductItemJson);
            }
        } catch (Exception e) {
            LogUtils2.logError("dev-->ShopOrderListAction-->parseProductItem");
        }
        // If an item fails partway, the products parsed before it are returned and the rest are
        // dropped.
        return productItems;
    }
}
