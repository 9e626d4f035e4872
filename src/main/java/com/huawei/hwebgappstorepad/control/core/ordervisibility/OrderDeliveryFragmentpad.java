/*
 * Runs the delivery-date page: a left catalogue panel built by DeliveryCatalogueView and a right
 * order list built by OrderListPanel. The host calls setActivity, createContentView, initViews and
 * initPageData in turn; initPageData shows both loaders, builds the catalogue and registers this
 * fragment for all its callbacks. The catalogue's callbacks drive the page: group binding and
 * child taps rebuild the order list for the chosen catalogue, and load success or failure swap
 * loaders for content or for a retry tile. The retry path, onSimple, rebuilds the catalogue only
 * while no catalogue data has been received through onDataReady.
 */
package com.huawei.hwebgappstorepad.control.core.ordervisibility;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.MapUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CatalogueAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.SimpleCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货期
 */
public class OrderDeliveryFragmentpad extends BaseFragment implements View.OnClickListener,
        CatalogueAdapter.CatalogueChildListener, SimpleCallback, CatalogueView.ExpandCallback,
        CatalogueView.CatalogueListener, CatalogueView.LoadingListener, DeliveryCatalogueView.DeliveryListener,
        OrderListPanel.OrderListCallback, Serializable
{
    /**
     * The fragment itself is put into Bundles under "fragment", so it is Serializable; view and
     * context fields are transient and are not written out.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 目录
     */
    private transient DeliveryCatalogueView cataloguePresenter;

    private transient View contentView;

    private transient CatalogueAdapter resourceLoader;

    private transient OrderListPanel deliverlistView;

    private transient LinearLayout catalogueContainer;

    private transient Context context;

    private transient LinearLayout searchContainer;

    private transient LinearLayout deliverListContainer;

    private transient RelativeLayout searchLayout;

    private transient LayoutInflater layoutInflater;

    private transient View backLayout;

    private transient MyLoadingView leftLoadingView;

    private transient MyLoadingView rightLoadingView;

    /**
     * Set just before the catalogue is built; paired with responseTime to give the duration
     * reported in initPageData.
     */
    private long postTime;

    private long responseTime;

    private transient View mRightLoadingViewNew;

    /**
     * Filled by onDataReady; while MapUtils.isEmpty reports it empty, onSimple rebuilds the
     * catalogue.
     */
    private Map<String, Object> catalogueResource;

    /**
     * Map from onGroupsBound whose "first" entry is the first-level catalogue list and whose
     * "second" entry maps each first-level item to its children.
     */
    private Map<String, Object> resource;

    private List<Catalogue> firstList;

    private Map<Catalogue, List<Catalogue>> secondMap;

    private transient View leftNoNetwork;

    private CataloguesEntity cataloguesEntity;

    private String timeUrl;

    private String typeUrl;

    private int luangage;

    private int typeId;

    private boolean cachCatalogue;

    /**
     * The entity is handed to every DeliveryCatalogueView built here, and its type URL tags the
     * duration report.
     */
    public OrderDeliveryFragmentpad(CataloguesEntity cataloguesEntity)
    {
        this.cataloguesEntity = cataloguesEntity;
    }

    /**
     * The title is reset on every resume; the cast needs context to be the MainActivity stored by
     * setActivity.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // 修改标题方式
        ((MainActivity)context).getTitleView().setText(getResources2().getString(R.string.order_cargodate));
    }

    @Override
    public void setActivity(SCTFragmentActivity activity)
    {
        super.setActivity(activity);
        // All later casts and inflations use this context, so it has to be set before initViews
        // and initPageData.
        this.context = activity;
    }

    @Override
    public View createContentView(LayoutInflater inflater)
    {
        layoutInflater = inflater;
        // contentView is kept because initViews looks up every child from it, so this must run
        // before initViews.
        contentView = inflater.inflate(R.layout.download_fragment, null);
        return contentView;
    }

    @Override
    public void initViews()
    {
        backLayout = contentView.findViewById(R.id.common_back_layout);
        TextView backTxt = (TextView)contentView.findViewById(R.id.common_back_show_tv);
        int stackType = getStackManager().getStackSize();
        // When the stack manager holds exactly two entries the label uses the menu text, otherwise
        // the generic back text.
        backTxt.setText(stackType == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
        catalogueContainer = (LinearLayout)contentView.findViewById(R.id.download_catalogue_ll);
        deliverListContainer = (LinearLayout)contentView.findViewById(R.id.download_list_ll);
        searchLayout = (RelativeLayout)contentView.findViewById(R.id.ll_download_search_bt);
        // The search button and the catalogue layout are hidden on this page.
        searchLayout.setVisibility(View.GONE);
        leftLoadingView = (MyLoadingView)contentView.findViewById(R.id.download_fragment_left_loading);
        rightLoadingView = (MyLoadingView)contentView.findViewById(R.id.download_right_loading_view);
        searchContainer = (LinearLayout)contentView.findViewById(R.id.download_search_ll);
        mRightLoadingViewNew = contentView.findViewById(R.id.download_right_loading_view_new);
        contentView.findViewById(R.id.download_fragment_catalog_layout).setVisibility(View.GONE);
        leftNoNetwork = contentView.findViewById(R.id.v_wwl_left);
    }

    /**
     * Swaps the left shimmer placeholder with the catalogue container, starting the shimmer when
     * showing and stopping it when hiding.
     */
    private void showLeftLoading(boolean showLoading)
    {
        if (showLoading)
        {
            leftLoadingView.setVisibility(View.VISIBLE);
            catalogueContainer.setVisibility(View.GONE);
            leftLoadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
        else
        {
            leftLoadingView.setVisibility(View.GONE);
            catalogueContainer.setVisibility(View.VISIBLE);
            leftLoadingView.getShimmerFrameLayout().stopAnimation();
        }
    }

    /**
     * Type 1 shows the plain placeholder and stops the shimmer; type 0 shows the shimmer view. Any
     * other type with showLoading true only hides the search container. Hiding always clears both
     * loaders and restores the search container.
     */
    private void showRightLoading(boolean showLoading, int type)
    {
        if (showLoading)
        {
            searchContainer.setVisibility(View.GONE);
            if (1 == type)
            {
                rightLoadingView.setVisibility(View.GONE);
                mRightLoadingViewNew.setVisibility(View.VISIBLE);
                rightLoadingView.getShimmerFrameLayout().stopAnimation();
            }
            if (0 == type)
            {
                mRightLoadingViewNew.setVisibility(View.GONE);
                rightLoadingView.setVisibility(View.VISIBLE);
                rightLoadingView.getShimmerFrameLayout().startShimmerAnimation();
            }
        }
        else
        {
            rightLoadingView.getShimmerFrameLayout().stopAnimation();
            rightLoadingView.setVisibility(View.GONE);
            mRightLoadingViewNew.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initPageData()
    {
        postTime = System.currentTimeMillis();
        showLeftLoading(true);
        showRightLoading(true, 1);

        cataloguePresenter = new DeliveryCatalogueView(context, cataloguesEntity);
        cataloguePresenter.setExpandCallback(this);
        cataloguePresenter.setLoadingListener(this);
        cataloguePresenter.setCatalogueListener(this);
        cataloguePresenter.setListener(this);

        // Clearing first keeps a single catalogue view in the container.
        catalogueContainer.removeAllViews();
        catalogueContainer.addView(cataloguePresenter.createView(layoutInflater));
        resourceLoader = cataloguePresenter.getAdapter();
        OperationLogManager opearatelog = OperationLogManager.getInstance(application);
        // Records one operation-log entry each time the page data is set up.
        opearatelog.saveOperationLog(1, "", 22, 0, "", "", "", "", 1, 1);
        responseTime = System.currentTimeMillis();

        // 上报耗时最多记 3000 毫秒
        long duration;
        // For example a 3500 ms gap is reported as 3000, while an 800 ms gap is reported as 800.
        if (responseTime - postTime > 3000)
        {
            duration = 3000;
        }
        else
        {
            duration = responseTime - postTime;
        }

        // 页面性能分析
        Map<String, String> plist = new HashMap<String, String>(1);
        plist.put("ev_l", "goal");// 页面页面GET性能 (目标)
        // The duration is reported under the catalogue entity's type URL with the "goal" tag.
        StatService.onEventDuration(application, cataloguesEntity.getTypeUrl(), duration, plist);
    }

    @Override
    public void initListeners()
    {
        backLayout.setOnClickListener(this);
    }

    /**
     * On true a fresh order panel is appended without clearing the container, so repeated calls
     * add further panels.
     */
    @Override
    public void onLoadingChanged(boolean isLoading)
    {
        if (isLoading)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("fragment", this);
            deliverlistView = new OrderListPanel(context);
            deliverlistView.setArguments(bundle);
            deliverlistView.setRefreshListener(this);
            deliverListContainer.addView(deliverlistView.createView(layoutInflater));
        }

    }

    /**
     * Stores the resource map and adapter, and registers this fragment as the child listener so
     * later child taps reach onClick(int, int); then loads the initial selection.
     */
    @Override
    public void onGroupsBound(int firstIndex, int secondIndex, final Map<String, Object> resource,
                              CatalogueAdapter resourceLoader)
    {
        this.resourceLoader = resourceLoader;
        this.resource = resource;
        this.resourceLoader.setChildClickListener(this);
        loadItems(firstIndex, secondIndex);
    }

    @Override
    public void onClick(int groupPosition, int childPosition)
    {
        loadItems(groupPosition, childPosition);
    }

    /**
     * The group index picks a first-level catalogue, and its child list goes to the panel along
     * with the child index. For example group 1 and child 2 pass secondMap.get(firstList.get(1))
     * and position 2. If resource is empty, the right side stays in its shimmer state.
     */
    private void loadItems(int groupPosition, int childPosition)
    {
        showRightLoading(true, 0);

        if (!MapUtils.isEmpty(resource))
        {
            firstList = (List<Catalogue>)resource.get("first");
            secondMap = (Map<Catalogue, List<Catalogue>>)resource.get("second");

            Bundle bundle = new Bundle();
            bundle.putInt("position", childPosition);
            // The child list is cast to Serializable, so its list class must implement
            // Serializable or the cast throws.
            bundle.putSerializable("catalogues", (Serializable)secondMap.get(firstList.get(groupPosition)));
            bundle.putSerializable("fragment", this);
            deliverlistView = new OrderListPanel(context);
            deliverlistView.setArguments(bundle);

            deliverlistView.setRefreshListener(this);
            deliverlistView.setCallback(this);
            // Clearing replaces the previous order panel instead of stacking a new one.
            deliverListContainer.removeAllViews();
            deliverListContainer.addView(deliverlistView.createView(layoutInflater));
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the back layout has a handler; it pops the fragment stack.
            case R.id.common_back_layout:
                getStackManager().back();
                break;
            default:
                break;
        }
    }

    public Map<String, Object> getCatalogueResource()
    {
        return catalogueResource;
    }

    /**
     * Retry path. Once onDataReady has stored non-empty data it does nothing. Loaders are shown
     * only when the network is connected. Both containers are cleared, a new catalogue is built,
     * and the refresh listener is set again on any existing order panel.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSimple()
    {
        if (MapUtils.isEmpty(catalogueResource))
        {
            if (NetworkUtils.isNetworkConnected(context))
            {
                showLeftLoading(true);
                showRightLoading(true, 1);
            }
            cataloguePresenter = new DeliveryCatalogueView(context, cataloguesEntity);
            cataloguePresenter.setExpandCallback(this);
            cataloguePresenter.setLoadingListener(this);
            cataloguePresenter.setCatalogueListener(this);
            cataloguePresenter.setListener(this);
            deliverListContainer.removeAllViews();
            catalogueContainer.removeAllViews();
            catalogueContainer.addView(cataloguePresenter.createView(layoutInflater));

            resourceLoader = cataloguePresenter.getAdapter();
            if (deliverlistView != null)
            {
                deliverlistView.setRefreshListener(this);
            }
        }
    }

    /**
     * Caching this map is what stops later onSimple calls from rebuilding the catalogue.
     */
    @Override
    public void onDataReady(Map<String, Object> catalogueResource)
    {

        this.catalogueResource = catalogueResource;
    }

    /**
     * A refresh shows the left shimmer and the plain right placeholder.
     */
    @Override
    public void onRefresh()
    {
        showLeftLoading(true);
        showRightLoading(true, 1);
    }

    /**
     * Hiding the right loader also brings back the search container.
     */
    @Override
    public void hideLoading()
    {
        showRightLoading(false, 1);
    }

    /**
     * Puts the right side back into its shimmer state.
     */
    @Override
    public void clearCache()
    {
        showRightLoading(true, 0);
    }

    /**
     * The left catalogue is revealed; when offline the right side drops its loader, otherwise it
     * shows the shimmer while the list loads.
     */
    @Override
    public void onLoadSucceeded()
    {
        showLeftLoading(false);
        if (NetworkUtils.isNetworkConnected(context))
        {
            showRightLoading(true, 0);
        }
        else
        {
            showRightLoading(false, 0);
        }
    }

    /**
     * Hides both the left loader and the catalogue, then shows the retry tile. Its background
     * depends on whether dealerType is 0, and tapping it runs onSimple.
     */
    @Override
    public void onLoadFailed()
    {
        leftLoadingView.setVisibility(View.GONE);
        catalogueContainer.setVisibility(View.GONE);
        leftLoadingView.getShimmerFrameLayout().stopAnimation();
        leftNoNetwork.setBackgroundResource(SCTApplication.dealerType == 0 ? R.drawable.wlwt_ch_selector : R.drawable.wlwt_en_selector);
        leftNoNetwork.setVisibility(View.VISIBLE);
        leftNoNetwork.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OrderDeliveryFragmentpad.this.onSimple();
            }

        });
        // The right loaders are cleared and the search container shown.
        showRightLoading(false, 1);
    }


    /**
     * Drops the adapter reference when the fragment is destroyed.
     */
    @Override
    public void onDestroy2()
    {
        super.onDestroy2();
        resourceLoader = null;
    }
}
