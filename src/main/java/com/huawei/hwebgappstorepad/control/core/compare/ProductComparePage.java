/*
 * Builds a product comparison screen: it keeps a list of chosen products, requests their
 * parameters from the server through a ParameterLoader, and fills a sticky list with left-column
 * titles, per-row value maps and an advantages header. Products come from the constructor
 * argument, from CompareCache, or from the chooser popups through productAddedListener, and each
 * addition calls loadCompareData. That method's callback rebuilds the adapter, saves everything to
 * the cache and redraws the header slots and advantages. RemoveProductListener edits the list,
 * adapter and cache in place instead of requesting again. initViews reads rootView set by
 * createContentView, and initPageData relies on the views that initViews looked up.
 */
package com.huawei.hwebgappstorepad.control.core.compare;

import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.StickyListView;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CompareResultAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.CompareProductListener;
import com.huawei.hwebgappstorepad.control.common.callback.EmptyCallback;
import com.huawei.hwebgappstorepad.control.common.callback.PairCallback;
import com.huawei.hwebgappstorepad.control.core.compare2.ComparePopupWindow;
import com.huawei.hwebgappstorepad.control.core.compare2.ComparePopupWindow2;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.compare.CompareDataConverter;
import com.huawei.hwebgappstorepad.model.core.compare.ParameterLoader;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;
import com.huawei.hwebgappstorepad.view.CustomTextView;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 终端对比结果页面
 */
public class ProductComparePage extends BaseFragment implements
        View.OnClickListener {

    // <editor-fold desc="字段">
    /**
     * root view
     */
    private View rootView;

    /**
     * 返回按钮
     */
    private View backLayout;

    /**
     * 相同项控件
     */
    private Button sameButton;

    /**
     * 对比头部，存放产品栏位
     */
    private LinearLayout compareHead;

    /**
     * 对比列表
     */
    private StickyListView compareList;

    /**
     * 优势
     */
    private LinearLayout advantageLayout;

    /**
     * 优势头布局
     */
    private LinearLayout advantageHeader;

    /**
     * 弹出的对比页面
     */
    private ComparePopupWindow detailPopup;

    /**
     * 要添加进对比栏的产品
     */
    private CompareProductBean initialProduct;

    /**
     * 使用ArrayList对传入的CompareProductBean进行保存
     */
    private List<CompareProductBean> compareProducts = new ArrayList<CompareProductBean>(
            15);

    /**
     * 优势集合
     */
    private List<AdvantageBean> advantages = new ArrayList<AdvantageBean>(15);

    /**
     * 相同还是不同
     */
    private boolean selectAll = true;

    /**
     * 是否是从缓存产生的
     */
    private boolean fromCache = false;

    /**
     * 是否需要弹detailPopup
     */
    private boolean popupPending = false;

    /**
     * 是否需要弹productPopup
     */
    private boolean chooserPending = false;

    /**
     * 产品选择弹窗
     */
    private ComparePopupWindow2 productPopup;

    /**
     * 缓存
     */
    private CompareCache compareCache;

    /**
     * 对比结果适配器
     */
    private CompareResultAdapter adapter;
    /**
     * Set at the start and end of initPageData; their difference is reported to StatService as the
     * page load duration.
     */
    private long startTime;
    private long endTime;
    /**
     * Reset to true when each response arrives, then replaced by the "callError" entry if the
     * result map has one; it chooses between the no-data toast and the bad-network toast.
     */
    private boolean requestSucceeded = true;

    /**
     * Assigned in initPageData; the helpers below read this and app, so they depend on that call
     * having run first.
     */
    private SCTFragmentActivity activity;

    private SCTApplication app;

    /**
     * 请求发送者
     */
    private PresenterLauncher requestSender;

    // </editor-fold>

    // <editor-fold desc="构造器">

    public ProductComparePage() {
    }

    /**
     * product becomes the first product to compare; popup is a chooser window that
     * showProductChooser reuses while product is still set; isFromCache decides whether cached
     * products are merged in before product is added.
     */
    public ProductComparePage(CompareProductBean product,
                              ComparePopupWindow popup, boolean isFromCache) {
        this.initialProduct = product;
        this.detailPopup = popup;
        this.fromCache = isFromCache;
    }

    // </editor-fold>

    // <editor-fold desc="生命周期">
    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; the view is kept so initViews can look up its children.
        rootView = inflater.inflate(R.layout.compare_land, null);
        return rootView;
    }

    @Override
    public void initViews() {
        backLayout = rootView.findViewById(R.id.common_back_layout);
        TextView titleName = (TextView) rootView
                .findViewById(R.id.common_back_show_tv);
        // Exactly two entries on the stack shows the menu text as the title; any other depth shows
        // the generic back text.
        int backStackCount = getStackManager().getStackSize();
        if (backStackCount == 2) {
            titleName.setText(R.string.menu_common_nomarl);
        } else {
            titleName.setText(R.string.common_back_text);
        }
        sameButton = (Button) rootView
                .findViewById(R.id.product_compare_same_btn);

        compareHead = (LinearLayout) rootView.findViewById(R.id.compare_head);
        compareList = (StickyListView) rootView
                .findViewById(R.id.compare_result);
        // The advantages header is attached here, before initPageData sets any adapter on
        // compareList.
        addAdvantageHeader();
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        sameButton.setOnClickListener(this);
    }

    @Override
    public void initPageData() {
        // Start of the timed section that ends at endTime below.
        startTime = System.currentTimeMillis();
        activity = this.getActivity();
        app = (SCTApplication) activity.getApplication();
        requestSender = new PresenterLauncher(this.getActivity());
        compareCache = new CompareCache(activity);
        // 不显示阴影
        compareList.setShadowVisible(false);

        // Three entry paths: a new product alone, a new product merged with cached products, or no
        // new product, in which case the page is rebuilt from the cache without a request.
        if (initialProduct != null) {
            if (fromCache) {
                compareProducts = compareCache.loadProducts();
                this.advantages = compareCache.loadAdvantages();
                // A cache already holding four products is emptied so the new product starts a
                // fresh comparison: 4 cached plus 1 new gives a list of 1, while 3 cached plus 1
                // new gives 4.
                if (4 == compareProducts.size()) {
                    compareProducts.clear();
                }
                // 载入产品
                compareProducts.add(initialProduct);
                // The adapter starts empty; the callback in loadCompareData replaces it once data
                // for the whole list arrives.
                adapter = new CompareResultAdapter(activity, new ArrayList<CompareResultLeftTitle>(
                        15), new ArrayList<Map<String, String>>(15));
                compareList.setAdapter(adapter);

                loadCompareData();
            } else {
                // 载入产品
                compareProducts.add(initialProduct);
                adapter = new CompareResultAdapter(activity, new ArrayList<CompareResultLeftTitle>(
                        15), new ArrayList<Map<String, String>>(15));
                compareList.setAdapter(adapter);

                loadCompareData();
            }
        } else {
            // Cache-only path: titles and contents come from storage, so no network request is
            // made here.
            compareProducts = compareCache.loadProducts();
            this.advantages = compareCache.loadAdvantages();
            List<CompareResultLeftTitle> titles = compareCache.loadTitles();
            List<Map<String, String>> contents = compareCache.loadContents();
            // An empty cache gets placeholder rows from buildEmptySlots instead of a real adapter.
            if (compareProducts.size() == 0) {
                buildEmptySlots();
            } else {
                adapter = new CompareResultAdapter(activity, titles, contents);
                compareList.setAdapter(adapter);
                updateCompareState();
            }
        }

        // Also reached after a new product was added: loadCompareData removes it at once when
        // there is no network, leaving the list empty, so the chooser opens.
        if (compareProducts.size() == 0) {
            showProductChooser();
        }
        // Logs the page visit with fixed arguments before the timing ends.
        OperationLogManager.getInstance(app).saveOperationLog(1, "", 12, 0, "", "", "", "", 1, 1);
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        // The reported duration is capped: a measured 4200 ms is sent as 3000 ms.
        if (duration > 3000) {
            duration = 3000;
        }
        Map<String, String> attributes = new HashMap<String, String>(1);
        attributes.put("ev_l", "goal");
        // The event key is the two request paths joined by a slash, with a single attribute entry.
        StatService.onEventDuration(app, "productCompare" + "/" + "findProductSeriesList", duration, attributes);
    }

    /**
     * 重新显示离开页面时挂起的弹窗，并刷新产品栏位和优势
     */
    @Override
    public void onResume() {
        super.onResume();
        // Popups dismissed while the page was away set their pending flags; here each is shown
        // again once with the return animation, the normal animation is restored for later shows,
        // and the flag is cleared so a second resume does not show it again.
        if (detailPopup != null && popupPending) {
            detailPopup.setAnimationStyle(R.style.ComparePopupAnimationReturn);
            detailPopup.showAtLocation(compareHead, Gravity.BOTTOM
                    | Gravity.RIGHT, 0, 0);
            detailPopup.setAnimationStyle(R.style.ComparePopupAnimation);
            popupPending = false;
        }
        if (productPopup != null && chooserPending) {
            productPopup.setAnimationStyle(R.style.ComparePopupAnimationReturn);
            productPopup.showAtLocation(compareHead, Gravity.BOTTOM
                    | Gravity.RIGHT, 0, 0);
            productPopup.setAnimationStyle(R.style.ComparePopupAnimation);
            chooserPending = false;
        }
        // Runs on every resume, so the header matches any list changes made while the page was
        // hidden.
        refreshProductSlots();
        refreshAdvantages();
    }
    // </editor-fold>

    // <editor-fold desc="侦听器">
    @Override
    public void onClick(View v) {
        if (R.id.common_back_layout == v.getId()) {
            getStackManager().back();
        } else if (R.id.product_compare_same_btn == v.getId()) {
            // Flips between the two display modes; updateSameButton swaps the button text and the
            // adapter receives the new mode.
            selectAll = !selectAll;
            updateSameButton(selectAll);
            adapter.setGroupMode(selectAll);
        }
    }

    /**
     * 选中产品后的回调，加入对比并加载数据
     */
    private CompareProductListener productAddedListener = new CompareProductListener() {

        // The chosen product goes to the end of the list. Clearing initialProduct makes an empty
        // response remove this product instead of reloading the cache, and makes
        // showProductChooser build a new popup from then on.
        @Override
        public void onCompareProduct(CompareProductBean product) {
            compareProducts.add(product);
            initialProduct = null;
            loadCompareData();
        }
    };

    /**
     * Marks detailPopup as pending so onResume shows it again.
     */
    private EmptyCallback popupDismissListener = new EmptyCallback() {

        @Override
        public void onEmpty() {
            popupPending = true;
        }
    };

    /**
     * 关闭ComparePopupWindow2监听，用于关闭弹窗的回调
     */
    private PairCallback chooserDismissListener = new PairCallback() {

        // Cancel and confirm behave the same: the chooser is dismissed and marked pending, so
        // onResume shows it again.
        @Override
        public void onCancel() {
            productPopup.dismiss();
            chooserPending = true;
        }

        @Override
        public void onConfirm() {
            productPopup.dismiss();
            chooserPending = true;
        }
    };

    /**
     * 添加产品OnclickListener，用于添加产品的回调
     */
    private View.OnClickListener addProductClickListener = new View.OnClickListener() {

        // With no products, the catalogue chooser opens; otherwise a new ComparePopupWindow2 is
        // built over the current list on each click.
        @Override
        public void onClick(View v) {
            if (compareProducts != null && compareProducts.size() == 0) {
                showProductChooser();
            } else {
                productPopup = new ComparePopupWindow2(activity,
                        compareProducts, productAddedListener,
                        chooserDismissListener);
                productPopup.showAtLocation(compareHead, Gravity.BOTTOM
                        | Gravity.RIGHT, 0, 0);
            }
        }
    };

    /**
     * Bound to a slot index when refreshProductSlots runs; since that method runs again after
     * every removal, each remaining slot gets a listener with its new index.
     */
    private final class RemoveProductListener implements View.OnClickListener {
        private int position;

        private RemoveProductListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Removal is by index, so later products shift down by one; position must still match
            // the list, which the refresh after each removal keeps true.
            CompareProductBean prod = compareProducts.remove(position);
            String prodId = prod.getProductId();
            removeProductAdvantages(prodId);
            // hasVendor becomes true if any remaining product has withVendor equal to "N". If none
            // does, the whole comparison is cleared, even when other products remain: remaining
            // products with other values are removed as well.
            boolean hasVendor = false;
            for (CompareProductBean pro : compareProducts) {
                if ("N".equals(pro.getWithVendor())) {
                    hasVendor = true;
                }
            }
            if (hasVendor) {
                adapter.removeRow(position);
            } else {
                compareProducts.clear();
                advantages.clear();
                adapter.clearRows();
            }
            // 更新缓存
            compareCache.saveCompareData(compareProducts, adapter.getRows(),
                    adapter.getAllTitles(), advantages);
            refreshProductSlots();
            refreshAdvantages();
            // When no rows differ, or every row differs, updateCompareState disables the button;
            // if the page is in the other mode at that point it is switched back to selectAll
            // first, otherwise the user could not toggle back.
            int titleCount = adapter.getTitleCount();
            int diffCount = adapter.getDiffCount();
            if ((diffCount == 0 || titleCount == diffCount) && !selectAll) {
                selectAll = true;
                adapter.setGroupMode(selectAll);
            }
            updateCompareState();
        }

        /**
         * Returns early while the same product id still appears in the list, so duplicates keep
         * their advantages. Otherwise each advantage matching by product id or hw id is removed;
         * index and size step back after a removal so the shifted element is checked. For [A, B,
         * A] removing A: index 0 drops A, B is checked at index 0, then the A now at index 1 is
         * dropped.
         */
        private void removeProductAdvantages(String prodId) {
            int size = advantages.size();
            for (CompareProductBean pro : compareProducts) {
                if (prodId.equals(pro.getProductId())) {
                    return;
                }
            }
            for (int index = 0; index < size; index++) {
                AdvantageBean advantage = advantages.get(index);
                String advProdId = advantage.getProductId();
                String advHwId = advantage.getHwProductId();
                if (prodId.equals(advProdId) || prodId.equals(advHwId)) {
                    advantages.remove(index);
                    index--;
                    size--;
                }
            }
        }

    }

    // </editor-fold>

    // <editor-fold desc="接口数据请求">

    /**
     * 显示产品选择框
     */
    private void showProductChooser() {
        // Describes the catalogue the chooser browses; the type id depends on whether dealerType
        // is 0, and the three paths are the requests the chooser uses.
        CataloguesEntity cat = new CataloguesEntity();
        if (SCTApplication.dealerType == 0) {
            cat.setTypeId(1);
        } else {
            cat.setTypeId(5);
        }
        cat.setScreenLeave(2);
        cat.setTypeLeave(1);
        cat.setTypeUrl("productCompare/findType");
        cat.setTimeUrl("productCompare/findProductSeriesList");
        cat.setInfoUrl("productInfo/findTypeInfo");
        cat.setCachCatalogue(true);
        cat.setModleCachType(1);
        // The constructor's popup is reused only while both it and initialProduct are set, with
        // its product adapter's select listener pointed here; in every other case a new popup is
        // created.
        if (detailPopup == null || initialProduct == null) {
            detailPopup = new ComparePopupWindow(activity, cat,
                    productAddedListener, null);
        } else {
            detailPopup.getProductAdapter()
                    .setSelectListener(productAddedListener);
        }
        // Dismissing the popup marks it pending, so onResume shows it again.
        detailPopup.setDismissListener(popupDismissListener);
        detailPopup.showAtLocation(compareHead,
                Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }
    // </editor-fold>

    // <editor-fold desc="视图">

    /**
     * 当缓存数据为空时，使用空行填充视图以占满屏幕
     */
    private void buildEmptySlots() {
        // contents stays empty; only placeholder titles are added so the list fills the screen.
        List<Map<String, String>> contents = new ArrayList<Map<String, String>>(
                15);
        List<CompareResultLeftTitle> titles = new ArrayList<CompareResultLeftTitle>(
                15);

        int picMarginHeight = DensityUtil2.dip2px(getActivity(), 80.0F); // 图片加上上下边距的实际高度
        int titleMarginHeight = DensityUtil2.dip2px(getActivity(), 65.0F); // 左侧列表的title的实际高度

        int headHeight = DensityUtil2.dip2px(getActivity(), 45.0F); // 头部为比较实际高度

        int advantageHeight = DensityUtil2.dip2px(getActivity(), 182.0F); // 优势布局的高度

        int[] widthHeightPixels = DensityUtil2
                .getScreenSize(getActivity());
        // Space left for rows: screen height minus the title, head and advantage heights, all in
        // pixels from dip2px.
        int mWidgetWConcatHeight = widthHeightPixels[1] - titleMarginHeight
                - headHeight - advantageHeight;

        // Ceiling division, so a partial strip still gets a row: 500 px free with 160 px rows
        // gives 3 remainder 20, so 4 rows.
        int count = mWidgetWConcatHeight % picMarginHeight == 0 ? mWidgetWConcatHeight
                / picMarginHeight
                : (mWidgetWConcatHeight / picMarginHeight) + 1;

        for (int index = 0; index < count; index++) {
            titles.add(new CompareResultLeftTitle(null, "", false));
        }
        adapter = new CompareResultAdapter(getActivity(), titles,
                contents);
        compareList.setAdapter(adapter);
    }

    /**
     * Inflates the advantages block as a list header and keeps its container and header views for
     * refreshAdvantages.
     */
    private void addAdvantageHeader() {
        View advantageView = LayoutInflater.from(getActivity()).inflate(
                R.layout.advantage_hw_result_compare, null);
        compareList.addHeaderView(advantageView);
        advantageLayout = (LinearLayout) advantageView
                .findViewById(R.id.compare_result_hw_advantage_ll);
        advantageHeader = (LinearLayout) advantageView
                .findViewById(R.id.compare_advantage_header_parent);
    }

    /**
     * 刷新优势
     */
    private void refreshAdvantages() {
        // Old entries are removed on each call; with no advantages the whole header is hidden.
        advantageLayout.removeAllViews();
        if (advantages.size() == 0) {
            advantageHeader.setVisibility(View.GONE);
        } else {
            StringBuilder res = new StringBuilder();
            for (AdvantageBean advantage : advantages) {
                CustomTextView advantageTextView = new CustomTextView(
                        getActivity());
                advantageTextView.setTextSize(R.dimen.defualt_textsize_9_pad);
                advantageTextView.setTextColor(R.color.product_text_color);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                String hwProdId = advantage.getHwProductId();
                String prodId = advantage.getProductId();
                String hwName = getProductName2(hwProdId);
                String name = getProductName2(prodId);
                // An advantage is skipped when either id matches no product in the list; the
                // header is still made visible whenever the advantages list is not empty.
                if ((hwName == null) || (name == null)) {
                    continue;
                }
                // Text format is "<hw name> VS <name> :<advantage>"; the builder is emptied
                // afterwards so one instance serves every entry.
                res.append(hwName).append(" VS ").append(name).append(" :").append(advantage
                        .getAdvantage());
                advantageTextView.setText(res.toString());
                res.delete(0, res.length());

                advantageLayout.addView(advantageTextView, layoutParams);
            }
            advantageHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search by product id that returns the first match's name, or null if none; hwId must
     * not be null since equals is called on it.
     */
    private String getProductName2(String hwId) {
        int size = compareProducts.size();
        for (int index = 0; index < size; index++) {
            CompareProductBean product = compareProducts.get(index);
            if (hwId.equals(product.getProductId())) {
                return product.getProductName();
            }
        }
        return null;
    }

    /**
     * 刷新对比头部的产品栏位
     */
    private void refreshProductSlots() {
        // Each header child is a slot: slots below the product count show a product, the slot
        // equal to the count shows the add button, and later ones are hidden. With 4 slots and 2
        // products: slots 0 and 1 show products, 2 shows add, 3 is hidden.
        int compareProdSize = compareProducts.size();
        int headerChildCount = compareHead.getChildCount();
        try {
            for (int i = 0; i < headerChildCount; i++) {
                LinearLayout linearLayout = (LinearLayout) compareHead.getChildAt(i);
                RelativeLayout rl = (RelativeLayout) linearLayout
                        .findViewById(R.id.compare_result_product_rl);
                ImageView imageView = (ImageView) linearLayout
                        .findViewById(R.id.compare_result_product_iv);
                TextView textView = (TextView) linearLayout
                        .findViewById(R.id.compare_result_product_tv);
                ImageView delImageView = (ImageView) linearLayout
                        .findViewById(R.id.compare_result_delete_product_iv);
                LinearLayout addTabLayout = (LinearLayout) linearLayout
                        .findViewById(R.id.compare_result_add_product_ll);
                // Listeners, image and text are cleared first so a reused slot never keeps stale
                // data or a remover for the wrong index.
                addTabLayout.setOnClickListener(null);
                delImageView.setOnClickListener(null);
                imageView.setImageDrawable(null);
                textView.setText("");
                if (i < compareProdSize) {
                    addTabLayout.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);

                    // 设置数据
                    final String productName = compareProducts.get(i)
                            .getProductName();
                    textView.setText(productName);
                    imageView.setTag(R.id.data, compareProducts.get(i)
                            .getImageUrl());
                    // Icons are downloaded only when the application setting allows it; otherwise
                    // the default icon is shown.
                    if (app.isAutoDownloadIcon()) {
                        ImageLoaderFactory.getDefault().loadImage(activity,
                                imageView, compareProducts.get(i).getImageUrl(), 10, null);

                    } else {
                        imageView.setImageResource(R.drawable.lv_icon_default);
                    }

                    delImageView
                            .setOnClickListener(new RemoveProductListener(i));
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping a product name opens a dialog with the full name.
                            showDetailDialog(productName);
                        }
                    });

                } else if (i == compareProdSize) {
                    // 设置加号样式
                    addTabLayout.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                    addTabLayout.setOnClickListener(addProductClickListener);
                } else {
                    addTabLayout.setVisibility(View.GONE);
                    rl.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtils2.error(e.toString());
        }
    }

    /**
     * 加载对比数据
     */
    private void loadCompareData() {
        // With no network, the last product, the one just added, is dropped and no request is
        // sent.
        if (!NetworkUtils.isNetworkAvailable(this.getActivity())) {
            ToastUtils.showToast(activity,
                    activity.getResources().getString(R.string.setting_network_bad));
            // 无网络时移除刚加入的产品
            compareProducts.remove(compareProducts.size() - 1);
            return;
        }

        int dealerType = SCTApplication.dealerType;
        // Nothing to request for an empty list.
        if (compareProducts == null || compareProducts.size() == 0) {
            return;
        }

        ObjectCallback callBack = new ObjectCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                // Each response resets selectAll to true, so the new adapter starts in that mode.
                requestSucceeded = true;
                selectAll = true;
                Map<String, Object> data = (Map<String, Object>) result;
                // The result is a map holding the row list under "callBack" and an optional
                // Boolean under "callError".
                List list = (List) data.get("callBack");
                if (data.get("callError") != null) {
                    requestSucceeded = (Boolean) data.get("callError");
                }
                if (list == null || list.size() == 0) {
                    // An empty result while initialProduct is still set falls back to cached rows;
                    // after a chooser pick it shows a toast and drops the product just added.
                    if (initialProduct != null) {
                        List<CompareResultLeftTitle> titles = compareCache
                                .loadTitles();
                        List<Map<String, String>> contents = compareCache
                                .loadContents();
                        adapter = new CompareResultAdapter(activity, titles, contents);
                        compareList.setAdapter(adapter);
                        updateCompareState();
                        refreshProductSlots();
                        refreshAdvantages();
                    } else {
                        // 无数据时提示并移除刚加入的产品
                        ToastUtils
                                .showToast(
                                        activity,
                                        requestSucceeded ? activity
                                                .getString(R.string.product_compare_nodata_tips)
                                                : activity.getResources().getString(
                                                        R.string.setting_network_bad));
                        compareProducts.remove(compareProducts.size() - 1);
                    }
                } else {
                    // 载入对比结果数据
                    CompareDataConverter dataConverter = new CompareDataConverter();
                    // 解析左侧列表的title
                    List<CompareResultLeftTitle> titles = dataConverter
                            .buildLeftTitles(list);
                    // No titles parsed: only a toast is shown, the adapter and cache stay as they
                    // were and the new product remains in the list.
                    if (titles.size() == 0) {
                        ToastUtils.showToast(activity, activity.getResources().getString(
                                R.string.product_compare_nodata_tips));
                    } else {
                        List<Map<String, String>> contents = dataConverter
                                .convertParameterMaps(list);
                        // Advantages are replaced wholesale by those in the response.
                        advantages = dataConverter
                                .collectAdvantages(list);
                        adapter = new CompareResultAdapter(activity, titles, contents);
                        compareList.setAdapter(adapter);
                        updateCompareState();
                        // 保存数据
                        compareCache.saveCompareData(compareProducts, contents,
                                titles, advantages);
                        refreshProductSlots();
                        refreshAdvantages();
                    }
                }
            }
        };
        // The request carries the dealer type and the whole product list, so every response covers
        // all chosen products.
        ParameterLoader parameterLoader = new ParameterLoader(dealerType,
                compareProducts);
        requestSender
                .launch(parameterLoader, callBack, new HashMap<String, String>(15));
    }
    // </editor-fold>

    // <editor-fold desc="小视图">
    private void updateCompareState() {
        // With two or more products the button is shown, then disabled when no rows differ or
        // every row differs; with one or none it is hidden.
        if (1 < compareProducts.size()) {
            enableSameButton();
            if (adapter.getDiffCount() == 0
                    || adapter.getDiffCount() == adapter.getTitleCount()) {
                disableSameButton();
            }
        } else {
            hideSameButton();
        }
    }

    /**
     * The text names the other mode: false shows the all text, true shows the same text.
     */
    private void updateSameButton(boolean mIsAllShow) {
        if (!mIsAllShow) {
            sameButton.setText(R.string.product_compare_all);
        } else {
            sameButton.setText(R.string.product_compare_same);
        }
        sameButton.setTextColor(activity.getResources().getColor(
                R.color.dealer_search_red));
    }

    private void enableSameButton() {
        sameButton.setEnabled(true);
        sameButton.setVisibility(View.VISIBLE);
        sameButton.setTextColor(activity.getResources().getColor(
                R.color.dealer_search_red));
        updateSameButton(selectAll);
    }

    private void hideSameButton() {
        sameButton.setVisibility(View.GONE);
    }

    private void disableSameButton() {
        sameButton.setEnabled(false);
        sameButton.setTextColor(activity.getResources().getColor(
                R.color.more_tint_gray));
    }

    /**
     * The dialog is 40% of the display width, e.g. 768 px on a 1920 px screen; the content scrolls
     * for long names. The cast requires the host activity to be a MainActivity, or a
     * ClassCastException is thrown.
     */
    private void showDetailDialog(String content) {
        Dialog dialog = new Dialog(this.getActivity(),
                R.style.base_self_product_dialog);
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View layout = inflater.inflate(R.layout.product_choose_dialog, null);
        WindowManager windowManager = ((MainActivity) this.getActivity())
                .getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                (display.getWidth() * 40 / 100),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(layout, lp);
        TextView titleTxtv = (TextView) layout
                .findViewById(R.id.product_choose_title);
        TextView contentTxtv = (TextView) layout
                .findViewById(R.id.product_choose_content);
        String title = activity.getResources().getString(
                R.string.product_compare_productName_tips);
        titleTxtv.setText(title);
        contentTxtv.setText(content);
        contentTxtv.setMovementMethod(ScrollingMovementMethod.getInstance());
        dialog.show();
    }
    // </editor-fold>
}
