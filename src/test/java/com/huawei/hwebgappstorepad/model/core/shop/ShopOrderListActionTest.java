/*
 * Feeds JSON order answers to ShopOrderListAction through PresenterLauncher and checks the orders
 * it builds. The parse helper puts the JSON object under the jsonData key and returns whatever
 * onResult received. The tests show that missing fields stay unset, an order without products has
 * a null product list, and an entry that is not an object ends the list.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderBean;
import com.huawei.hwebgappstorepad.model.entity.shop.OrderProductItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShopOrderListActionTest {

    private List<OrderBean> parse(String json) throws Exception {
        // A one-element array lets the anonymous callback hand its result out; it is read right
        // after execute, so onResult must have run by then or parse returns null.
        final Object[] result = new Object[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jsonData", new JSONObject(json));
        new PresenterLauncher(RuntimeEnvironment.getApplication()).execute(new ShopOrderListAction(),
                new ObjectCallback() {
                    @Override
                    public void onResult(Object data) {
                        result[0] = data;
                    }
                }, params);
        // Unchecked cast: the action's result is taken to be the order list.
        return (List<OrderBean>) result[0];
    }

    @Test
    public void inquiryListAnswerBecomesOrdersWithTheirProducts() throws Exception {
        // The first order carries two products, the second of which has no money or status; the
        // second order has only an id and an email and no productorder array.
        List<OrderBean> orders = parse("{\"data\":["
                + "{\"orderid\":\"A-1\",\"franchiser_name\":\"Dealer One\",\"franchiser_tel\":\"0755-1\","
                + "\"createdated\":\"2020-01-02\",\"uname\":\"Li\",\"orderstatus\":\"1\",\"productorder\":["
                + "{\"productname\":\"Switch\",\"productnumber\":\"2\",\"productmoney\":\"100\",\"productstatus\":\"0\"},"
                + "{\"productname\":\"Router\",\"productnumber\":\"1\"}]},"
                + "{\"orderid\":\"A-2\",\"uemail\":\"a@b.c\"}]}");

        assertEquals(2, orders.size());
        OrderBean first = orders.get(0);
        assertEquals("A-1", first.getOrderid());
        assertEquals("Dealer One", first.getFranchiserName());
        assertEquals("0755-1", first.getFranchiserTel());
        assertEquals("2020-01-02", first.getCreatedated());
        assertEquals("Li", first.getUname());
        assertEquals("1", first.getOrderstatus());
        List<OrderProductItem> products = first.getOrderProductList();
        assertEquals(2, products.size());
        assertEquals("Switch", products.get(0).getProductname());
        assertEquals("2", products.get(0).getProductnumber());
        assertEquals("100", products.get(0).getProductmoney());
        assertEquals("Router", products.get(1).getProductname());
        assertEquals("A-2", orders.get(1).getOrderid());
        assertEquals("a@b.c", orders.get(1).getUemail());
        // A missing productorder array gives null, not an empty list.
        assertEquals(null, orders.get(1).getOrderProductList());
    }

    @Test
    public void anEntryThatIsNotAnOrderEndsTheListKeepingTheOrdersBeforeIt() throws Exception {
        // The string at index 1 ends the parse: the order before it is kept and the one after it
        // is lost.
        List<OrderBean> orders = parse("{\"data\":[{\"orderid\":\"A-1\"},\"broken\",{\"orderid\":\"A-3\"}]}");

        assertEquals(1, orders.size());
        assertEquals("A-1", orders.get(0).getOrderid());
    }
}
