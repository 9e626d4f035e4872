/*
 * Drives a three-column product catalog picker. The first column shows the root items, the second
 * shows the children of the chosen root, and the third shows a tree of the chosen level-1 item's
 * children. Selection lives in the isChecked flag on the shared ProductAndSolutionLv nodes; clicks
 * deselect siblings recursively, swap the lists feeding the later columns and rebuild their
 * adapters. getView must run before setRootItems, because it inflates the layout and finds the
 * RecyclerViews that the setup methods use. Clicks in the third column flatten the chosen subtree
 * to its leaves and report them with a level number through ListSelectionListener.
 */
package com.huawei.hwebgappstorepad.control.core.history;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.list.adapter.ProductSolutionLv0Adapter;
import com.huawei.hwebgappstorepad.control.core.list.adapter.ProductSolutionLv1Adapter;
import com.huawei.hwebgappstorepad.control.core.list.adapter.ProductSolutionTreeAdapter;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;

import java.util.ArrayList;
import java.util.List;

public class ProductCatalogView implements ProductSolutionLv0Adapter.OnItemSelectedListener,
        ProductSolutionLv1Adapter.OnItemSelectedListener, ProductSolutionTreeAdapter.OnParentItemClickListener,
        ProductSolutionTreeAdapter.OnChildItemClickListener {
    private RecyclerView level0List, level1List, level2List;
    private ProductSolutionLv0Adapter level0Adapter;
    private ProductSolutionLv1Adapter level1Adapter;
    private ProductSolutionTreeAdapter level2Adapter;

    private List<ProductAndSolutionLv> rootItems = new ArrayList<>(15);
    private List<ProductAndSolutionLv> level1Items = new ArrayList<>(15);
    private List<ProductAndSolutionLv> level2Items = new ArrayList<>(15);
    private List<ProductAndSolutionLv> level3Items = new ArrayList<>(15);

    private Context context;
    private View rootView;
    // 保存第三四层Item,表示最终被选中的,最终选定的是第三层还是第四层Item在此决定
    private ProductAndSolutionLv selectedItem;
    /**
     * selectedLevel is 0 until selectDefaultLevel2Item sets 3 or 4. Only that method assigns it
     * and selectedItem, so later clicks don't change what getSelectedChildren and getSelectedLevel
     * return.
     */
    private int selectedLevel;
    private boolean initialized;

    /** 回调接口，每次最终选中/取消的lvItem更新 */
    public interface ListSelectionListener {
        void onSelectionChanged(List<ProductAndSolutionLv> selected, int level);
    }
    private ListSelectionListener selectionListener;
    public void setOnItemSelectedListener(ListSelectionListener listener) {
        this.selectionListener = listener;
    }

    public ProductCatalogView(Context context, List<ProductAndSolutionLv> rootItems) {
        this.context = context;
        this.rootItems = rootItems;
    }

    /**
     * Empty while initData has picked no default selection.
     */
    public List<ProductAndSolutionLv> getSelectedChildren() {
        // Otherwise this returns the leaves under the default pick, or the pick itself when it has
        // no children.
        return selectedItem == null ? new ArrayList<ProductAndSolutionLv>(15) : flattenLeaves(selectedItem);
    }

    public int getSelectedLevel() {
        return selectedLevel;
    }

    /** 记录操作日志 */
    private void reportPageView() {
        OperationLogManager.getInstance(context).saveOperationLog(1, "",
                3, 0, "", "", "",
                "", 1, 1);
    }

    public View getView() {
        // The layout is inflated and bound only on the first call; initData sets initialized, so
        // later calls return the same view.
        if (!initialized) {
            rootView = LayoutInflater.from(context).inflate(R.layout.view_product_catalog_fragment_view, null);
            findViews();
            initData();
        }
        return rootView;
    }

    private void findViews() {
        level0List = (RecyclerView) rootView.findViewById(R.id.lv0_rv);
        level1List = (RecyclerView) rootView.findViewById(R.id.lv1_rv);
        level2List = (RecyclerView) rootView.findViewById(R.id.lv2_rv);
    }

    private void initData() {
        initialized = true;
        setupLevel0List();
        if (!ListUtils.isEmpty(rootItems)) {
            // Only the first root's children are shown at first, whatever the roots' isChecked
            // flags say.
            level1Items = rootItems.get(0).getChildLists();// level1 entity set
        }
        if (!ListUtils.isEmpty(level1Items)) {
            level1Items.get(0).setIsChecked("Y");
            level2Items = level1Items.get(0).getChildLists();// level2 entity set
            if (!ListUtils.isEmpty(level2Items)) {// 先找第1项的子项
                selectDefaultLevel2Item(level2Items);
            } else if (level1Items.size() > 1) {
                level1Items.get(1).setIsChecked("Y");
                level2Items = level1Items.get(1).getChildLists();// level2 entity set
                if (!ListUtils.isEmpty(level2Items)) {// 不存在再找
                    selectDefaultLevel2Item(level2Items);
                }
            }
        }
        setupLevel1List();
        setupLevel2List();
    }

    /** 更新根数据并刷新列表 */
    public void setRootItems(List<ProductAndSolutionLv> rootItems) {
        this.rootItems = rootItems;
        if (!ListUtils.isEmpty(rootItems)) {
            // findSelectedChildren returns null when no entry is checked, so level1Items or
            // level2Items can become null here rather than empty.
            level1Items = findSelectedChildren(rootItems);
        } else {
            level1Items = new ArrayList<>(15);
        }
        if (!ListUtils.isEmpty(level1Items)) {
            level2Items = findSelectedChildren(level1Items);
        } else {
            level2Items = new ArrayList<>(15);
        }
        setupLevel0List();
        setupLevel0List();
        setupLevel1List();
        setupLevel2List();
    }

    /**
     * Returns the children of the first entry whose isChecked is "Y".
     */
    private List<ProductAndSolutionLv> findSelectedChildren(List<ProductAndSolutionLv> list) {
        for (ProductAndSolutionLv entity : list) {
            if ("Y".equals(entity.getIsChecked())) {
                return entity.getChildLists();
            }
        }
        return null;
    }

    /**
     * Index 0 is skipped, so nothing is picked when fewer than two level-2 items exist. If item 1 has children, its
     * first child is picked at level 4. Otherwise item 1 itself is picked at level 3.
     */
    private void selectDefaultLevel2Item(List<ProductAndSolutionLv> list) {
        // The size check uses the argument, but the body reads level2Items; both callers pass
        // level2Items, so they are the same list.
        if (list.size() < 2) {
            return;
        }
        // When the parsed node had an isHasBrief other than "0", index 0 is ProductCatalogStore's
        // synthetic summary entry and index 1 is the first real child.
        if (!ListUtils.isEmpty(level2Items.get(1).getChildLists())) {
            level2Items.get(1).getChildLists().get(0).setIsChecked("Y");
            selectedItem = level2Items.get(1).getChildLists().get(0);
            selectedLevel = 4;
        } else {
            level2Items.get(1).setIsChecked("Y");
            selectedItem = level2Items.get(1);
            selectedLevel = 3;
        }
    }

    private void setupLevel0List() {
        // Each setup builds a new adapter over the current list and registers this view as its
        // listener, so a swapped list shows only after one of these calls.
        level0Adapter = new ProductSolutionLv0Adapter(context, rootItems);
        level0Adapter.addOnItemSelectedListener(this);
        level0List.setLayoutManager(new LinearLayoutManager(context));
        level0List.setAdapter(level0Adapter);
    }

    private void setupLevel1List() {
        level1Adapter = new ProductSolutionLv1Adapter(context, level1Items);
        level1Adapter.setOnItemSelectedListener(this);
        level1List.setLayoutManager(new LinearLayoutManager(context));
        level1List.setAdapter(level1Adapter);
    }

    private void setupLevel2List() {
        level2Adapter = new ProductSolutionTreeAdapter(context, level2Items);
        level2Adapter.setOnParentItemClickListener(this);
        level2Adapter.setOnChildItemClickListener(this);
        level2List.setLayoutManager(new LinearLayoutManager(context));
        level2List.setAdapter(level2Adapter);
    }

    @Override// Level0 click
    public void onItemSelected2(int position) {
        reportPageView();
        // Roots whose typeId matches the clicked one, ignoring case, are not deselected; every
        // other root loses its check, and so does each of its descendants.
        level1Items = rootItems.get(position).getChildLists();
        for (ProductAndSolutionLv entity : rootItems) {
            if (!entity.getTypeId().equalsIgnoreCase(rootItems.get(position).getTypeId())) {
                deselectRecursively(entity);
            }
        }
        if (!ListUtils.isEmpty(level1Items)) {
            // The first level-1 item is checked by default. When the clicked root has no children,
            // level2Items is not reassigned.
            level1Items.get(0).setIsChecked("Y");
            level2Items = level1Items.get(0).getChildLists();
        }
        setupLevel1List();
        setupLevel2List();
    }

    @Override// Level1 click
    public void onItemSelected(int position) {
        reportPageView();
        level2Items = level1Items.get(position).getChildLists();
        for (ProductAndSolutionLv entity : level1Items) {
            if (!entity.getTypeId().equalsIgnoreCase(level1Items.get(position).getTypeId())) {
                deselectRecursively(entity);
            }
        }
        // Only the third column is rebuilt here.
        setupLevel2List();
    }

    @Override// Level2Parent click
    public void onParentItemClick(int groupPosition) {
        reportPageView();
        for (ProductAndSolutionLv entity : level2Items) {
            if (!entity.getTypeId().equalsIgnoreCase(level2Items.get(groupPosition).getTypeId())) {
                deselectRecursively(entity);
            }
        }
        List<ProductAndSolutionLv> list = new ArrayList<>(15);
        int level;
        // Entry 0 is read as the summary entry whose typeId holds the level-1 id, so the leaves of
        // that whole level-1 item are reported at level 2. Any other entry reports its own leaves
        // at level 3; for example, a level-1 item with children X (leaves a, b) and Y (no
        // children) reports [a, b, Y].
        if (0 == groupPosition) {
            list.addAll(flattenLeaves(findLevel1ById(level2Items.get(0).getTypeId())));
            level = 2;
        } else {
            list.addAll(flattenLeaves(level2Items.get(groupPosition)));
            level = 3;
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(list, level);//通知切换展开内容
        }
    }

    private ProductAndSolutionLv findLevel1ById(String typeId) {
        for (ProductAndSolutionLv product : level1Items) {
            if (typeId.equals(product.getTypeId())) {
                return product;
            }
        }
        return null;
    }

    @Override// Level2Child click
    public void onChildItemClick(ProductAndSolutionLv entity) {
        reportPageView();
        List<ProductAndSolutionLv> list = new ArrayList<>(15);
        // This reports level 4 without changing any isChecked flags.
        list.addAll(flattenLeaves(entity));
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(list, 4);//通知切换展开内容
        }
    }

    /**
     * Depth-first in child order: a node with children B (children C, D) and E yields [C, D, E],
     * and a node with no children yields itself.
     */
    public List<ProductAndSolutionLv> flattenLeaves(ProductAndSolutionLv entity) {
        List<ProductAndSolutionLv> list = new ArrayList<>(15);
        if (!ListUtils.isEmpty(entity.getChildLists())) {
            for (ProductAndSolutionLv item : entity.getChildLists()) {
                list.addAll(flattenLeaves(item));
            }
        } else {
            list.add(entity);                                     // 叶子节点
        }
        return list;
    }

    /**
     * Sets "N" on the node and every descendant; a null node is ignored.
     */
    public void deselectRecursively(ProductAndSolutionLv entity) {
        if (null != entity) {
            entity.setIsChecked("N");  // 本节点
            int count = ListUtils.isEmpty(entity.getChildLists()) ? 0 : entity.getChildLists().size();
            for (int i = 0; i < count; i++) {
                deselectRecursively(entity.getChildLists().get(i));   // 递归所有子节点
            }
        }
    }
}
