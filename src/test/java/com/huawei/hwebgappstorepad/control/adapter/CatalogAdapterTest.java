/*
 * Builds a catalogue with an all entry and one level-1 category holding two level-2 children, and
 * shows that CatalogAdapter renders the category's row as a ViewGroup with the header plus one
 * child view per subcategory while the category is expanded. Clicking the rl_catalog_l0 header
 * flips the node's extended flag. Each time, the test asks for the view again, passing the old row
 * as convertView, and counts 1, then 3, then 1 children.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.download.CatalogItemDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CatalogAdapterTest {

    /**
     * Root nodes get an empty parent type id; children take their parent's type id. The id is also
     * passed as the last argument, and each node starts with its own mutable child list.
     */
    private static CatalogItemDataCenter node(String id, String name, CatalogItemDataCenter parent, int level) {
        return new CatalogItemDataCenter(id, name, "", "", parent, new ArrayList<CatalogItemDataCenter>(), false,
                false, level, parent == null ? "" : parent.getTypeId(), id);
    }

    @Test
    public void headerClickExpandsACategoryIntoItsSubcategoriesAndASecondClickCollapsesIt() {
        Context context = RuntimeEnvironment.getApplication();
        CatalogItemDataCenter all = node("-1", context.getString(R.string.forum_all_selete), null, 1);
        CatalogItemDataCenter network = node("10", "Enterprise Networking", null, 1);
        network.getChildren().add(node("11", context.getString(R.string.switch_img), network, 2));
        network.getChildren().add(node("12", context.getString(R.string.router_img), network, 2));
        List<CatalogItemDataCenter> items = new ArrayList<>();
        items.add(all);
        items.add(network);
        // Position 0 is the all entry and position 1 the networking category; the third argument
        // is null here.
        CatalogAdapter adapter = new CatalogAdapter(context, items, null);
        ListView list = new ListView(context);

        ViewGroup row = (ViewGroup) adapter.getView(1, null, list);
        // Collapsed, the row holds only its header.
        assertEquals(1, row.getChildCount());

        row.findViewById(R.id.rl_catalog_l0).performClick();
        assertTrue(network.isExtended());
        row = (ViewGroup) adapter.getView(1, row, list);
        // Three children: the header, then one view for each subcategory in the order they were
        // added.
        assertEquals(3, row.getChildCount());
        assertEquals(context.getString(R.string.switch_img),
                ((TextView) row.getChildAt(1).findViewById(R.id.tv_name_l1)).getText().toString());
        assertEquals(context.getString(R.string.router_img),
                ((TextView) row.getChildAt(2).findViewById(R.id.tv_name_l1)).getText().toString());

        // A second click on the same header collapses the category again.
        row.findViewById(R.id.rl_catalog_l0).performClick();
        assertFalse(network.isExtended());
        row = (ViewGroup) adapter.getView(1, row, list);
        assertEquals(1, row.getChildCount());
    }
}
