/*
 * Shows a technical support screen: a menu list loaded from the server on the left and a web view
 * or another fragment on the right for the chosen entry. Each resume posts a "public/functionList"
 * request with request code 1, and callBack parses the reply into queryList. callBack also
 * preselects the first entry when it is selectable, and handleFunctionClick then dispatches on the
 * function ID. That dispatch either opens a fragment through FragmentFactory or loads a URL into
 * the web view. Entries that need a login call checkLogin, which starts the login flow and drops
 * the action; onProgress2 later replays the saved selectedFunctionId and menuParams. A search box
 * builds a search URL and opens CommandQueryToolFragment2 with it.
 */
package com.huawei.hwebgappstorepad.control.core.technical;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.TextChangeListener;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.list.QueryListAdapter;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.menu.MenuBaseBean;
import com.huawei.hwebgappstorepad.model.core.menu.MenuListParser;
import com.huawei.hwebgappstorepad.model.core.menu.MenuQueryItem;
import com.huawei.hwebgappstorepad.model.core.menu.MenuSelectableBean;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.factory.FragmentFactory;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HTTP callback for the menu request, the login progress listener, the web load
 * progress listener and the list's item selection listener, so all four results meet in the same
 * selection state.
 */
public class TechnicalSupportFragment extends BaseFragment implements View.OnClickListener, JsonCallback, ActionCallback,
    QueryListAdapter.ItemSelectListener, ProgressListener, CustomWebView.OnLoadProgressListener {
    /**
     * Stays -1 until a menu entry is selected or preselected; -1 matches no case in
     * handleFunctionClick, so replaying it does nothing.
     */
    private int selectedFunctionId = -1;
    /**
     * Set in setActivity and cast to MainActivity in several methods, so the holding activity must
     * be a MainActivity.
     */
    private Context context;

    private View rootView;
    private BaseWebview webView;

    private QueryListAdapter adapter;
    private InputMethodManager inputManager;

    private LoginView loginManager;

    /**
     * Replaced wholesale by the parser result in callBack; the adapter only sees the new list
     * after setItems, so the list built in initPageData is just the adapter's initial contents.
     */
    private List<MenuBaseBean> queryList;

    /**
     * Holds the argument for the last chosen function; handleFunctionClick casts it to
     * MenuQueryItem or MenuSelectableBean depending on the function ID.
     */
    private Object menuParams = null;

    private View backLayout;

    private LinearLayout rightTopLayout;

    private FrameLayout noDataLayout;

    private ImageView noDataRightImage;

    private LinearLayout rightBackLayout;

    private ClearEditText searchEditText;

    private LinearLayout normalSearchLayout;

    private TextView searchButton;

    private MyLoadingView loadingView;

    private RecyclerView recyclerView;

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflates with the context field, so setActivity must have run before the content view is
        // created.
        rootView = View.inflate(context, R.layout.technical_support_fragment, null);
        return rootView;
    }

    @Override
    public void setActivity(SCTFragmentActivity holdingActivity) {
        super.setActivity(holdingActivity);
        context = holdingActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).getTitleView().setText(getResources2().getString(R.string.common_nomarl_choose25));
        // Runs on every resume, so the menu is fetched again and the first entry reselected each
        // time the screen comes back.
        loadFunctionList();
    }

    @Override
    public void initListeners() {
        setListener();
        ((MainActivity) getActivity()).registerFragment("TechnicalSupportFragment", this);
    }

    @Override
    public void initViews() {
        backLayout = rootView.findViewById(R.id.common_back_layout);
        normalSearchLayout = rootView.findViewById(R.id.technical_normal_search_ll);
        searchEditText = rootView.findViewById(R.id.technical_search_layout_clearedittext);
        searchEditText.setSpeechDrawableVisible(false);
        searchButton = rootView.findViewById(R.id.tv_confirm_e_catalog_fragment);
        loadingView = rootView.findViewById(R.id.technical_fragment_left_loading);
        recyclerView = rootView.findViewById(R.id.technical_recyclerview);
        noDataLayout = rootView.findViewById(R.id.default_nodata_iv);
        webView = rootView.findViewById(R.id.common_detail_basewbv);
        rightTopLayout = rootView.findViewById(R.id.technical_right_top_ll);
        rightBackLayout = rootView.findViewById(R.id.right_back_layout);
        noDataRightImage = rootView.findViewById(R.id.default_nodata_iv_right);
        // A dealerType of 0 picks one selector drawable and any other value picks the other, for
        // both no-data views.
        noDataLayout.setBackgroundResource(SCTApplication.dealerType == 0 ? R.drawable.wlwt_ch_selector : R.drawable.wlwt_en_selector);
        noDataRightImage.setBackgroundResource(SCTApplication.dealerType == 0 ? R.drawable.wlwt_ch_selector : R.drawable.wlwt_en_selector);
    }

    @Override
    public void initPageData() {
        queryList = new ArrayList<MenuBaseBean>(15);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
        OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new QueryListAdapter(context, queryList, this);
        recyclerView.setAdapter(adapter);

        // Records an operation log entry once, when the page data is set up.
        requestSupportInfo();
    }

    private void loadFunctionList() {

        // Offline, no request is sent and the no-data view is shown; tapping it calls this method
        // again through onClick.
        if (NetworkUtils.isNetworkConnected(context)) {
            // Hides the list and search bar behind the shimmer until callBack or callError turns
            // loading off.
            showLoading(true);
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonobject = new JSONObject();
            try {
                // The language field carries dealerType as a string, the same value that selects
                // zh or en in getCommandUrl.
                jsonobject.put("language", String.valueOf(SCTApplication.dealerType));
                jsonobject.put("interfaceVersion", "3.0.0.001");
                jsonobject.put("functionID", "1001");
                jsonobject.put("appType", "0");
                map.put("requestParamaters", jsonobject.toString());
                // Request code 1 is the value callBack and callError check before touching the
                // menu.
                HttpsClient client = new HttpsClient("public/functionList", this, context,
                1, false);
                client.post(map);
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
        else {
            showNoData();
        }
    }

    @Override
    public void callBack(JSONObject jsonObject, int requestCode) {
        // Loading and no-data views are reset for any request code; only code 1 rebuilds the menu.
        showLoading(false);
        noDataLayout.setVisibility(View.GONE);
        noDataRightImage.setVisibility(View.GONE);
        if (1 == requestCode) {
            MenuListParser parser = new MenuListParser(context, jsonObject);
            queryList = parser.parseMenu(jsonObject);
            MenuSelectableBean tag = null;
            // Preselection happens only when the first entry is a MenuSelectableBean; otherwise
            // tag stays null and selectedFunctionId keeps its previous value.
            if (!ListUtils.isEmpty(queryList) && queryList.get(0) instanceof MenuSelectableBean) {
                tag = (MenuSelectableBean) queryList.get(0);
                selectedFunctionId = queryList.get(0).getModelId();
                menuParams = tag;
            }
            // Called even with a null tag, since onTagCheckedChanged decides between showing the
            // menu and showing the no-data view.
            onTagCheckedChanged(tag);
        }

    }

    /**
     * Leaves the list visibility as it is; only the no-data views and the loading view change.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataRightImage.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading(boolean isloading) {
        if (isloading) {
            recyclerView.setVisibility(View.GONE);
            normalSearchLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            normalSearchLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        }
    }

    private void loadFunctionUrl(String url) {
        // TextUtils.isEmpty is true for null and empty, so such entries load nothing and the web
        // view keeps whatever state it had.
        if (!TextUtils.isEmpty(url)) {
            // Cache and history are cleared before every function load, so the right back button
            // cannot return into a previous function's pages.
            webView.clearCache(true);
            webView.clearHistory();
            webView.setActivity(getActivity());
            webView.setWebViewClient(new SupportWebViewClient());
            WebSettings settings = webView.getSettings();
            settings.setAllowContentAccess(false);
            settings.setGeolocationEnabled(false);
            webView.loadUrl(url);
        }
    }

    /**
     * Keeps every navigation inside this web view and adds special handling for the portal login
     * redirect and the logout page.
     */
    private final class SupportWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // Portal login redirects go through loadUrlSafely, so they only load once a user
                // is logged in.
                if (url.contains(
                    "https://portal.vendor.example/uniportal/?redirect=http://support.vendor.example/eirobot/index5.html?")) {
                    loadUrlSafely(view, url);
                }
                else if ("http://support.vendor.example/eirobot/hLogout.action?indexName=index5.html"
                    .equalsIgnoreCase(url)) {
                    // Logout from the web page also clears the local login state
                    SharedPreferenceUtils.putString(getActivity(), "userImageUrl", "");
                    ((MainActivity) getActivity()).loadUserAvatar();
                    // After the local avatar is cleared, the app-side login is ended too and the
                    // current page is reloaded.
                    LoginView loginView = new LoginView(getActivity());
                    loginView.logout(getActivity());
                    view.reload();
                }
                else {
                    view.loadUrl(url);
                }
            }
            // Returning true tells WebView the navigation is handled here; null URLs are therefore
            // dropped rather than loaded.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The right back button is hidden at every page start and shown again only for order
            // search pages.
            rightBackLayout.setVisibility(View.GONE);
            // The fixed start page of function 24 leaves the top bar hidden; any other page shows
            // it.
            if (!"http://support.vendor.example/eirobot/index5.html?from=app".equals(url)) {
                rightTopLayout.setVisibility(View.VISIBLE);
                if (url.contains("http://support.vendor.example/enterprise-appserver/page/orderSearchInfo.html?")) {
                    rightBackLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The web view hidden by onItemSelected becomes visible only once a page finishes
            // loading.
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * checkLogin may build login views, so the check and the load run on the main thread; calls
     * from other threads are posted through the application's main handler.
     */
    private void loadUrlSafely(final WebView view, final String url) {
        Looper mainLooper = Looper.getMainLooper();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainLooper.getThread()) {
            // When no user is logged in, the URL is dropped and only the login flow starts.
            if (checkLogin()) {
                view.loadUrl(url);
            }
        }
        else {
            SCTApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (checkLogin()) {
                        view.loadUrl(url);
                    }
                }
            });
        }
    }

    private void onTagCheckedChanged(MenuSelectableBean tag) {
        if (!ListUtils.isEmpty(queryList)) {
            // The adapter receives the new list first, then the current selection is run so the
            // right side matches the highlighted entry.
            adapter.setItems(queryList);
            handleFunctionClick(selectedFunctionId, tag);
        }
        else {
            showNoData();
        }

    }
    private void openFragmentById(int fragmentId, String tag) {
        // The factory is keyed by the same function ID used in handleFunctionClick; the tag is
        // passed to MainActivity.showFragment.
        BaseFragment fragment = FragmentFactory.createFragment(fragmentId);
        ((MainActivity) getActivity()).showFragment(fragment, tag);
    }


    private void setListener() {

        backLayout.setOnClickListener(this);
        rightBackLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        setSearchListeners();

    }
    private void setSearchListeners() {
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after taking focus lets the edit text still process the touch
                // normally.
                searchEditText.requestFocus();
                searchEditText.setCursorVisible(true);
                return false;
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_UP triggers, so one Enter press searches once even though both down
                // and up events arrive.
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    doSearch();
                }
                return false;
            }
        });
        searchEditText.setOnTextChange(new TextChangeListener() {
            private CharSequence subString = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Search input is limited to 100 characters
                    if (s.length() > 100) {
                        // Text longer than 100 characters is cut to its first 100, e.g. a pasted
                        // 120-character string keeps 100 and the cursor moves to its end. The
                        // setText call fires this listener again with length 100, which does not
                        // pass the check, so it does not loop.
                        subString = s.subSequence(0, 100);
                        searchEditText.setText(subString);
                        searchEditText.setSelection(subString.length());
                        ToastUtils.showToast(context, R.string.comment_input_word_limit_toast, true);
                    }
                }
            }

            @Override
            public void onTextEdited(Editable s) {

            }

            @Override
            public void onFocusChanged() {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }
        });
    }

    private void doSearch() {
        ((MainActivity) context).hideSoftKeyboard();
        String searchText = searchEditText.getText().toString().trim();
        // Trimmed text that StringUtils2.isEmptyOrNullLiteral rejects shows a toast instead of
        // opening the search page.
        if (!StringUtils2.isEmptyOrNullLiteral(searchText)) {
            CommandQueryToolFragment2 fragment = new CommandQueryToolFragment2(getCommandUrl(searchText));
            ((MainActivity) context).showFragment(fragment, "CommandQueryToolFragment");
        }
        else {
            ToastUtils.showToast(context, R.string.search_title_cantnull, true);
        }
    }

    /**
     * The keyword is appended URL-encoded. With "vlan" and dealerType 0 the result ends in
     * "#keyword=vlan&lang=zh&outside=0&searchCount=1&searchType=searchAll&type=searchAll".
     */
    private String getCommandUrl(String keyword) {
        StringBuilder urlBuilder = new StringBuilder("http://support.vendor.example/enterprisesearch/ebgSearch#keyword=");
        // Uri.encode escapes reserved characters, so "vlan 10" becomes "vlan%2010" in the
        // fragment.
        urlBuilder.append(Uri.encode(keyword));
        // dealerType 0 selects zh; any other value selects en.
        if (SCTApplication.dealerType == 0) {
            urlBuilder.append("&lang=zh");
        }
        else {
            urlBuilder.append("&lang=en");
        }
        urlBuilder.append("&outside=0&searchCount=1&searchType=searchAll&type=searchAll");
        return urlBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        // The no-data view retries the menu request, the back layout pops the fragment stack, the
        // confirm button searches, and the right back layout steps back in web history only when
        // there is one.
        switch (v.getId()) {
            case R.id.default_nodata_iv:
                loadFunctionList();
                break;
        case (R.id.common_back_layout):
            getStackManager().back();
            break;
        case (R.id.tv_confirm_e_catalog_fragment):
            doSearch();
            break;
        case (R.id.right_back_layout):
            if (webView.canGoBack()) {
                webView.goBack();
            }
            break;

        default:
            break;
        }

    }

    // Starts the login flow when no user is logged in
    private boolean checkLogin() {
        // A non-null common data object is taken as a logged-in user.
        if (null != SCTParentApplication.getCommonData()) {
            return true;
        }

        loginManager = new LoginView(context, 1);
        // Registering this fragment as the profile listener routes the login outcome to
        // onProgress2, which replays the blocked function.
        loginManager.setProfileListener(TechnicalSupportFragment.this);
        loginManager.createView();
        loginManager.initSdks();
        // False tells callers to skip their action; it is retried only through onProgress2.
        return false;
    }
    @Override
    public void onResumeWithResult(int requestCode2, Bundle data) {
        // The "speekResult" text goes into the search box only while the box is visible; the menu
        // is reloaded either way.
        String result = data.getString("speekResult");
        if (searchEditText != null && searchEditText.getVisibility() == View.VISIBLE) {
            searchEditText.setText(result);
            searchEditText.setSelection(result.length());
        }
        loadFunctionList();
        super.onResumeWithResult(requestCode2, data);
    }

    @Override
    public void callError(Throwable throwable, int requestCode) {
        // Loading is turned off for any request code, but the no-data view only appears for the
        // menu request.
        showLoading(false);
        if (1 == requestCode) {
            LogUtils2.logError("callError: " + throwable.toString() + " code: " + requestCode);
            showNoData();
        }
    }

    @Override
    public void onProgress2(int requestCode, int succOrfail) {
        // Only a result of 1 replays the last function; menuParams is set by onItemSelected or the
        // menu preselection.
        if (1 == succOrfail) {
            // The replay goes through the same dispatch, so a login-gated function now passes
            // checkLogin and proceeds.
            handleFunctionClick(selectedFunctionId, menuParams);
        }
    }

    @Override
    public void onPerform() {
        // Pops the fragment stack, the same action as the back layout.
        getStackManager().back();
    }

    @Override
    public void onProgress(int progress) {
        // Progress value 2 (a load error) shows the error page.
        if (2 == progress) {
            webView.showLoadError(webView);
        }
    }

    @Override
    public void onItemSelected(int functionId, Object params) {
        // Saving the selection first lets onProgress2 replay it if the function is blocked by
        // checkLogin.
        this.selectedFunctionId = functionId;
        this.menuParams = params;
        // The web view stays hidden until SupportWebViewClient.onPageFinished shows it again.
        webView.setVisibility(View.GONE);
        handleFunctionClick(functionId, params);
    }

    private void handleFunctionClick(int functionId, Object params) {
        // IDs 20 and 29 open a fragment tagged "CaptureFragment"; 22 opens one after a login
        // check; 24 loads a fixed start page with the top bar hidden; 25, 26 and 49 to 52 load the
        // entry's URL after a login check; 43 loads its URL without a check; other IDs do nothing.
        switch (functionId) {
            case 20:
            case 29:
                openFragmentById(functionId, "CaptureFragment");
                break;
            case 22:
                if (checkLogin()) {
                    openFragmentById(functionId, "OrderDeliveryFragmentpad");
                }
                break;
            case 24:
                rightTopLayout.setVisibility(View.GONE);
                loadFunctionUrl("http://support.vendor.example/eirobot/index5.html?from=app");
                break;
            case 25:
            case 26:
            case 49:
            case 50:
            case 51:
            case 52:
                if (checkLogin()) {
                    // For these IDs params must be a MenuQueryItem, or the cast throws
                    // ClassCastException.
                    MenuQueryItem queryItem = (MenuQueryItem) params;
                    loadFunctionUrl(queryItem.getWebUrl());
                }
                break;
            case 43:
                // For ID 43 params must be a MenuSelectableBean, which is the type callBack
                // preselects.
                MenuSelectableBean tag = (MenuSelectableBean) params;
                loadFunctionUrl(tag.getWebUrl());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // The keyboard is hidden before the view is torn down, while the edit text still has a
        // window token.
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        if (webView != null) {
            // Timers and loading are stopped before destroy, and the field is cleared afterwards.
            webView.pauseTimers();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void requestSupportInfo() {
        // The same empty string fills every text argument of the log entry.
        String fragment = "";
        OperationLogManager.getInstance(application).saveOperationLog(
        1, fragment, 72, 0, fragment,
        fragment, fragment, fragment, 1, 0);
    }
}
