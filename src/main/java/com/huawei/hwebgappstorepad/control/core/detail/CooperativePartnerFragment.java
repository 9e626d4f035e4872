/*
 * Fetches a list of partner functions from a server and shows it in a three-column grid; a tap
 * opens a built-in screen, a web page or a file download. initPageData builds the grid and sends
 * the request, and callBack parses the JSON reply into partnerList. The adapter draws that same
 * list, and onRowClick reads it by position. showLoading and showNetworkError switch between the
 * loading, grid and error views, and a tap on the error view sends the request again. The layout
 * must be inflated by createContentView before initViews looks up views in rootView, and
 * setupRecyclerView must run before callBack or onRowClick use partnerList and adapter.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CooperativePartnerAdapter;
import com.huawei.hwebgappstorepad.control.adapter.GridSpacingDecoration;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;
import com.huawei.hwebgappstorepad.model.entity.CooperativePartnerBean;
import com.huawei.hwebgappstorepad.model.factory.FragmentFactory;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.unistart.fragment_jar.SCTFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CooperativePartnerFragment extends BaseFragment implements JsonCallback, CooperativePartnerAdapter.OnRowClickListener {

    // 下载任务数据
    private CommonData commonData;

    // 已下载的数据
    private List<CommonData> commonDataList;

    // 下载附加数据
    private DataInfo dataInfo;

    // 下载目录
    private static final String downloadPath = SCTApplication.storageRoot + "/EBG_PAD/download";

    // 返回按钮
    private LinearLayout backLayout;

    // 合作伙伴集合
    private List<CooperativePartnerBean> partnerList;

    // 根视图
    private View rootView;

    // 网络错误视图
    private FrameLayout networkErrorLayout;

    // RecyclerView
    private RecyclerView recyclerView;

    // Adapter
    private CooperativePartnerAdapter adapter;

    // 布局管理器
    private GridLayoutManager layoutManager;

    // Decoration
    private GridSpacingDecoration itemDecoration;

    // 下载管理
    private DownloadManager3 downloadManager;

    // 加载视图
    private MyLoadingView loadingView;

    /**
     * Looks up views inside rootView, so it needs createContentView to have inflated the layout
     * first; the other methods use these fields without null checks.
     */
    @Override
    public void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cooperative_partner_recyclerView);
        networkErrorLayout = (FrameLayout) rootView.findViewById(R.id.layout_network_bad);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.cooperative_partner_fragment_loading_layout);
    }

    @Override
    public void initPageData() {
        // The same operation record is also written on every row tap in onRowClick.
        reportEvent();
        // The download manager is used only by handleDownload, to check download status and to
        // start new downloads.
        downloadManager = DownloadManager3.getInstance((SCTApplication) getActivity().getApplicationContext());
        ((MainActivity) getActivity()).getTitleText().setText(R.string.common_nomarl_choose26);

        // This must come before loadFunctionList, because the reply handler adds to partnerList
        // and notifies adapter, and both are created here.
        setupRecyclerView();
        loadFunctionList();
    }

    /**
     * The adapter receives partnerList itself, so items added to that list later appear after
     * notifyDataSetChanged, with no new list handed over.
     */
    private void setupRecyclerView() {
        partnerList = new ArrayList<>(15);
        adapter = new CooperativePartnerAdapter(getActivity(), partnerList);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        // Rows the adapter reports as normal take one of the three columns, and any other row
        // spans all of them; for example, a non-normal row at position 0 fills a whole line, and
        // the next three normal rows share the line below it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 普通条目占一格，其余占满整行
                return adapter.isNormalItem(position) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets the same layout manager, so its spacing follows the three-column
        // span layout.
        itemDecoration = new GridSpacingDecoration(getActivity(), 8, layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void initListeners() {
        // The back button uses the activity's shared back listener instead of a handler of its
        // own.
        backLayout.setOnClickListener(((MainActivity) getActivity()).getBackClickListener());
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_cooperative_partner_view, null);
        return rootView;
    }

    @Override
    public void onResume() {
        // The title is set here as well as in initPageData, so it is applied again each time this
        // fragment resumes.
        super.onResume();
        ((MainActivity) getActivity()).getTitleText().setText(R.string.common_nomarl_choose26);
    }

    /**
     * Sends the function-list request; the reply comes back through callBack or callError with the
     * flag given to the client below.
     */
    private void loadFunctionList() {
        try {
            // Both callBack and callError turn the loading view off again.
            showLoading(true);

            Map<String, String> map = new HashMap<String, String>(15);
            // A new client is made on each call, so a retry from the error view sends a fresh
            // request.
            this.httpsUtils = new HttpsClient(
                    "public/functionList",
                    this,
                    getActivity(),
                    10086);
            // The client's own loading indicator is turned off because this fragment shows its own
            // shimmer loading view.
            httpsUtils.setShowLoading(false);
            // All parameters go into one JSON object, which is sent as a string under the
            // requestParamaters key, spelled exactly as the server key below.
            JSONObject paramJson = new JSONObject(); // requestParamaters
            // Appending an empty string turns the dealer type into text for the request.
            paramJson.put("language", SCTApplication.dealerType + "");
            paramJson.put("functionID", "1002");
            paramJson.put("appType", "0");
            paramJson.put("interfaceVersion", "3.0.0.001");
            map.put("requestParamaters", paramJson.toString());
            httpsUtils.post(map);
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    @Override
    public void callBack(JSONObject data, int flag) {
        // The loading view is turned off before the reply is checked, so the grid becomes visible
        // even when the error view follows.
        showLoading(false);

        if (data != null) {
            // Parsed entries are added to partnerList. If the list is still empty afterwards, the
            // error view is shown instead of the grid: this happens when there is no list key,
            // every entry is hidden or parsing failed at once.
            partnerList.addAll(parsePartners(data));
            if (ListUtils.isEmpty(partnerList)) {
                showNetworkError(true);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null reply is handled like a failure, with the error-view flag set to true.
            showNetworkError(true);
        }
    }

    @Override
    public void callError(Throwable error, int flag) {
        showLoading(false);
        // The flag is true only for a non-null error that is neither a timeout nor a network
        // error, so both of those failures pass false to showNetworkError.
        showNetworkError(error != null && !(error instanceof TimeoutError) && !(error instanceof NetworkError));
    }

    /**
     * Flattens two levels into one list. Each top-level entry whose isShow is "Y" is added,
     * followed directly by its childList entries whose isShow is "Y"; children of a hidden parent
     * are skipped. Example: A(Y) with children B(N) and C(Y), then D(N) with child E(Y), gives [A,
     * C]. A JSONException stops the loop, and the entries gathered so far are returned.
     */
    private List<CooperativePartnerBean> parsePartners(JSONObject result) {
        List<CooperativePartnerBean> partners = new ArrayList<>(15);
        try {
            if (result.has("list")) {
                JSONArray listArray = result.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject temp = listArray.getJSONObject(i);
                    CooperativePartnerBean bean = new CooperativePartnerBean();
                    parsePartner(bean, temp);
                    if ("Y".equals(bean.getIsShow())) {
                        partners.add(bean);
                        if (temp.has("childList")) {
                            JSONArray child = temp.getJSONArray("childList");
                            for (int j = 0; j < child.length(); j++) {
                                CooperativePartnerBean childBean = new CooperativePartnerBean();
                                parsePartner(childBean, child.getJSONObject(j));
                                if ("Y".equals(childBean.getIsShow())) {
                                    partners.add(childBean);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        return partners;
    }

    /**
     * The opt getters return 0 or an empty string for missing keys instead of throwing, so an
     * incomplete item still gives a bean.
     */
    private void parsePartner(CooperativePartnerBean bean, JSONObject item) {
        bean.setFunctionCode(item.optInt("functionCode"));
        bean.setFunctionType(item.optInt("functionType"));
        bean.setIsMain(item.optString("isMain"));
        bean.setIsShow(item.optString("isShow"));
        bean.setLanguage(item.optInt("language"));
        bean.setLeaf(item.optInt("leaf"));
        bean.setParentId(item.optInt("parentId"));
        bean.setRecordId(item.optInt("recordId"));
        bean.setTitle(item.optString("title"));
        bean.setWebUrl(item.optString("webUrl"));
        bean.setDescription(item.optString("description"));


        // Record ids 17 and 42 set dealer type 0, and 18 and 43 set 1; any other id leaves it
        // unset here. The value is later passed to FragmentFactory when a built-in screen opens.
        if (item.optInt("recordId") == 17 || item.optInt("recordId") == 42) {
            bean.setCurrDealerType(0);
        } else if (item.optInt("recordId") == 18 || item.optInt("recordId") == 43) {
            bean.setCurrDealerType(1);
        }
    }

    /**
     * The click listener is set again on each call. A tap hides the error view and runs
     * loadFunctionList again, which shows the loading view until a new reply arrives.
     */
    private void showNetworkError(boolean flag) {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        ((BaseFragmentActivity) getActivity()).onViewStateChanged(networkErrorLayout, 0, flag);
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorLayout.setVisibility(View.GONE);
                loadFunctionList();
            }
        });
    }

    /**
     * true shows the loading view with its shimmer running and hides the grid; false shows the
     * grid, hides the loading view and stops the shimmer.
     */
    private void showLoading(boolean flag) {
        if (!flag) {
            recyclerView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmer();
        } else {
            loadingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().startShimmer();
        }
    }

    @Override
    public void onRowClick(int position) {
        reportEvent();

        // position indexes partnerList directly, the list the adapter draws. Both locals are final
        // so the login callback below can capture them.
        final CooperativePartnerBean partner = partnerList.get(position);
        final int functionId;
        switch (partner.getFunctionType()) {
            case 0:
                // 内置
                functionId = mapFunctionId(partner.getFunctionCode());
                // A code that mapFunctionId does not know gives -1, and then the tap does nothing.
                if (functionId != -1) {
                    // For id 14, or the value in CommonUseModle.sizeType14, a logged-out user sees
                    // a toast. The screen is opened only from the sync task's callback, which
                    // ignores the result it is given.
                    if ((functionId == CommonUseModle.sizeType14 || functionId == 14) && AppInstallChecker.isLoggedOut()) {
                        ToastUtils.showToast(getActivity(), R.string.is_login, true);
                        LoginManager.startSyncTask(getActivity(), new IntResultListener() {
                            @Override
                            public void onResult(int result) {
                                SCTFragment fragment = FragmentFactory.createFragment(functionId, getActivity(), partner.getCurrDealerType());
                                Bundle bundle = new Bundle();
                                bundle.putString("title", partner.getTitle());
                                fragment.setParams(bundle);
                                ((MainActivity) getActivity()).showFragment(fragment, fragment.getTag2());
                            }
                        });
                    } else {
                        // In every other case the screen is created and shown at once, with the
                        // partner's title passed in the bundle under "title".
                        SCTFragment fragment = FragmentFactory.createFragment(functionId, getActivity(), partner.getCurrDealerType());
                        Bundle bundle = new Bundle();
                        bundle.putString("title", partner.getTitle());
                        fragment.setParams(bundle);
                        ((MainActivity) getActivity()).showFragment(fragment, fragment.getTag2());
                    }
                }
                break;
            case 1:
                // URL
                CommandQueryToolFragment2 commandQueryToolFragment = new CommandQueryToolFragment2(partner.getWebUrl());
                ((MainActivity) getActivity()).showFragment(commandQueryToolFragment, "commandQueryToolFragment");
                break;
            case 2:
                // 下载
                handleDownload(partner);
                break;
            default:
                break;
        }
    }

    /**
     * Two codes lead to the same target 5; -1 is the value onRowClick checks to ignore codes not
     * listed here.
     */
    private int mapFunctionId(int code) {
        switch (code) {
            case 1002002:
                return 5;
            case 1002003:
                return 5;
            case 1002019:
                return 14;
            case 1002017:
                return 20;
            default:
                return -1;
        }
    }

    /**
     * Checks the URL against the list of completed downloads by wrapping it in a DataInfo. Status
     * 0 starts a download; status 2 opens the file named by dataInfo's download file name under
     * downloadPath, so that name must already be set in dataInfo when the status check returns.
     * Any other status is ignored.
     */
    private void handleDownload(CooperativePartnerBean partner) {
        commonDataList = downloadManager.getCompletedDownloads();
        dataInfo = new DataInfo();
        dataInfo.setDocPath(partner.getWebUrl());
        int code = downloadManager.resolveDownloadStatus(dataInfo, commonDataList);
        switch (code) {
            case 0: {
                // 未下载
                ToastUtils.showToast(getActivity(), getActivity().getResources().getText(R.string.downloading_wating), true);
                this.commonData = new CommonData();
                // The task carries the URL in valueSTR2; the other fields set here get empty
                // strings and "0".
                commonData.setValueSTR1("");
                commonData.setValueSTR2(partner.getWebUrl());
                commonData.setValueSTR4("");
                commonData.setValueSTR5("0");
                // The toast is already showing, so a failure to start the download is only logged.
                try {
                    downloadManager.download(commonData);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
            break;
            case 2: {
                // 已下载完成
                String fileName = dataInfo.getDownFileName();
                if (AppInstallChecker.isApkFile(fileName)) {
                    FileMimeUtil.openFile(getActivity(), new File(downloadPath, fileName));
                } else {
                    FileMimeUtil.openFile(getActivity(), new File(downloadPath, fileName));
                }
            }
            break;
            default:
                break;
        }
    }

    private void reportEvent() {
        // Uses the inherited application field and passes the same fixed arguments each time, so
        // page entry and row taps write identical records.
        OperationLogManager.getInstance(application).saveOperationLog(1, "", 71, 0, "", "", "", "", 1, 0);
    }
}
