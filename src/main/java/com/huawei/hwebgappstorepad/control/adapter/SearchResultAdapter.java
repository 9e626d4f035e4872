/*
 * Binds a list of search results to list rows and runs the download flow for file results. getView
 * shows type-32 items as file rows, whose button label follows the item's download flag (0, 1 or
 * 2), and every other type as a thumbnail row with a category label. Clicking a file row's button
 * goes through ItemClickListener and onDownloadClick, then the network and login checks,
 * showDownloadConfirm, a ScoreDispatcher request and downloadCallback, and finally startDownload
 * on a TaskExecutor thread, which posts its result to downloadHandler. These steps talk to each
 * other through shared fields: currentInfo and the three button views saved by the last click, so
 * the last clicked row is the one every later callback acts on.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseOnClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;

    private List<DataInfo> dataList;

    private Dialog deleteDialog;

    private OperationLogManager appDataManager;

    private DownloadManager3 downloadManager;

    private CommonDataDao commonDataDao;

    private DataInfo currentInfo;

    private TextView downloadText;

    private FrameLayout downloadBgLayout;

    private LinearLayout downingLayout;

    private View progressView;

    private ShimmerFrameLayout shimmerLayout;

    private BasePopupWindow progressPopup;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the adapter. Messages sent from startDownload's worker thread are therefore
     * handled on that thread.
     */
    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // This switches on arg2, not on what, which startDownload always sets to 1. The arg2
            // codes are 1 for queued, 2 for a path decode failure, 3 when the download call threw,
            // and 4 when no doc id was resolved. The views it changes are the shared fields last
            // set by ItemClickListener, so they are changed only while the most recently clicked
            // row is the one that started the download.
            switch (msg.arg2) {
                // Setting the flag to 1 on the DataInfo itself makes any later rebind show the
                // downloading state through bindDownloadState case 1.
                case 1:
                    ((DataInfo) msg.obj).setDownLoadFlag(1);
                    // This is an identity check. If the user has clicked another row since, the
                    // saved views belong to that row, so the list is rebound instead of changing
                    // them directly.
                    if (msg.obj == currentInfo) {
                        downloadBgLayout.setBackgroundResource(R.drawable.download_shape_item_blue);
                        downloadText.setText(context.getResources().getString(R.string.ecatalog_downloading_file));
                        downloadText.setTextColor(context.getResources().getColor(R.color.white));
                        downingLayout.setVisibility(View.GONE);
                        downloadText.setVisibility(View.VISIBLE);
                    } else {
                        notifyDataSetChanged();
                    }

                    // 显示等待下载
                    ToastUtils.showToast(context, R.string.downloading_wating, true);
                    break;
                // For codes 2 and 4 the item's download flag is not changed, so a later rebind
                // keeps the button at whatever flag the item already had.
                case 2:
                case 4:
                    ToastUtils.showToast(context, R.string.download_failture_get_resource);
                    if (msg.obj == currentInfo) {
                        downloadText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ecatalog_download_shape_item_nomal));
                        downloadText.setText(context.getResources().getString(R.string.search_download));
                        downloadText.setTextColor(Color.parseColor("#ff5e5e"));
                    }
                    break;
                case 3:
                    ToastUtils.showToast(context, R.string.thread_too_more, true);
                    break;

                default:
                    break;
            }

        }
    };
    
    /**
     * Receives the Integer result of the ScoreDispatcher request started from the confirm dialog.
     * It first stops the progress popup shown when the request began, then acts on currentInfo,
     * the row clicked most recently, and not on any row captured when the request was made.
     */
    private ObjectCallback downloadCallback = new ObjectCallback() {

        @Override
        public void onResult(Object msg) {
            stopProgressAnimation();
            if (currentInfo != null) {
                switch ((Integer) msg) {
                // 请求成功
                    case 200:
                        // 记录下载动作
                        appDataManager.saveAction(currentInfo.getDocName(), currentInfo.getDocPath(), 8000, 2, 3000);
                        // 开启下载
                        startDownload(currentInfo);
                        break;
                    // 网络异常
                    case 500:
                        ToastUtils.showToast(context, R.string.setting_network_bad, true);
                        break;
                    // 积分不足
                    case 600:
                        ToastUtils.showToast(context, R.string.download_score_not_enough, true);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Caches each row's subviews in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private TextView titleView;
        private TextView classifyView;
        private ImageView videoIcon;

        private ImageView thumbView;
        private FrameLayout thumbLayout;
        private ImageView typeIcon;

        private FrameLayout downloadLengthLayout;
        private TextView downloadStateText;
        private FrameLayout downloadLengthLayoutNew;
        private LinearLayout downingStateLayout;
    }

    /**
     * The context must be an Activity whose application is an SCTApplication, and getView also
     * casts it to MainActivity; any other context fails with a ClassCastException. The 88dp-square
     * progress popup and its shimmer view are built once here and reused for every download
     * request.
     */
    public SearchResultAdapter(Context context) {
        this.context = context;
        appDataManager = OperationLogManager.getInstance(context.getApplicationContext());
        downloadManager = DownloadManager3.getInstance(((SCTApplication) ((Activity) context).getApplication()));
        commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
        progressView = View.inflate(context, R.layout.pad_progressbar_layout, null);
        shimmerLayout = (ShimmerFrameLayout) progressView.findViewById(R.id.shimmer_frame_layout);
        progressPopup = new BasePopupWindow((Activity) context, progressView, false, DensityUtil2
                .dip2px(context, 88.0f), DensityUtil2.dip2px(context, 88.0f));
    }

    @Override
    public Object getItem(final int position) {
        return dataList.get(position);
    }

    /**
     * Row ids are plain positions, so they change whenever the list contents change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows of both kinds share one layout and can be recycled into each other. That is why each
     * branch below sets the visibility of every view it toggles, rather than relying on the
     * layout's defaults.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // 实例化布局
            convertView = LayoutInflater.from(context).inflate(R.layout.search_fragment_listitme, null);
            holder = new ViewHolder();
            // 获得 控件
            holder.titleView = (TextView) convertView.findViewById(R.id.tex_search_result_itme);
            holder.classifyView = (TextView) convertView.findViewById(R.id.text_search_result_classify);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.text_search_result_iv);
            holder.thumbLayout = (FrameLayout) convertView.findViewById(R.id.text_search_iv_layout);
            holder.videoIcon = (ImageView) convertView.findViewById(R.id.text_search_video_iv);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.search_fragment_listitem_type);
            holder.downloadLengthLayout = (FrameLayout) convertView.findViewById(R.id.search_download_length_layout);
            holder.downloadStateText = (TextView) convertView.findViewById(R.id.search_download_tex);
            holder.downingStateLayout = (LinearLayout) convertView.findViewById(R.id.search_downing_layout);
            holder.downloadLengthLayoutNew = (FrameLayout) convertView.findViewById(R.id.search_download_length_layout_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 获得 item 对象
        DataInfo item = dataList.get(position);
        // 获得 itme 的标题
        holder.titleView.setText(item.getDocTitle());
        // Type 32 marks a file result: it gets a type icon and a download button instead of a
        // thumbnail and a category label.
        if (32 == item.getType()) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.classifyView.setVisibility(View.GONE);
            holder.thumbLayout.setVisibility(View.GONE);
            holder.downloadLengthLayoutNew.setVisibility(View.VISIBLE);

            // The file type string picks the type icon. Any value AppInstallChecker does not
            // handle is left to that method.
            String docType = item.getDocType();
            com.huawei.hwebgappstorepad.view.image.AppInstallChecker.setFileTypeIcon(holder.typeIcon, docType);
            bindDownloadState(holder, item.getDownLoadFlag());
            // A fresh listener on each bind captures this row's holder and item, so a click always
            // refers to the item now shown in this row, even after recycling.
            holder.downloadLengthLayout.setOnClickListener(new ItemClickListener(holder, item));
        }
        else {
            holder.typeIcon.setVisibility(View.GONE);
            holder.classifyView.setVisibility(View.VISIBLE);
            holder.thumbLayout.setVisibility(View.VISIBLE);
            holder.downloadLengthLayoutNew.setVisibility(View.GONE);

            // The thumbnail area shows only when the image URL passes the empty check. Otherwise
            // it is hidden, so the title takes the space.
            if (!StringUtils2.isEmptyOrNullLiteral(item.getImageUrl())) {
                holder.thumbLayout.setVisibility(View.VISIBLE);
                // When the app's automatic icon download setting is off, no network load starts
                // and a placeholder drawable is shown instead.
                if (((MainActivity) context).app.isAutoDownloadIcon()) {
                    try{
                    	ImageLoaderFactory.getDefault().displayImage(context, holder.thumbView, item.getImageUrl(), 1, null);
                    } catch (Exception e) {
                        LogUtils2.logInfo(e.getMessage());
                    }  
                } else {
                    holder.thumbView.setImageResource(R.drawable.lv_icon_default);
                }
            } else {
                holder.thumbLayout.setVisibility(View.GONE);
            }

            // 获得 itme 的标签分类
            holder.classifyView.setText(context.getResources().getString(R.string.search_result_classify_frame,
                    getTypeLabel(item.getType())));

            // Compares the label text with the common_nomarl_choose6 string. That string is the
            // label for category 105 when dealerType is 1, and for 104 otherwise, so the video
            // badge appears only for that category and only when automatic icon download is on.
            if (getTypeLabel(item.getType()).equals(context.getResources().getString(R.string.common_nomarl_choose6))) {
                if (((MainActivity) context).app.isAutoDownloadIcon()) {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.videoIcon.setVisibility(View.GONE);
                }
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
        }

        // 判断 是否被点击过
        if (item.getIsClickFlag() == 1) {
            // Items whose click flag is 1 get the selected text colour. Every other value uses the
            // default grey, which also resets recycled rows.
            holder.titleView.setTextColor(context.getResources().getColor(R.color.default_item_select));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.top_gray));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Returns 0 until setDataList has been called, so the list can be attached before any data
        // arrives.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }
    
    /**
     * Maps the download flag to the button look: 0 shows Download with red text, 1 shows
     * Downloading on blue, and 2 shows Open on green. Any other value changes nothing, so the row
     * keeps whatever state it was last bound with.
     */
    private void bindDownloadState(ViewHolder holder, int downLoadFlag) {
        switch (downLoadFlag) {
            case 0:
                holder.downloadLengthLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ecatalog_download_shape_item_nomal));
                holder.downloadStateText.setText(context.getResources().getString(R.string.search_download));
                holder.downloadStateText.setTextColor(Color.parseColor("#ff5e5e"));
                holder.downingStateLayout.setVisibility(View.GONE);
                holder.downloadStateText.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.downloadLengthLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.download_shape_item_blue));
                holder.downloadStateText.setText(context.getResources().getString(R.string.ecatalog_downloading_file));
                holder.downloadStateText.setTextColor(context.getResources().getColor(R.color.white));
                holder.downingStateLayout.setVisibility(View.GONE);
                holder.downloadStateText.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.downloadLengthLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.download_shape_item_green));
                holder.downloadStateText.setText(context.getResources().getString(R.string.open_file));
                holder.downloadStateText.setTextColor(context.getResources().getColor(R.color.white));
                holder.downingStateLayout.setVisibility(View.GONE);
                holder.downloadStateText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    /**
     * Saves the item in currentInfo before anything else, because the login callback, the confirm
     * dialog's score request and the download handler all read currentInfo later.
     */
    private void onDownloadClick(DataInfo item) {
        this.currentInfo = item;
        switch (item.getDownLoadFlag()) {
            case 0:
                // With flag 0, a connected device goes straight to the confirm dialog if an
                // account is stored. Otherwise the login sync runs first, and loginCallback opens
                // the dialog afterwards.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(
                            context,
                            context.getResources()
                                    .getString(R.string.setting_network_bad),
                            true);

                } else {
                    if (hasLoginAccount()) {
                        showDownloadConfirm(item);
                    } else {
                        LoginManager.startSyncTask(context, loginCallback);
                    }
                }
                break;
            case 1:
                showWaitingToast();
                break;
            case 2:
                // With flag 2, the finished file is expected in downloadDir under the item's
                // download file name and is opened from there.
                File file = new File(downloadDir, item.getDownFileName());
                String mimeType = FileMimeUtil.getMimeType(file);

                if ("application/pdf".equalsIgnoreCase(mimeType)) {
                    AppInstallChecker.openFile(context, file);
                } else {
                    AppInstallChecker.openFile(context, file);
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * Treats the user as logged in when the DAO returns an account for key 2 that passes the empty
     * check.
     */
    private boolean hasLoginAccount() {
        String account = commonDataDao.getUerAccount(2);
        return !StringUtils2.isEmptyOrNullLiteral(account);
    }
    
    /**
     * A new Dialog is created and stored in deleteDialog on each call. The button listeners
     * dismiss whichever dialog deleteDialog holds when they run, which is the one shown most
     * recently.
     */
    private void showDownloadConfirm(DataInfo item) {
        String scoreText = MainActivity.getDownloadScoreText(context);
        deleteDialog = new Dialog(context);
        View view = View.inflate(context, R.layout.shopping_delete_dialog, null);

        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // The network is checked again because time may pass between showing the dialog and
        // tapping OK. On success the score request goes out with 70, the progress popup is shown,
        // and the dialog closes. The result arrives later in downloadCallback.
        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ToastUtils.showToast(context,
                            context.getResources().getString(R.string.setting_network_bad), true);
                } else {
                    ScoreDispatcher.dispatch(context, downloadCallback,70);
                    hideProgressPopup();
                    deleteDialog.dismiss();
                }
            }
        });

        String downAdvice;

        int connectedType = NetworkUtils.getNetworkType(context);

        // When getNetworkType returns 2, the message starts with the no_wifi warning. Example: a
        // file size of 12 gives "…:12MB;  " followed by the score text, the confirm prompt and the
        // detail hint on separate lines.
        if (2 == connectedType) {
            downAdvice = context.getResources().getString(R.string.no_wifi) + ";\n"
                    + context.getResources().getString(R.string.file_size_nonote) + ":" + item.getDownFileSize()
                    + "MB;  \n" + scoreText
                    + context.getResources().getString(R.string.confirm_download) + "\n"
                    + context.getResources().getString(R.string.detailview_to_see);
        } else {
            downAdvice = context.getResources().getString(R.string.file_size) + ":" + item.getDownFileSize()
                    + "MB;  \n" + scoreText
                    + context.getResources().getString(R.string.confirm_download) + "\n"
                    + context.getResources().getString(R.string.detailview_to_see);
        }

        ((TextView) view.findViewById(R.id.forum_delete_dialog_title)).setText(downAdvice);

        // The dialog is 368dp wide with wrap-content height. Android requires requestWindowFeature
        // to run before setContentView, so these two calls must stay in this order.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                DensityUtil2.dip2px(context, 368.0f), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        deleteDialog.setContentView(view, params);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }
    
    /**
     * Runs on a TaskExecutor thread. Each branch below ends by sending exactly one message with
     * what set to 1 and arg2 set to the result code that downloadHandler switches on. That hands
     * every view update back to the handler's thread.
     */
    private void startDownload(final DataInfo info) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                msg.obj = info;
                CommonData commonData = new CommonData();
                String downPath = null;
                try {
                    // The stored document path is URL-decoded before it is saved as the download
                    // path in STR2.
                    downPath = URLDecoder.decode(info.getDocPath(), "UTF-8");
                    Log.e("newTest", "-->path: " + downPath);
                } catch (UnsupportedEncodingException e) {
                    LogUtils2.logError(e.getMessage());
                    msg.what = 1;

                    msg.arg2 = 2;
                    downloadHandler.sendMessage(msg);
                    return;
                }

                // The "down" and "token" entries of the returned header map are stored in STR21
                // and STR22 of the download record.
                Map<String, String> generateUrlMap = com.huawei.hwebgappstorepad.view.image.AppInstallChecker.createDownloadHeaders(context, 0, "",
                        info.getDocName());

                commonData.setValueSTR21(generateUrlMap.get("down"));
                commonData.setValueSTR22(generateUrlMap.get("token"));

                // STR1 starts as the bare title, and fillFileName may then replace it with the
                // title plus a file extension.
                commonData.setValueSTR1(info.getDocTitle() + "");
                fillFileName(info, commonData);
                commonData.setValueSTR2(downPath);
                commonData.setValueSTR5(info.getDownFileSize() + "");
                commonData.setValueSTR23(info.getDownDocId());
                commonData.setValueSTR25(info.getPreDocId());
                commonData.setValueSTR26(info.getThumDocId());
                // With a download doc id present, the download is queued directly and the handler
                // is told the result as on the path below.
                if (!TextUtils.isEmpty(info.getDownDocId())) {
                    try {
                        downloadManager.download(commonData);
                        msg.what = 1;
                        msg.arg2 = 1;
                    } catch (final Exception e) {
                        LogUtils2.logError(e.getMessage());
                        msg.what = 1;
                        msg.arg2 = 3;
                    }
                    downloadHandler.sendMessage(msg);
                    return;
                }
                // Without a download doc id, the decoded path is decoded once more, its spaces are
                // replaced with %20, and it is requested first. Example: "/docs/My File.pdf"
                // becomes "/docs/My%20File.pdf". The download is queued only if a response object
                // comes back; otherwise the handler gets code 4.
                okhttp3.Response docId = com.huawei.hwebgappstorepad.view.image.AppInstallChecker.fetchResponse(
                                        URLDecoder.decode(commonData.getValueSTR2()).replaceAll(" ", "%20"), commonData);
                if (docId != null) {
                    try {
                        downloadManager.download(commonData);
                        msg.what = 1;
                        msg.arg2 = 1;
                        downloadHandler.sendMessage(msg);
                    } catch (final Exception e) {
                        LogUtils2.logError(e.getMessage());
                        msg.what = 1;

                        msg.arg2 = 3;
                        downloadHandler.sendMessage(msg);
                        return;
                    }
                } else {
                    msg.what = 1;
                    msg.arg2 = 4;
                    downloadHandler.sendMessage(msg);
                }
            }
        });
    }
    
    /**
     * Builds the saved file name. With a doc type it is the title plus "." plus the type, for
     * example "Guide" and "pdf" give "Guide.pdf". Without one, the text after the last dot in the
     * doc path is used, for example ".../report.xlsx" gives "Guide.xlsx". With no dot in the path,
     * STR1 stays the bare title.
     */
    private void fillFileName(DataInfo info, CommonData commonData) {
        if (StringUtils2.isEmptyOrNullLiteral(info.getDocType())) {
            String docPath = info.getDocPath();
            if(docPath.contains(".")){
                commonData.setValueSTR1(info.getDocTitle() + "."
                        + info.getDocPath().substring(docPath.lastIndexOf('.') + 1));
            }
        } else {
            commonData.setValueSTR1(info.getDocTitle() + "." + info.getDocType());
        }
    }

    /**
     * Shown when a row whose flag is already 1 is clicked again, so no second download is queued
     * for it.
     */
    private void showWaitingToast() {
        com.huawei.hwebgappstorepad.view.image.PadToast
                .showToast(context,
                        context.getResources()
                                .getString(R.string.downloading_wating), true);
    }

    /**
     * A field initializer, so it reads SCTApplication.storageRoot once, when the adapter is
     * constructed. A later change to storageRoot does not affect this adapter.
     */
    private String downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download";
    
    /**
     * Ignores the login result value and opens the confirm dialog for the row stored in
     * currentInfo, as long as one has been stored.
     */
    private IntResultListener loginCallback = new IntResultListener() {

        @Override
        public void onResult(int result) {
            if (currentInfo != null) {
                showDownloadConfirm(currentInfo);
            }
        }
    };
    
    /**
     * Holds one row's holder and item. On click it saves that row's button views into the
     * adapter's shared fields before calling onDownloadClick, so downloadHandler updates the row
     * that was actually clicked.
     */
    private final class ItemClickListener extends BaseOnClickListener {

        private ViewHolder holder;

        private DataInfo dataInfo;

        private ItemClickListener(ViewHolder holder, DataInfo dataInfo) {
            this.holder = holder;
            this.dataInfo = dataInfo;
        }

        @Override
        public void onClick(View view, int index) {
            downloadText = holder.downloadStateText;
            downloadBgLayout = holder.downloadLengthLayout;
            downingLayout = holder.downingStateLayout;
            onDownloadClick(dataInfo);
        }
    }

    /**
     * 获取标签类型
     * @param category 产品标签分类
     * @return 标签类型
     */
    private String getTypeLabel(int category) {
        // Chooses between the two category code tables by dealerType: 1 uses the primary table,
        // and any other value uses the alternate one.
        if (1 == SCTApplication.dealerType) {
            return getTypeLabelPrimary(category);
        } else {
            return getTypeLabelAlternate(category);
        }
    }

    /**
     * Codes not listed here return an empty string, which leaves the label text without a category
     * name.
     */
    private String getTypeLabelPrimary(int category) {
        String typeLabel = "";
        switch (category) {
            case 5:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose3);
                break;
            case 6:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose4);
                break;
            case 7:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose7);
                break;
            case 8:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose1);
                break;
            case 10:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose2);
                break;
            case 12:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose10);
                break;
            case 16:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose15);
                break;
            case 18:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose16);
                break;
            case 20:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose19);
                break;
            case 105:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose6);
                break;

            default:
                break;
        }
        return typeLabel;
    }
    
    /**
     * Gives the same labels as the primary table under different codes. For example, alternate 1
     * and primary 5 both give common_nomarl_choose3, and alternate 104 and primary 105 both give
     * common_nomarl_choose6.
     */
    private String getTypeLabelAlternate(int category) {
        String typeLabel = "";
        switch (category) {
            case 1:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose3);
                break;
            case 2:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose4);
                break;
            case 3:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose7);
                break;
            case 4:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose1);
                break;
            case 9:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose2);
                break;
            case 11:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose10);
                break;
            case 15:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose15);
                break;
            case 17:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose16);
                break;
            case 19:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose19);
                break;
            case 104:
                typeLabel = context.getResources().getString(
                        R.string.common_nomarl_choose6);
                break;

            default:
                break;
        }
        return typeLabel;
    }
    
    // 设置列表数据
    public void setDataList(List<DataInfo> dataList) {
        // The list is kept by reference, not copied, and notifyDataSetChanged is not called here,
        // so the caller must refresh the view.
        this.dataList = dataList;
    }

    // 重新给 数据赋值
    public void replaceData(List<?> dataList) {
        // Clears and refills the list object given to setDataList in place. A non-null argument
        // therefore needs that list to exist already, and every element must be a DataInfo, or
        // getView's cast fails. Passing that same list object here empties it, because the clear
        // runs before addAll.
        if (this.dataList != null) {
            this.dataList.clear();
        }
        if (dataList != null) {

            this.dataList.addAll((Collection<? extends DataInfo>) dataList);
        }
        this.notifyDataSetChanged();
    }
    
    /**
     * Restarts the shimmer from the beginning, even if it is already running, and shows the
     * progress popup while the score request is pending. stopProgressAnimation undoes this when
     * downloadCallback runs.
     */
    private void hideProgressPopup() {
        if (shimmerLayout.isAnimationStarted()) {
            shimmerLayout.stopShimmerAnimation();
        }
        shimmerLayout.startShimmerAnimation();
        progressPopup.showPopup();
    }
    
    /**
     * Dismisses the popup only if it is showing, so calling this when no request is pending does
     * no harm.
     */
    private void stopProgressAnimation() {
        shimmerLayout.stopShimmerAnimation();
        if (progressPopup != null && progressPopup.isPopupShowing()) {
            progressPopup.dismissPopup();
        }
    }
}
