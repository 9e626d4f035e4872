/*
 * Backs a list of comparable products in which tapping a row expands an inline four-column grid of
 * related sub-products, and tapping a grid item opens a comparison page or passes the choice to a
 * listener. getView builds every row from scratch and decides whether it is expanded only from
 * expandedPosition. The row click records that position and calls toggleExpand, which either
 * fetches sub infos through loadSubInfos or, when subInfoMode is nonzero, waits one second and
 * redraws through the handler. selectedPosition, written by toggleExpand, tells the grid click
 * listener, addToCompare, callBack and the nonzero subInfoMode path in getView which row's sub
 * infos are in play.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.CompareProductListener;
import com.huawei.hwebgappstorepad.control.common.callback.CompletionCallback;
import com.huawei.hwebgappstorepad.control.core.compare.CompareCache;
import com.huawei.hwebgappstorepad.control.core.compare.CompareFragment;
import com.huawei.hwebgappstorepad.control.core.compare.ProductComparePage;
import com.huawei.hwebgappstorepad.control.core.compare2.ComparePopupWindow;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.compare.CompareRequest;
import com.huawei.hwebgappstorepad.model.core.compare.ProductListLoader;
import com.huawei.hwebgappstorepad.model.core.parser.DataInfoParser;
import com.huawei.hwebgappstorepad.model.entity.BusinessData;
import com.huawei.hwebgappstorepad.view.MyListGridView;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CompareListAdapter extends CountSwitchAdapter implements HttpCallbacks.JsonCallback
{
    private SCTApplication application;
    private List<DataInfo> dataList;
    /**
     * Sub-products for the single expanded grid, shared by all rows; loadSubInfos refills it from
     * the server, and getView refills it from the selected row when subInfoMode is nonzero.
     */
    private List<DataInfo> subInfos;
    private int categoryId;
    private Activity activity;
    private LayoutInflater inflater;
    private CompareProductListener selectListener;
    private CompletionCallback finishListener;
    /**
     * Row index recorded by toggleExpand; the grid click listener, addToCompare, callBack and the
     * nonzero subInfoMode path in getView all read the row at this index.
     */
    private int selectedPosition;
    /**
     * Grid of the row last passed to toggleExpand; callBack gives it a new adapter and
     * loadSubInfos hides it when the result list is null.
     */
    private GridView gridView;
    private ComparePopupWindow comparePopup;
    
    private String lastKey = "";
    private boolean expandable = true;
    private boolean loading = false;
    /**
     * At 0 sub infos are fetched by loadSubInfos; any other value makes toggleExpand skip the
     * request and makes getView copy the selected row's stored sub infos instead.
     */
    private int subInfoMode = 0;
    private String tagText = "";
    private boolean hasAdvantage = false;
    private PresenterLauncher requester;
    /**
     * Receives the message sent by the worker thread in toggleExpand, then hides the loading
     * indicator and redraws on the handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopLoading();
            notifyDataSetChanged();
        }
    };
    
    private ShimmerFrameLayout shimmerLayout;
    private View loadingView;
    private BasePopupWindow loadingPopup;
    /**
     * Index of the one expanded row, or -1 when none is expanded; updateItem, setData and getView
     * (when there is nothing to show) reset it to -1.
     */
    private int expandedPosition = -1;
    
    /**
     * Copies the entries of dataInfos into a new list, so later setData, addData and updateItem
     * calls leave the caller's list unchanged. The loading view and its 88 dp square popup are
     * built once here and reused by every showLoading call.
     */
    public CompareListAdapter(Activity activity, List<DataInfo> dataInfos, int categoryId, CompareFragment.Listener listener, SCTFragment fragment) {
        this.subInfos = new ArrayList<>(15);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.dataList = new ArrayList<>(15);
        this.dataList.addAll(dataInfos);
        this.categoryId = categoryId;
        this.requester = new PresenterLauncher(activity);
        this.loadingView = this.inflater.inflate(R.layout.pad_progressbar_layout, null);
        this.shimmerLayout = (ShimmerFrameLayout) this.loadingView.findViewById(R.id.shimmer_frame_layout);
        this.loadingPopup = new BasePopupWindow(this.activity, this.loadingView, false, DensityUtil2.dpToPx(this.activity, 88.0F), DensityUtil2.dpToPx(this.activity, 88.0F));
    }
    
    /**
     * Performs the same setup as the other constructor but takes no CompareFragment.Listener
     * argument.
     */
    public CompareListAdapter(Activity activity, List<DataInfo> dataInfos, int categoryId, SCTFragment fragment) {
        this.subInfos = new ArrayList<>(15);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.requester = new PresenterLauncher(activity);
        this.dataList = new ArrayList<>(15);
        this.dataList.addAll(dataInfos);
        this.categoryId = categoryId;
        this.loadingView = this.inflater.inflate(R.layout.pad_progressbar_layout, null);
        this.shimmerLayout = (ShimmerFrameLayout)this.loadingView.findViewById(R.id.shimmer_frame_layout);
        this.loadingPopup = new BasePopupWindow(this.activity, this.loadingView, false, DensityUtil2.dpToPx(this.activity, 88.0F), DensityUtil2.dpToPx(this.activity, 88.0F));
    }
    
    public void setComparePopup(ComparePopupWindow window) {
        this.comparePopup = window;
    }
    
    public void setHasAdvantage(boolean hasAdvantage) {
        this.hasAdvantage = hasAdvantage;
    }
    
    public void setExpandedPosition(int position) {
        this.expandedPosition = position;
    }
    
    public void setTagText(String tag) {
        this.tagText = tag;
    }
    
    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }
    
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }
    
    public void setSubInfoMode(int mode) {
        this.subInfoMode = mode;
    }
    
    /**
     * This shows the loading indicator. The shimmer is stopped first if it
     * is running, so it always restarts from the beginning, and then the 88 dp popup appears.
     * stopLoading undoes both steps.
     */
    private void showLoading() {
        if(this.shimmerLayout.isStarted()) {
            this.shimmerLayout.stop();
        }
        this.shimmerLayout.start();
        this.loadingPopup.show();
    }
    
    /**
     * The popup is dismissed only while it is showing, so a call without a matching showLoading
     * only stops the shimmer.
     */
    private void stopLoading() {
        this.shimmerLayout.stop();
        if(this.loadingPopup != null && this.loadingPopup.isShowing()) {
            this.loadingPopup.dismiss();
        }
    }

    @Override
    public int getCount() {
        // Reports 0 rows when dataList is null.
        return this.dataList != null ? this.dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }
    
    /**
     * Replaces the row in place and keeps the other indices unchanged; a position at or past the
     * end is ignored with no redraw. Any expanded row is collapsed before the redraw.
     */
    @Override
    public void updateItem(int position, Object item) {
        if(this.dataList.size() > position) {
            this.dataList.remove(position);
            this.dataList.add(position, (DataInfo)item);
            this.expandedPosition = -1;
            notifyDataSetChanged();
        }
    }
    
    /**
     * A null list empties the adapter instead of keeping the old rows, and in both branches the
     * expanded row is collapsed. The list must hold DataInfo elements, because it is cast without
     * a check.
     */
    @Override
    public void setData(List<?> list) {
        this.expandedPosition = -1;
        if(list != null && this.dataList != null) {
            this.dataList.clear();
            this.dataList.addAll((List<DataInfo>) list);
            notifyDataSetChanged();
        } else {
            this.dataList.clear();
            notifyDataSetChanged();
        }
        
    }
    
    /**
     * Appends rows and leaves the expanded row as it is; a null or empty list is ignored with no
     * redraw.
     */
    @Override
    public void addData(List<?> list) {
        if(list != null && this.dataList != null && list.size() > 0) {
            this.dataList.addAll((List<DataInfo>) list);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Sizes the grid to show all items without scrolling. It measures only the first item of each
     * row of four; with 10 items it measures items 0, 4 and 8. It then adds 22 dp per row of
     * subInfos plus one more; with 10 sub infos that is 3 rows and (3 + 1) * 22 = 88 dp of
     * padding.
     */
    public void adjustGridHeight(GridView gridView) {
        int totalHeight = 0;
        ListAdapter adapter = gridView.getAdapter();

        if (adapter != null) {
            int adapterCount = adapter.getCount();
            // measure one item per row of four columns
            for (int i = 0; i < adapterCount; i += 4) { 
                View listItem = adapter.getView(i, null, gridView);
                // A measure spec of 0 is UNSPECIFIED, so each item reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight(); 
            }

            int count = this.subInfos.size();
            if(count % 4 == 0)
                count = count / 4;
            else
                count = count / 4 + 1;
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            //view padding
            params.height = totalHeight + DensityUtil2.dpToPx(this.activity, (count + 1) * 22);
            // getLayoutParams returns the grid's current params object each time, so this width of
            // -1 (MATCH_PARENT) is applied together with the new height.
            ViewGroup.LayoutParams param = gridView.getLayoutParams();
            param.width = -1;
            gridView.setLayoutParams(params);
        }
    };
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are not recycled; a new view is inflated on each call. Its tag holds the position
        // that the row click listener reads back.
        View view = this.inflater.inflate(R.layout.compare_item, null);
        view.setTag(position);
        TextView titleText = (TextView) view.findViewById(R.id.compare_title_tv);
        ImageView iconView = (ImageView) view.findViewById(R.id.compare_icon_igv);
        TextView compareText = (TextView) view.findViewById(R.id.compare_compare);
        MyListGridView gridView = (MyListGridView) view.findViewById(R.id.compare_expand_gridview);
        // With subInfoMode nonzero, the grid content is copied from the row at selectedPosition;
        // toggleExpand sets that to the same index as expandedPosition.
        if(this.expandedPosition != -1 && this.expandedPosition == position) {
            if (subInfoMode != 0){
                subInfos.clear();
                subInfos.addAll(dataList.get(selectedPosition).getSubInfos());
            }
            if(this.subInfos.size() != 0) {
                GridView grid = gridView;
                ImageGridAdapter adapter = new ImageGridAdapter(subInfos, this.activity);
                grid.setAdapter(adapter);
                gridView.setVisibility(View.VISIBLE);
                compareText.setText(R.string.product_advantage_collapse);
                adjustGridHeight(gridView);
            } else {
                ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.product_compare_nodata_tips), true);
                this.expandedPosition = -1;
            }
            
        } else {
            gridView.setVisibility(View.GONE);
            compareText.setText(R.string.product_advantage_contrast);
        }
        
        // Resetting both tags to false on every redraw makes toggleExpand treat each freshly built
        // row as collapsed and take its loading path.
        compareText.setTag(Boolean.valueOf(false));
        titleText.setTag(Boolean.valueOf(false));
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the selected row's stored sub infos rather than the subInfos field, so the
                // row must already carry them; loadSubInfos and callBack store them on the row.
                // Here position is the grid item index, not the list row.
                DataInfo sub = dataList.get(selectedPosition).getSubInfos().get(position);
                if(sub != null) {
                    // With no select listener the tap opens the comparison through addToCompare.
                    // With one, a bean pairing the tapped product with the selected row's doc name
                    // is handed to the listener after a network check.
                    if (selectListener == null) {
                        addToCompare(sub);
                    } else {
                        if(!NetworkUtils.isNetworkConnected(activity)) {
                            ToastUtils.showToast(activity, R.string.setting_network_bad, true);
                        } else {
                            String preContrastId = dataList.get(selectedPosition).getDocName();
                            final CompareProductBean cpb = new CompareProductBean(sub.getDocName(), sub.getDocTitle(), sub.getImageUrl(), "N", preContrastId);
                            selectListener.onCompareProduct(cpb);
                            // comparePopup must already be set through setComparePopup before
                            // this path runs.
                            comparePopup.dismiss();
                        }
                    }
                }
            }
        });
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the expanded row collapses it. Otherwise a connection is
                // required before the row is marked expanded and its sub infos are requested.
                int pos = (int) v.getTag();
                if(expandedPosition == pos) {
                    expandedPosition = -1;
                    notifyDataSetChanged();
                } else if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.setting_network_bad), true);
                } else {
                    expandedPosition = pos;
                    toggleExpand(v, pos, 0L);

                }
            }
        });
        DataInfo dataInfo = dataList.get(position);
        if (dataInfo != null) {
            String title = dataInfo.getDocTitle();
            String iconUrl = dataInfo.getImageUrl();
            // A null title leaves the layout's default text in place.
            if (title != null) {
                titleText.setText(title);
            }
            titleText.setTextColor(this.activity.getResources().getColor(R.color.top_gray));
            
            // Icons are fetched only when automatic icon download is enabled; otherwise, or when
            // there is no usable URL, the default icon is shown. Loader errors are logged and do
            // not stop the row from rendering.
            if (!StringUtils2.isEmptyOrNullLiteral(iconUrl)) {
                iconView.setTag(R.id.data, iconUrl);
                // The application must be the SCTApplication, or this cast throws.
                this.application = (SCTApplication) this.activity.getApplication();
                if (application.isAutoDownloadIcon()) {
                    try {
                        ImageLoaderFactory.getDefault().display(this.activity, iconView, iconUrl, 1, null);
                    } catch (Exception e) {
                        LogUtils2.logInfo(e.getMessage());
                    }
                } else {
                    iconView.setImageResource(R.drawable.lv_icon_default);
                }
            } else {
                iconView.setImageResource(R.drawable.lv_icon_default);
            }
        }

        return view;
    }
    
    /**
     * Opens the comparison page for info against the selected row. If the compare cache is empty,
     * the page opens at once with the match flag false. Otherwise the cached products are loaded
     * first, and the flag reports whether the server's list contains info.
     */
    private void addToCompare(DataInfo info) {
        final DataInfo sub = info;
        if(!NetworkUtils.isNetworkConnected(this.activity)) {
            ToastUtils.showToast(this.activity, R.string.setting_network_bad, true);
        } else {
            CompareCache cache = new CompareCache(this.activity);
            final List<CompareProductBean> list = cache.loadProducts();
            if (list == null || list.size() == 0) {
                if (this.finishListener != null) {
                    this.finishListener.onComplete();
                }
                String preContrastId = this.dataList.get(selectedPosition).getDocName();
                final CompareProductBean cpb = new CompareProductBean(sub.getDocName(), sub.getDocTitle(), sub.getImageUrl(), "N", preContrastId);
                final ProductComparePage pcp = new ProductComparePage(cpb, this.comparePopup, false);
                ((MainActivity) this.activity).showFragment(pcp, "CompareBetweenFragment22");
            } else {
                // The loading popup stays up while the loader runs; onResult hides it before
                // reading the result.
                this.showLoading();
                final ProductListLoader loader = new ProductListLoader(SCTApplication.dealerType, list);
                this.requester.launch(loader, new ObjectCallback() {
                    @Override
                    public void onResult(Object result) {
                        stopLoading();
                        List<BusinessData> data = (List<BusinessData>) ((Map<String, Object>) result).get("callBack");
                        // A non-null callError must be a Boolean: true shows the no-data message,
                        // and false shows the bad-network message. No page is opened in either
                        // case.
                        if (((Map<String, Object>) result).get("callError") != null) {
                            final boolean nodata = ((Boolean)((Map<String, Object>) result).get("callError")).booleanValue();
                            ToastUtils.showToast(CompareListAdapter.this.activity, CompareListAdapter.this.activity.getResources().getString(nodata ? R.string.product_compare_nodata_tips : R.string.setting_network_bad), true);
                        } else {
                            if (data != null && data.size() > 0) {
                                // Searches the sub infos of every entry in the first result's doc
                                // list for a product id equal to info's doc name; the first match
                                // ends both loops and sets the flag.
                                boolean has = false;
                                List<DataInfo> subInfos = data.get(0).getDocList();
                                Iterator<DataInfo> iterator = subInfos.iterator();
                                while (iterator.hasNext()) {
                                    final List<DataInfo> docList = iterator.next().getSubInfos();
                                    for (final DataInfo docInfo : docList) {
                                        if (docInfo.getProductId().equals(sub.getDocName())) {
                                            has = true;
                                            break;
                                        }
                                    }
                                    if (has) {
                                        break;
                                    }
                                }
                                if (CompareListAdapter.this.finishListener != null) {
                                    CompareListAdapter.this.finishListener.onComplete();
                                }
                                String preContrastId = CompareListAdapter.this.dataList.get(selectedPosition).getDocName();
                                final CompareProductBean cpb = new CompareProductBean(sub.getDocName(), sub.getDocTitle(), sub.getImageUrl(), "N", preContrastId);
                                ProductComparePage pcp = new ProductComparePage(cpb, CompareListAdapter.this.comparePopup, has);
                                ((MainActivity) CompareListAdapter.this.activity).showFragment(pcp, "CompareBetweenFragment22");
                            } else {
                                if (CompareListAdapter.this.finishListener != null) {
                                    CompareListAdapter.this.finishListener.onComplete();
                                }
                                String preContrastId = CompareListAdapter.this.dataList.get(selectedPosition).getDocName();
                                final CompareProductBean cpb = new CompareProductBean(sub.getDocName(), sub.getDocTitle(), sub.getImageUrl(), "N", preContrastId);
                                ProductComparePage p = new ProductComparePage(cpb, CompareListAdapter.this.comparePopup, false);
                                ((MainActivity)CompareListAdapter.this.activity).showFragment(p, "CompareBetweenFragment22");
                            }
                        }
                    }
                }, new HashMap<String, Object>(15));
            }
        }
    }
    
    /**
     * Picks the directory type from the dealer type: 0 maps to 208 and 1 maps to 209; any other
     * value keeps 0. Parsed sub infos are stored on the selected row and shown in the last toggled
     * grid; a null or empty parse changes neither.
     */
    @Override
    public void callBack(JSONObject json, int requestId) {
        int directoryTypeId = 0;
        final int distribute = SCTApplication.dealerType;
        switch (distribute){
            case 0:
                directoryTypeId = 208;
                break;
            case 1:
                directoryTypeId = 209;
        }
        final DataInfoParser parser = new DataInfoParser(directoryTypeId, distribute, 1, "");
        final List<DataInfo> infos = parser.parse(json);
        if (infos != null && infos.size() > 0) {
            final DataInfo info = this.dataList.get(this.selectedPosition);
            info.setSubInfos(infos);
            this.gridView.setAdapter(new ImageGridAdapter(infos, this.activity));
            return;
        }
    }
    
    /**
     * Request errors are ignored here: no message is shown and the row stays as it is.
     */
    @Override
    public void callError(Throwable e, int errNum) {
    }
    
    /**
     * Delegates to setDataByMode from the parent adapter.
     */
    @Override
    public int findPosition(List<?> list, int state) {
        return setDataByMode(list, state);
    }
    
    /**
     * A non-null result replaces the shared subInfos even when it is empty; a non-empty result is
     * also stored on the row. An empty result still redraws, so getView finds no sub-products and
     * shows the no-data message. A null result hides the last toggled grid without a redraw, so
     * expandedPosition stays set.
     */
    private void loadSubInfos(final int position) {
        final DataInfo info = this.dataList.get(position);
        String productID = info.getDocName();
        final CompareRequest request = new CompareRequest(productID, this.categoryId, 0);
        this.requester.launch(request, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                List<DataInfo> list = (List<DataInfo>) ((Map<String, Object>) result).get("callBack");
                if (list != null) {
                    CompareListAdapter.this.subInfos.clear();
                    CompareListAdapter.this.subInfos.addAll(list);
                    if (list.size() > 0) {
                        // The result is stored on the row whose position was requested.
                        final DataInfo info = CompareListAdapter.this.dataList.get(position);
                        info.setSubInfos(list);
                        CompareListAdapter.this.notifyDataSetChanged();
                    } else {
                        CompareListAdapter.this.notifyDataSetChanged();
                    }
                } else {
                    final GridView grid = CompareListAdapter.this.gridView;
                    if (grid != null) {
                        grid.setVisibility(View.GONE);
                    }
                }
            }
        }, new HashMap<String, Object>(15));
    }
    
    /**
     * The compare text's tag serves as the row's expanded flag. It must be a non-null Boolean,
     * which getView always sets, and both tags are flipped before any request is made.
     */
    public void toggleExpand(View view, int position, long id) {
        this.selectedPosition = position;
        MyListGridView grid = (MyListGridView) view.findViewById(R.id.compare_expand_gridview);
        TextView compareText = (TextView) view.findViewById(R.id.compare_compare);
        TextView titleText = (TextView) view.findViewById(R.id.compare_title_tv);
        Boolean expanded = (Boolean) compareText.getTag();
        compareText.setTag(!expanded);
        titleText.setTag(!expanded);
        if(!expanded) {
            if(NetworkUtils.isNetworkConnected(this.activity)) {
                if(subInfoMode != 0) {
                    this.showLoading();
                    // sub infos are already present; refresh after a short delay
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                           SystemClock.sleep(1000);
                           handler.sendEmptyMessage(0);
                        }
                    }).start();
                } else { 
                    this.loadSubInfos(selectedPosition);
                }
            } else {
                ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.setting_network_bad), true);
            }
        } else {
            // Collapsing needs no request; the redraw rebuilds the rows from expandedPosition.
            this.notifyDataSetChanged();
        }
        // Stored for callBack and for the null-result path of loadSubInfos, which act on this
        // grid.
        this.gridView = grid;
    }
    
    public void setSelectListener(CompareProductListener listener) {
        this.selectListener = listener;
    }
    
    public void setFinishListener(CompletionCallback finishListener) {
        this.finishListener = finishListener;
    }
}
