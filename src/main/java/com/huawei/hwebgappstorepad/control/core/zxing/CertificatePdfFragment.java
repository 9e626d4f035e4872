/*
 * Fetches a certificate PDF by its number and opens the downloaded file. initPageData shows the
 * loading view and posts the number to the distributorAuthorizationInfo service. callBack hands
 * the JSON to parseResponse, which on "success" with a url starts a Lark download on a
 * TaskExecutor worker. DownloadListener2 records the saved path and signals the handler, which
 * opens the file, shows the retry view, or after a one-second pause shows a ScanFragment carrying
 * a failure text. pdfPath, backPressed and context are shared between these callbacks and the
 * handler.
 */
package com.huawei.hwebgappstorepad.control.core.zxing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.download.DownloadCallback;
import com.huawei.hae.mcloud.bundle.base.download.model.DownloadInfo;
import com.huawei.hae.mcloud.bundle.log.MLog;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment to show certificate pdf file.
 *
 */
public class CertificatePdfFragment extends BaseFragment implements View.OnClickListener, HttpCallbacks.JsonCallback{
    private LinearLayout backLayout;
    private MyLoadingView loadingView;
    private LinearLayout pdfView;
    private FrameLayout noScanView;
    private View networkView;
    private String pdfPath;
    private View rootView;
    private Context context;
    private String pdfUrl;
    /**
     * Filled by initPageData and read by downloadPdf, so the request chain has to start from
     * initPageData.
     */
    private String downloadDir = "";
    /**
     * Set once the user leaves through the back row, so a failure message still pending cannot
     * push ScanFragment afterwards. Nothing resets it.
     */
    private boolean backPressed = false;
    private String certNum;
    /**
     * Every message first calls setPdfVisible(true), so case 2 has to hide pdfView again. 0 opens
     * the downloaded file, 1 waits a second off the UI thread then sends 3, 2 shows the retry
     * view, 3 opens the failure page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setPdfVisible(true);
            switch (msg.what) {
                case 0:
                    // When getEncodedPath returns null, the whole pdfPath string is used as the
                    // file path instead.
                    final Uri uri = Uri.parse(pdfPath);
                    String path = Uri.decode(uri.getEncodedPath());
                    if (path == null) {
                        path = uri.toString();
                    }
                    final File file = new File(path);
                    AppInstallChecker.openFile(context, file);
                    break;
                case 1:
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            handler.sendEmptyMessage(3);
                        }
                    });
                    break;
                case 2:
                    pdfView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    noScanView.setVisibility(View.GONE);
                    networkView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (!backPressed) {
                        getStackManager().showFragment(new ScanFragment(getResources2().getString(R.string.zxing_certificate_failed)), "No_Scan");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    public CertificatePdfFragment(String certificate) {
        // Input containing "cerNum" is treated as a query string and keeps only what follows the
        // last '=', so "a?cerNum=7788" gives "7788". Any other input is used whole as the number,
        // and a null argument throws here.
        if(certificate.contains("cerNum")){
            this.certNum = certificate.substring(certificate.lastIndexOf("=") + 1);
        }else{
            this.certNum = certificate;
        }
        // Records the 32000/3/0 action as soon as the fragment is built, and passes "32000_3_0" to
        // AppFlags.
        StringBuffer sb = new StringBuffer();
        sb.append(32000).append("_").append(3).append("_").append(0);
        AppFlags.configure(getActivity(), sb.toString());
        OperationLogManager.getInstance(context).saveAction("","", 32000, 3, 0);
    }

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        // The activity is kept as context for the HTTPS client and for opening the downloaded
        // file.
        context = activity;
    }

    /**
     * true leaves only pdfView visible; false leaves only the loading view showing, with its
     * shimmer running.
     */
    private void setPdfVisible(boolean pdfVisible) {
        if (pdfVisible) {
            pdfView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            noScanView.setVisibility(View.GONE);
            networkView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stopShimmerAnimation();
        } else {
            pdfView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            noScanView.setVisibility(View.GONE);
            networkView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().startShimmerAnimation();
        }
    }


    @Override
    public void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        TextView tv = (TextView)rootView.findViewById(R.id.common_back_show_tv);
        tv.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
        pdfView = (LinearLayout) rootView.findViewById(R.id.certificate_pdf_view);
        loadingView = (MyLoadingView)rootView.findViewById(R.id.certificate_pdf_loading_view);
        noScanView = (FrameLayout) rootView.findViewById(R.id.certificate_pdf_no_scan);
        networkView = rootView.findViewById(R.id.certificate_pdf_network_view);
    }

    @Override
    public void initPageData() {
        // A retry through the network view recomputes this same directory under the app's storage
        // root.
        downloadDir = SCTApplication.storageRoot +"/EBG_PAD/download";
        setPdfVisible(false);
        requestPdfUrl(certNum);
    }

    private void requestPdfUrl(String cerNum) {
        Map<String, String> requestParams = new HashMap<String, String>(15);
        JSONObject object = new JSONObject();
        try {
            // The number travels as JSON text {"cerNum": ...} under the single form key
            // "requestParamaters". Request code 0 comes back to callBack, which does not use it.
            object.put("cerNum", cerNum);
            requestParams.put("requestParamaters", object.toString());
            new HttpsClient("authorizationInfo/distributorAuthorizationInfo", this, context, 0, false).post(requestParams);
        } catch (JSONException e) {
            // A JSON failure is only logged; no request is sent and no callback fires, so the
            // loading view stays up.
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Request url succeed, then download pdf.
     */
    private void downloadPdf() {
        Map<String, Object> downloadParas = new HashMap<String, Object>(15);
        downloadParas.put("url", pdfUrl);
        downloadParas.put("path", downloadDir);
        // The file name is fixed, so every download targets the same name inside downloadDir.
        downloadParas.put("fileName", "certificatepdffragment.pdf");
        Lark.download(pdfUrl, downloadParas,new DownloadListener2());
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(CertificatePdfFragment.this);
        networkView.setOnClickListener(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.certificate_pdf_fragment_1, null);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                getStackManager().back();
                backPressed = true;
                // Only a completed download sets pdfPath, so leaving before that point deletes
                // nothing.
                if(pdfPath != null && !"".equals(pdfPath)){
                    deleteFile(pdfPath);
                }
                break;
            case R.id.certificate_pdf_network_view:
                // Retrying reruns the whole flow: the loading view, a new URL request and a new
                // download.
                initPageData();
                break;
            default:
                break;
        }

    }

    public void deleteFile(String url) {
        File file = new File(url);
        // Nothing is reported when the file is absent or delete() returns false.
        if (file.exists()) {
            if (file.delete()) {
                Log.e("SCT", "File deleted successfully");
            }
        }
    }

    @Override
    public void callBack(JSONObject jsonReponse, int requestCode) {
        parseResponse(jsonReponse);
    }

    @Override
    public void callError(Throwable throwable, int requestCode) {
        // Any transport error ends on the same delayed failure page as a non-success result.
        showScanFailed();
    }

    private void showScanFailed() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void parseResponse(JSONObject jsonResponse) {
        try {
            // A missing "resultMsg", or "success" without "url", runs neither branch, so the
            // loading view stays.
            if (jsonResponse.has("resultMsg")) {
                String message = jsonResponse.getString("resultMsg");
                if ("success".equals(message)) {
                    if (jsonResponse.has("url")) {
                        pdfUrl = jsonResponse.getString("url");
                        Log.e("newTest", "url: " + pdfUrl);
                        // downloadPdf is started from a worker thread, and its outcome reaches the
                        // screen only through handler messages.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                downloadPdf();
                            }
                        });
                    }
                } else {
                    showScanFailed();
                }
            }
        } catch (Exception e) {
            // The broad catch also covers a null response object, which sends it to the failure
            // page as well.
            showScanFailed();
            Log.e("newTest", "CertificatePdfFragment-->parseJsonData: " + e.getMessage());
        }
    }

    private class DownloadListener2 implements DownloadCallback {
        @Override
        public void onSuccess(Object downloaded) {
            onDownloaded((DownloadInfo) downloaded);
        }

        public void onDownloaded(DownloadInfo downloaded) {
            Log.i("CertificatePdfFragment", "download success : " + downloaded);
            // The saved file's path, savePath joined with fileName, becomes pdfPath. It is used
            // both to open the file (message 0) and to delete it on back.
            pdfPath = new File(downloaded.getSavePath(), downloaded.getFileName()).getPath();
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onProgress(int progress) {
            MLog.d("download", "progress = " + progress);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            MLog.i("CertificatePdfFragment", "download failed: code = " + errorCode + "message" + errorMessage);
            // With a network connection the retry view appears (message 2). Without one, message 1
            // waits a second and then shows the failure page.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(1);
            }

        }
    }
}
