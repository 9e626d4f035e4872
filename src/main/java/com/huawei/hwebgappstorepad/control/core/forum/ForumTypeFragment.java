/*
 * Shows the forum's category list by posting a category request for the current dealer type and
 * filling the list from the reply. The HTTPS client reports back through callBack or callError,
 * since this fragment is its JsonCallback. A successful reply is handed, under the key "json", to
 * a ForumCatalogueLoader run through PresenterLauncher, and the loader's result feeds a new
 * ForumTypeAdapter2 on the list view. setLoading switches between a shimmering loading view and
 * the scroll and default views. updateListState passes the item count and a success flag to the
 * hosting BaseFragmentActivity, which decides what the default view shows. setActivity must run
 * before initPageData, because the request and the launcher both use the context it stores.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ForumTypeAdapter2;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.model.core.forum.ForumCatalogueLoader;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumTotalCatalogue;
import com.huawei.hwebgappstorepad.view.MyListView;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTypeFragment extends BaseFragment implements JsonCallback {

    private MyListView listView;

    private ForumTypeAdapter2 adapter;

    private View rootView;

    private Context context;

    private LinearLayout backLayout;

    private FrameLayout defaultView;

    private ScrollView scrollView;

    /**
     * Page name used as the key in both trackPageStart (onResume) and trackPageEnd (onPause), so
     * the token set on resume is cleared under the same name.
     */
    private String title = "论坛-分类界面";

    /**
     * Reset on every onResume, so the duration logged in onDestroy2 counts from the last resume,
     * not from creation.
     */
    private long pageStartTime;

    private ForumTotalCatalogue catalogue;

    private ForumCatalogueLoader catalogueModel;

    /**
     * Holds only the latest request; each requestCatalogue call, including each retry, replaces it
     * with a new client.
     */
    private HttpsClient catalogueRequest;

    private MyLoadingView loadingView;

    private long requestStartTime;

    private long requestEndTime;

    /**
     * Created in setActivity; callBack launches the catalogue loader through it.
     */
    private PresenterLauncher iPresenterLauncher;

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        context = activity;
        iPresenterLauncher = new PresenterLauncher(context);
    }

    @Override
    public void initViews() {
        listView = (MyListView) rootView.findViewById(R.id.forum_type_listview);
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        TextView tv = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // A back stack of exactly 2 entries shows menu_common_nomarl as the back label; any other
        // depth shows common_back_text.
        tv.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
        defaultView = (FrameLayout) rootView.findViewById(R.id.forum_type_default_view_cn);
        scrollView = (ScrollView) rootView.findViewById(R.id.forum_type_list_scroll_layout);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.forum_type_list_loading_layout);
    }

    /**
     * Passing true stops and hides the shimmer loader and shows both the scroll view and the
     * default view; passing false does the reverse. At any moment the visible views are either the
     * loader or the content, never both.
     */
    private void setLoading(boolean isFinished) {
        if (isFinished) {
            scrollView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
            defaultView.setVisibility(View.VISIBLE);
        }
        else {
            scrollView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
            defaultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initPageData() {
        // The time between these two stamps, capped at 3000 ms, is sent as the event duration. For
        // example, 120 ms elapsed is sent as 120, and 4500 ms elapsed is sent as 3000.
        requestStartTime = System.currentTimeMillis();
        requestCatalogue();
        OperationLogManager.getInstance(application).saveOperationLog(
            1, "", 40, 0, "", "",
            "", "", 1, 1);
        requestEndTime = System.currentTimeMillis();
        long keepTime;
        if ((requestEndTime - requestStartTime) > 3000L) {
            keepTime = 3000L;
        }
        else {
            keepTime = requestEndTime - requestStartTime;
        }
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("ev_l", "goal");
        StatService.onEventDuration(application, "ForumTypeFragment", keepTime, map);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStackManager().back();
            }
        });
        // Tapping the default view, which is visible once loading ends, reruns the whole request
        // and puts the screen back into the loading state.
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCatalogue();
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater) {
        rootView = layoutInflater.inflate(R.layout.forum_type_list_fragment, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageStart(title);
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        OperationLogManager.getInstance(getActivity().getApplicationContext()).saveActionWithTime(
            "", "", 24000, 1, 0, (System.currentTimeMillis() - pageStartTime));
    }

    /**
     * Enters the loading state first, then posts requestParamaters as a JSON string such as
     * {"language":"<dealerType>"}. The request type 0 given to HttpsClient is the case that
     * callBack matches. On a JSONException the error is only logged and the loader stays visible.
     */
    private void requestCatalogue() {
        setLoading(false);
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("language", String.valueOf(SCTApplication.dealerType));
            params.put("requestParamaters", requestJson.toString());
            catalogueRequest = new HttpsClient("bbs/category/getCategory", this, context,
                0, false);
            catalogueRequest.post(params);
        }
        catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * A null list counts as size 0, so errors and successful empty replies reach the activity as
     * the same count and differ only in the flag.
     */
    private void updateListState(List<?> temp, boolean isSuc) {
        int size = 0;
        if (temp != null)
            size = temp.size();
        ((BaseFragmentActivity) getActivity()).onViewStateChanged(defaultView, size, isSuc);
    }

    @Override
    public void callBack(JSONObject json, int requestType) {
        // Loading ends before the request type is checked, so even an unknown type restores the
        // content views.
        setLoading(true);
        switch (requestType) {
            case 0:
                catalogueModel = new ForumCatalogueLoader();
                Map<String, Object> map = new HashMap<String, Object>(15);
                map.put("json", json);
                iPresenterLauncher.launch(catalogueModel, new ObjectCallback() {
                    @Override
                    public void onResult(Object iModel) {
                        // A null model leaves the previous adapter and list state untouched, and
                        // the default view stays as it was.
                        if (iModel != null) {
                            catalogue = (ForumTotalCatalogue) iModel;
                            adapter = new ForumTypeAdapter2(context, catalogue);
                            listView.setAdapter(adapter);
                            updateListState(catalogue.getFirstCatalogueNameList(), true);
                        }
                    }
                }, map);

                break;

            default:
                break;
        }
    }

    @Override
    public void callError(Throwable error, int requestType) {
        boolean isUnConnect = true;
        // A null error, a timeout or a network error sets the flag to false; any other Throwable
        // keeps it true. The flag is passed on as the success argument of onViewStateChanged with
        // a count of 0.
        if (error == null || error instanceof TimeoutError || error instanceof NetworkError) {
            isUnConnect = false;
        }
        setLoading(true);
        updateListState(null, isUnConnect);
    }

    @Override
    public void onPause() {
        super.onPause();
        trackPageEnd(title);
    }

    /**
     * Sets an AppFlags token named after the page; trackPageEnd clears it. Both methods ignore a
     * null name.
     */
    public void trackPageStart(String pageName) {
        if (pageName != null) {
            AppFlags.setToken(pageName);
        }
    }

    public void trackPageEnd(String pageName) {
        if (pageName != null) {
            AppFlags.clearToken(pageName);
        }
    }
}
