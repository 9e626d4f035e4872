/*
 * Shows the server's recommended marketing materials in a list and keeps each row's download state
 * current. getView builds the list once and calls refresh, which posts a request; callBack refills
 * the shared beans list with the parsed items after merging in local status from
 * EcatalogDataHelper, and toggles the empty view. The adapter's start and open actions go to the
 * EcatalogDownloader base class, and download progress events update rows in place or tell the
 * host fragment to change mode. refresh and onResume rely on getView having run, since the adapter
 * and empty view are created there.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DownloadInfoListAdapter;
import com.huawei.hwebgappstorepad.model.core.download.EcatalogDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recommendations tab of the e-catalogue page: the marketing materials the server
 * recommends to the user, each of which can be downloaded and then opened.
 */
public class RecommendView extends EcatalogDownloader implements JsonCallback, EcatalogDownloadListener {

    /**
     * Fragment told to change mode when downloads start or stop.
     */
    private final ECatalogDownloadFragment host;

    private final Context context;

    /**
     * The same list instance is handed to the adapter, so it is always refilled in place rather
     * than replaced.
     */
    private final List<EcatalogBean> beans = new ArrayList<EcatalogBean>(15);

    private View rootView;

    /**
     * Visible whenever beans is empty after a load, an error or an offline refresh.
     */
    private View noDataView;

    private DownloadInfoListAdapter adapter;

    public RecommendView(ECatalogDownloadFragment host, Context context) {
        this.host = host;
        this.context = context;
    }

    /**
     * Builds the view on the first call and starts loading the recommendations.
     */
    public View getView() {
        // Built only once; later calls return the same view without reloading.
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.ecatalog_recommend_view, null);
            noDataView = rootView.findViewById(R.id.ecatalog_recommend_no_data);
            ListView listView = (ListView) rootView.findViewById(R.id.ecatalog_recommend_list);
            // Sets up the download base class with the context and host before any row can start a
            // download.
            initialize(context, host);
            adapter = new DownloadInfoListAdapter(context, beans, 0);
            adapter.setDownloadListener(this);
            listView.setAdapter(adapter);
            // First load; without a network this only shows the empty view, since beans starts
            // empty.
            refresh();
        }
        return rootView;
    }

    /**
     * Asks the server for the recommendations again; offline the list shows what it had.
     */
    public void refresh() {
        // Offline, the current rows stay and only the empty view is updated, e.g. shown if nothing
        // was ever loaded.
        if (!NetworkUtils.isNetworkConnected(context)) {
            showNoData(beans.isEmpty());
            return;
        }
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject json = new JSONObject();
        try {
            json.put("language", String.valueOf(SCTApplication.dealerType));
            json.put("attr3", EcatalogDataHelper.getCurrentAccount());
            // Always the first page of ten; no later page is requested here.
            json.put("pageSize", 10);
            json.put("curentPage", 1);
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        params.put("requestParas", json.toString());
        // The answer comes back through callBack or callError on this object.
        new HttpsClient("marketingMaterial/recommendedMaterial", this, context, 0, false).post(params);
    }

    /**
     * Re-reads the local download and collect state of the rows on screen.
     */
    public void onResume() {
        if (adapter != null) {
            // Passes a copy and then refills beans from the result, so the list shared with the
            // adapter keeps its identity.
            List<EcatalogBean> filled = EcatalogDataHelper.fillLocalStatus(context, new ArrayList<EcatalogBean>(beans));
            beans.clear();
            beans.addAll(filled);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks the row of a finished download as downloaded.
     */
    public void onDocDownloaded(String docId, String version) {
        // Only the first row with a matching id is marked.
        for (EcatalogBean bean : beans) {
            if (docId.equals(bean.getDocID())) {
                bean.setIsDownload(1);
                break;
            }
        }
        // The adapter exists only after getView, and this can be called before that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A missing list array or a parse failure leaves an empty list, which clears the rows and
     * shows the empty view.
     */
    @Override
    public void callBack(JSONObject json, int key) {
        List<EcatalogBean> list = new ArrayList<EcatalogBean>(15);
        JSONArray items = json.optJSONArray("list");
        if (items != null) {
            try {
                list = EcatalogDataHelper.parseEcatalogs(items);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
        beans.clear();
        // Local download and collect state is merged in before the new rows replace the old ones.
        beans.addAll(EcatalogDataHelper.fillLocalStatus(context, list));
        adapter.notifyDataSetChanged();
        showNoData(beans.isEmpty());
    }

    /**
     * A failed request keeps the previous rows; the empty view shows only if there were none.
     */
    @Override
    public void callError(Throwable e, int errNum) {
        showNoData(beans.isEmpty());
    }

    private void showNoData(boolean empty) {
        noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter's start action begins downloading this item through the base class.
     */
    @Override
    public void onItemStart(EcatalogBean ecatalogBean) {
        startDownload(context, ecatalogBean, null);
    }

    /**
     * The adapter's second action opens the already downloaded file through the base class.
     */
    @Override
    public void onItemStop(EcatalogBean ecatalogBean) {
        openDownloadedFile(context, ecatalogBean, null);
    }

    /**
     * Download progress events switch the host fragment's mode: this one calls showDownloadMode,
     * the stop event switchToDownloadMode.
     */
    @Override
    public void onDownloadStart2() {
        host.showDownloadMode();
    }

    @Override
    public void onDownloadStop() {
        host.switchToDownloadMode();
    }

    /**
     * Sets the first row with the same id, ignoring case, to 2, but only when the incoming bean
     * reports 0; e.g. an incoming isDownload of 1 changes no row, though the list is still
     * redrawn.
     */
    @Override
    public void onStarted(EcatalogBean bundle) {
        for (EcatalogBean bean : beans) {
            if (bean.getDocID().equalsIgnoreCase(bundle.getDocID()) && bundle.getIsDownload() == 0) {
                bean.setIsDownload(2);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This and the remaining adapter events are accepted and ignored here.
     */
    @Override
    public void onOpen(EcatalogBean bundle) {
    }

    @Override
    public void onReadClick(EcatalogBean bundle) {
    }

    @Override
    public void onShare(EcatalogBean bundle) {
    }

    @Override
    public void onPreview(EcatalogBean bundle) {
    }

    @Override
    public void onRefreshClick(EcatalogBean bundle) {
    }

    @Override
    public void onCollectClick(int position, EcatalogBean bundle, boolean isCollected) {
    }

    @Override
    public void onItemLongClick(Object item, int position) {
    }

    @Override
    public void onItemClick(Object item, int position) {
    }

    @Override
    public void onDownloadingClick() {
    }
}
