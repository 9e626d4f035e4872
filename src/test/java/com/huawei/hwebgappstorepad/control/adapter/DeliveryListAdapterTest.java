/*
 * Shows that findPosition returns the item count after applying a page: a refresh replaces the
 * list and a load-more appends to it. Traced: refresh with 2 gives 2, load-more with 3 gives 2 + 3
 * = 5, refresh with 1 gives 1, and getCount agrees with the last result.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import static org.junit.Assert.assertEquals;

import com.huawei.hwebgappstore.model.DO.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryListAdapterTest {

    /**
     * Builds a page of default DataInfo objects; only the number of items matters here.
     */
    private static List<DataInfo> page(int size) {
        List<DataInfo> page = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            page.add(new DataInfo());
        }
        return page;
    }

    @Test
    public void loadMoreAppendsAPageAndRefreshReplacesTheList() {
        DeliveryListAdapter adapter = new DeliveryListAdapter(RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.findPosition(page(2), CountSwitchAdapter.REFRESH_MODE));
        assertEquals(5, adapter.findPosition(page(3), CountSwitchAdapter.LOADMORE_MODE));
        assertEquals(1, adapter.findPosition(page(1), CountSwitchAdapter.REFRESH_MODE));
        assertEquals(1, adapter.getCount());
    }
}
