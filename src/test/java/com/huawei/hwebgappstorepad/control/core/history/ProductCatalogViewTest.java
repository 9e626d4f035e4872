/*
 * Builds ProductAndSolutionLv trees in memory, shows ProductCatalogView in a plain Activity and
 * lays it out at 1200×800 pixels. The checks read its three RecyclerView columns. Choosing a root
 * fills the second column with that root's children and marks its first child "Y" while other
 * roots' children stay "N". A tree with a single entry at each level fills the third column
 * straight away.
 */
package com.huawei.hwebgappstorepad.control.core.history;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.Level0Holder;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductCatalogViewTest {

    /**
     * A node's typeId and typeName are each passed twice, and its document value is "doc-" plus
     * the id. A node built without children gets an empty child list.
     */
    private static ProductAndSolutionLv item(String typeId, String typeName, ProductAndSolutionLv... children) {
        List<ProductAndSolutionLv> childList = new ArrayList<>();
        for (ProductAndSolutionLv child : children) {
            childList.add(child);
        }
        return new ProductAndSolutionLv("", "doc-" + typeId, "", "N", childList, typeId, typeName, "", "", "0",
                typeId, typeName, "");
    }

    /**
     * RecyclerViews create view holders only when measured and laid out, so without this
     * findViewHolderForAdapterPosition finds nothing.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1200, 800);
    }

    @Test
    public void choosingARootShowsItsChildrenInTheSecondColumnWithTheFirstChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ProductAndSolutionLv> roots = new ArrayList<>();
        roots.add(item("1", "Products",
                item("11", "Switches", item("111", "Campus"), item("112", "Data Center")),
                item("12", "Routers", item("121", "Access"), item("122", "Core"))));
        roots.add(item("2", "Solutions",
                item("21", "Smart City", item("211", "Safe City"), item("212", "Smart Traffic")),
                item("22", "Finance", item("221", "Branch"), item("222", "Banking Data Center"))));
        ProductCatalogView catalogView = new ProductCatalogView(activity, roots);
        View root = catalogView.getView();
        activity.setContentView(root);
        layout(root);

        // Position 1 is the second root, "Solutions".
        RecyclerView level0 = (RecyclerView) root.findViewById(R.id.lv0_rv);
        ((Level0Holder) level0.findViewHolderForAdapterPosition(1)).getRoot().performClick();
        // Laying out again lets the second column bind the children of the newly chosen root.
        layout(root);

        RecyclerView level1 = (RecyclerView) root.findViewById(R.id.lv1_rv);
        // Solutions has two children, Smart City and Finance, and the first is shown first.
        assertEquals(2, level1.getAdapter().getItemCount());
        TextView firstTitle = (TextView) level1.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lv1_title);
        assertEquals("Smart City", firstTitle.getText().toString());
        // The flag is read from the data objects themselves. Only the chosen root's first child
        // becomes "Y", and the first root's first child stays "N".
        assertEquals("Y", roots.get(1).getChildLists().get(0).getIsChecked());
        assertEquals("N", roots.get(0).getChildLists().get(0).getIsChecked());
    }

    @Test
    public void aCategoryWithASingleEntryOpensWithThatEntryInTheThirdColumn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ProductAndSolutionLv> roots = new ArrayList<>();
        // One chain, Products, Switches, Campus: with no click, layout alone fills the third
        // column with Campus.
        roots.add(item("1", "Products", item("11", "Switches", item("111", "Campus"))));
        View root = new ProductCatalogView(activity, roots).getView();
        activity.setContentView(root);
        layout(root);

        RecyclerView level2 = (RecyclerView) root.findViewById(R.id.lv2_rv);
        assertEquals(1, level2.getAdapter().getItemCount());
    }
}
