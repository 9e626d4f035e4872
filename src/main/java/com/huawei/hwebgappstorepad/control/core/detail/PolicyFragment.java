/*
 * Shows a web page at an address given by the caller and turns downloads started from that page
 * into a lookup followed by a file download. The WebView's download listener decodes the link and
 * posts it as message 1 to DownloadHandler, which reloads the list of finished downloads and posts
 * the link to the policy-info service with this fragment as the JSON callback. callBack reads
 * policyInfo, builds the file name, and asks the download manager for the file's status: status 0
 * shows a loading popup and starts a download, status 2 opens the file already on disk. Download
 * results arrive on FileResultHandler, which opens or reports the file and removes the popup.
 * Cookies are turned off process-wide while the page loads and turned back on in onStop.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager4;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PolicyFragment extends BaseFragment implements JsonCallback, ActionCallback {

    private BaseWebview webView;
    // 返回按钮区域
    private LinearLayout backLayout;
    // 返回按钮
    private TextView backTextView;
    private TextView closeTextView;
    
    private View rootView;
    private Context context;
    /**
     * Only the value 17 changes behaviour; the no-argument constructor leaves it at 0.
     */
    private int pageType;
    // 页面加载的Url地址
    private String url;
    /**
     * Obtained in setActivity from the application-wide singleton.
     */
    private DownloadManager4 downloadManager;
    // 已下载的任务列表
    private List<CommonData> commonDataList;
    // 下载目录
    private String downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download";
    /**
     * Receives message 1 from the download listener's background task, so the lookup request is
     * built on this handler's thread, not in the task.
     */
    private Handler handler = new DownloadHandler();
    // webview当前加载的链接地址
    private String currentUrl = " ";
    /**
     * Attached to every download task through CommonData.setHandler; it reads what codes 5 and 6
     * and a "filename" entry from the message data.
     */
    private FileResultHandler resultHandler = new FileResultHandler();
    /**
     * The three loading fields stay null until the first download with status 0 creates them.
     */
    private View loadingView;
    private BasePopupWindow loadingPopup;
    private ShimmerFrameLayout loadingShimmer;

    private View leftView;
    private View rightView;

    public PolicyFragment() {}

    /**
     * pageType 17 adds an extra operation-log record in initPageData. url is the first page
     * loaded and also the page goBack treats as home.
     */
    public PolicyFragment(int tag, String url) {
        this.pageType = tag;
        this.url = url;
    }

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        // application is read only after super.setActivity, and the cast requires it to be an
        // SCTApplication.
        super.setActivity(activity);
        this.context = activity;
        // 获取实例
        downloadManager = DownloadManager4.getInstance((SCTApplication) application);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) context).getTitleText().setText(getResources2().getString(R.string.common_nomarl_choose16));
        // WebView timers are process-wide; onDestroy2 pauses them, so they are resumed each time
        // the page returns.
        webView.resumeTimers();
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // Timers are paused for every WebView in the process and the reference is dropped; goBack
        // then pops the fragment because webView is null.
        if (webView != null) {
        	webView.pauseTimers();
            webView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cookies were turned off process-wide in initPageData, so they are turned back on when
        // the page leaves the screen.
        CookieManager.getInstance().setAcceptCookie(true);
        // 停止当前WebView的所有活动，如加载、解析等。
        webView.stopLoading();
        // With history cleared below, a later goBack finds canGoBack false and closes the
        // fragment.
        webView.clearFocus();
        // 清除WebView的后退/前进列表。
        webView.clearHistory();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.intelligent_robot_tool_command_query_layout, null);
        return rootView;
    }

    @Override
    public void initViews() {
        webView = (BaseWebview) rootView.findViewById(R.id.initligent_tool_command_basewebview);
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        backTextView = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // 设置返回按钮文字
        if (getStackManager().getStackSize() == 2) {
            // Stack depth 2 selects menu_common_nomarl; any other depth selects common_back_text.
            backTextView.setText(R.string.menu_common_nomarl);
        } else {
            backTextView.setText(R.string.common_back_text);
        }
        closeTextView = (TextView) rootView.findViewById(R.id.tool_close_tv);
        leftView = rootView.findViewById(R.id.left_view);
        rightView = rootView.findViewById(R.id.right_view);
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
    }

    @Override
    public void initPageData() {
        // 禁用cookie
        CookieManager.getInstance().setAcceptCookie(false);
        ((MainActivity) getActivity()).saveStatAction(21000, 3, 0);
        // Extra operation record, with code 17, only for pages opened with type 17.
        if(pageType == 17){
        	OperationLogManager.getInstance(application).saveOperationLog(1, "", 17, 0, "", "", "", "", 1, 1);
        }
        // Downloads started by the page are routed through DownloadStartListener instead of the
        // WebView.
        webView.setDownloadListener(new DownloadStartListener());
        webView.setActivity(getActivity());
        webView.loadUrl(url);
        // The client records each started page in currentUrl, which goBack compares with url to
        // detect the home page.
        webView.setWebViewClient(new PolicyWebViewClient());
    }

    @Override
    public void initListeners() {
        // 返回按钮
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Same path as hardware back via onPerform.
              goBack();
            }
        });

        // 关闭按钮
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Closes the fragment regardless of web history.
            	getStackManager().back();
            }
        });
        ((MainActivity) getActivity()).registerBackHandler("DrivingPolicyFragment", this);
    }

	@Override
	public void onPerform() {
		goBack();
	}
    
    private void goBack() {
    	// 可以后退且不在首页时返回上一页面，否则关闭当前窗口
    	if (null != webView && NetworkUtils.isNetworkConnected(context) && webView.canGoBack() && !url.equals(currentUrl)) {
			// Example: online with history but currentUrl equal to url, the home page is showing,
			// so the else branch pops the fragment; offline, it always pops even with history.
			webView.goBackSkippingError();
        } else {
			getStackManager().back();
        }
        // The label follows whether any history remains after the step.
        backTextView.setText(
                (webView != null && webView.canGoBack()) ? R.string.common_back_text : R.string.menu_common_nomarl);
    }

    private final class  PolicyWebViewClient extends CustomWebView.CustomWebViewClient {
        private PolicyWebViewClient() {
            // The inner client class needs an enclosing CustomWebView, supplied by this fragment's
            // webView, so webView must already be bound.
            PolicyFragment.this.webView.super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            // Tracks the page being loaded for goBack's home-page check.
            currentUrl = url;
        }
        
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// Returning false lets the WebView follow the link itself; a followed link leaves
    		// history, so the label becomes the plain back text.
    		backTextView.setText(R.string.common_back_text);
    		return false;
    	}
    }

    private final class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
            try {
                // Percent escapes are decoded as UTF-8; malformed escapes throw and are only
                // logged, so that download is ignored.
                final String decodedUrl = URLDecoder.decode(url, "UTF-8");
                // The task only wraps the decoded link in a message, so the lookup itself happens
                // when handler processes it.
                TaskExecutor.getInstance().execute(new Thread() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("path", decodedUrl);
                        Message msg = Message.obtain();
                        // What 1 is the only code DownloadHandler acts on, and the link travels
                        // under the "path" key.
                        msg.what = 1;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }
    
	@Override
	public void callBack(JSONObject response, int requestType) {
		// requestType is not checked, so any response given to this callback is treated as policy
		// info.
		handlePolicyResponse(response);
	}
    
    private void handlePolicyResponse(JSONObject response) {
        String doPath = "";
        // A null response is ignored and leaves any popup as it was.
        if (null != response) {
            try {
                JSONObject jsondata = response;
                String status = jsondata.optString("statuscode");
                // Requires the string "200" in statuscode and a policyInfo entry; anything else
                // dismisses the popup and shows the load-failure toast.
                if ("200".equals(status) && response.has("policyInfo")) {
                    // If policyInfo is not a JSON object the cast throws, and the catch below
                    // dismisses the popup.
                    JSONObject item = (JSONObject) jsondata.get("policyInfo");
                    String fileType = item.optString("fileType");
                    String docName = item.optString("title");
                    doPath = item.optString("sourcePath");
                    String fileSizeStr = item.optString("fileSize");

                    DataInfo appDownloadInfo = new DataInfo();
                    appDownloadInfo.setDocPath(doPath);
                    // Example: title "Guide" and fileType "pdf" give the name "Guide.pdf", reused
                    // for the download.
                    appDownloadInfo.setDocName(docName + "." + fileType);
                    // commonDataList was refreshed by DownloadHandler just before the request, so
                    // the check sees downloads finished by then; statuses other than 0 and 2 do
                    // nothing.
                    switch (downloadManager.checkDownloadStatus(appDownloadInfo, commonDataList)) {
                        case 0:
                            // 下载并显示loading动画
                            loadingView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout,
                                    null);
                            // The shimmer and popup must exist before startDownload, since
                            // FileResultHandler and its error path stop and dismiss them.
                            loadingShimmer = (ShimmerFrameLayout) loadingView
                                    .findViewById(R.id.show_load_data_shimmer_view);
                            loadingShimmer.startShimmerAnimation();
                            // The popup is 88 dp square, converted to pixels for this screen.
                            loadingPopup = new BasePopupWindow((Activity) context,
                                    loadingView,
                                    false,
                                    DensityUtil2.dipToPx(getActivity(), 88.0F),
                                    DensityUtil2.dipToPx(getActivity(), 88.0F));
                            loadingPopup.show();
                            startDownload(doPath, docName + "." + fileType, fileSizeStr);
                            break;
                        case 2:
                            // 已下载，直接打开
                            AppInstallChecker.openFile(context, new File(downloadDir, appDownloadInfo.getDownFileName()));
                            // The existing file is looked up under downloadDir by the name the
                            // download info reports.
                            break;
                        default:
                            break;
                    }
                } else {
                    // A failed lookup can follow an earlier download, so a leftover popup is
                    // closed.
                    if (loadingPopup != null) {
                        loadingPopup.dismiss();
                    }
                    ToastUtils.showToast(context, context.getResources().getString(R.string.ecatalog_data_loadfaile), true);
                }
            } catch (Exception e) {
                if (loadingPopup != null) {
                    loadingPopup.dismiss();
                }
                LogUtils2.logError(e.toString());
            }
        }
    }
    
	@Override
	public void callError(Throwable throwable, int requestType) {
    	// Network failures close the popup only when it is showing and always show the
    	// load-failure toast.
    	if(loadingPopup != null) {
    		if( loadingPopup.isShowing()) {
    			loadingPopup.dismiss();
    		}
    	}
        ToastUtils.showToast(context, context.getResources().getString(R.string.ecatalog_data_loadfaile), true);
	}


    // 下载的结果处理
    private class FileResultHandler extends Handler {
        /**
         * Expects a message from the download task started in startDownload.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Read before the switch, so the toast in case 6 can show it.
            String fileName = (String) message.getData().get("filename");
            switch (message.what) {
                // Code 5 opens the finished file from downloadDir; code 6 shows the file name
                // followed by the load-failure text.
                case 5:
                    // 下载完成，打开文件
                    AppInstallChecker.openFile(context, new File(downloadDir, fileName));
                    break;
                case 6:
                    ToastUtils.showToast(context, fileName + context.getResources().getString(R.string.ecatalog_data_loadfaile), true);
                    break;
                default:
                    break;
            }
            // Runs for every code, so any result ends the loading animation; it needs the loading
            // views created in handlePolicyResponse.
            loadingShimmer.stopShimmerAnimation();
            loadingPopup.dismiss();
        }
    }
    
    @SuppressLint("HandlerLeak")
    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set by DownloadStartListener under the "path" key.
            String path = msg.getData().getString("path");
            switch (msg.what) {
                case 1:
                    // 读取已下载列表后请求文件信息
                    commonDataList = downloadManager.getDownloadedTasks();
                    // The path passes through DataInfo unchanged and becomes the docPath of the
                    // request.
                    DataInfo appDownloadInfo = new DataInfo();
                    appDownloadInfo.setDocPath(path);
                    requestPolicy(appDownloadInfo.getDocPath());
                    break;
                default:
                    break;
            }
        }
    }

    private void startDownload(String doPath, final String fileName, final String fileSizeStr) {
        // The file name goes into valueSTR1 and valueSTR4, the source path into valueSTR2, and
        // valueSTR5 starts at "0".
        CommonData data = new CommonData();
        data.setValueSTR1(fileName);
        data.setValueSTR2(doPath);
        data.setValueSTR4(fileName);
        data.setValueSTR5("0");
        // Results come back to FileResultHandler as what codes 5 or 6.
        data.setHandler(resultHandler);
        try {
            // If creating or queuing the task throws, the popup is removed and the thread_too_more
            // message is shown instead.
            downloadManager.add(downloadManager.createTask(data));
        } catch (Exception e) {
            if (loadingPopup != null) {
                loadingShimmer.stopShimmerAnimation();
                loadingPopup.dismiss();
            }
            ToastUtils.showToast(context, R.string.thread_too_more, true);
        }
    }

    private void requestPolicy(String downUrl) {
        try {
            // Request type 10001 with this fragment as the callback, so the reply reaches callBack
            // or callError.
            HttpsClient client = new HttpsClient("partner/findPartnerPolicyInfo", this, getActivity(), 10001);
            // Only one entry is ever put in; 15 is just the initial capacity.
            Map<String, String> param = new HashMap<String, String>(15);
            JSONObject json = new JSONObject();
            json.put("docPath", downUrl);

            // The service receives one form field, requestParas, holding JSON such as {"docPath":
            // "<link>"}.
            param.put("requestParas", json.toString());
            client.post(param);
        } catch (Exception e) {
            // A failure building or sending the request is only logged, so the loading popup is
            // never shown for it.
            LogUtils2.logError(e.toString());
        }
    }
}
