/*
 * Shows a reusable pop-up with the details of one catalog document: cover, title, dates, category,
 * author, counts, a star rating, the comment count and an action button whose look follows the
 * document's download state. The context passed in must be a MainActivity, because the constructor
 * and loadCover cast it to one. Call show to fill the views; it stores the document and its list
 * position in fields. updateCounts, updateCollectState, onDocumentRemoved and markDownloading
 * later read and change that stored document while the dialog is open. Clicks go through onClick,
 * and most of them dismiss the dialog before calling the EcatalogDownloader callback.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.download.collect.EcatalogDownloader;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.image.WelinkLauncher;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;

/**
 * One listener instance handles clicks for every registered view and dispatches on the view id in
 * onClick.
 */
public class EcatalogDialog implements View.OnClickListener {

    private ScrollView scrollView;
    private LinearLayout insideLayout;
    private RelativeLayout contentLayout;
    private ImageView ref;
    private ImageView dowonloadIcon;
    private ImageView coverImage;
    private ImageView collectIcon;
    private ImageView shareButton;
    private TextView titleText;
    private TextView publishDateText;
    private TextView updateDateText;
    private TextView categoryText;
    private TextView authorText;
    private TextView downloadCountText;
    private TextView readCountText;
    private LinearLayout authorLayout;
    private TextView collectCountText;
    private TextView introductionText;
    private TextView collectDownloadText;
    private FrameLayout readOrSendLayout;
    private View readline;
    private View dowonloadLayout;
    private TextView downloadLengthText;
    private View lengthLayout;
    private View closeView;
    private RelativeLayout outsideLayout;
    private View dialogView;
    private Context context;
    private Dialog dialog;
    private DownloadDao downloadDao;
    /**
     * Set by setBottom and passed back unchanged to the collect callback.
     */
    private int position;
    /**
     * Stays null until the first show. The public update methods check it, together with
     * dialog.isShowing, before touching views.
     */
    private EcatalogBean pb;
    private EcatalogDownloader downloadListener;
    /**
     * Read only in setBottom. Nothing in this class assigns it again, so the content layout is
     * always made visible there.
     */
    private boolean showContent = true;
    /**
     * Shows the comment count. setBottom writes "0" when the bean has none.
     */
    private TextView downCount;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * The dialog, its content view and its size are built once here, so a single instance can be
     * shown again for other documents.
     */
    public EcatalogDialog(Context context, EcatalogDownloader downloadListener) {
        this.context = context;
        this.downloadListener = downloadListener;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The width is a fixed 495dp. The height is the screen height minus 165dp, both converted
        // to pixels. For example, if 165dp comes to 330px on a 1600px-tall screen, the dialog is
        // 1270px high.
        int width = DensityUtil2.dip2px(context, 495.0F);
        // 对话框高度为屏幕高度减去165dp
        int heightbottom = DensityUtil2.dip2px(context, 165.0F);
        int h = DensityUtil2.getScreenSize((MainActivity) context)[1] - heightbottom;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, h);
        dialogView = LayoutInflater.from(context).inflate(R.layout.ecatalog_file_detail_dialog_layout, null);
        dialog.setContentView(dialogView, params);
        // Used only to ask the local database whether a document is collected, both in show and on
        // the collect click.
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);
        // init must come first, because setListener registers clicks on the views that init looks
        // up.
        init();
        setListener();
    }

    /**
     * Every lookup runs against the inflated dialog layout. An id missing from that layout leaves
     * its field null, and setListener or the first render then fails.
     */
    private void init() {
        scrollView = (ScrollView) dialogView.findViewById(R.id.sl);
        closeView = dialogView.findViewById(R.id.ecatalog_dialog_file_close_tv);
        coverImage = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_img_iv);
        outsideLayout = (RelativeLayout) dialogView.findViewById(R.id.ll_dialog_outside);
        insideLayout = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_indeside);
        titleText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_title_tv);
        publishDateText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_publish_date_tv);
        updateDateText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_update_date_tv);
        categoryText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_category_name_tv);
        authorLayout = (LinearLayout) dialogView.findViewById(R.id.ecatalog_dialog_file_author_ll);
        authorText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_author_tv);
        downloadCountText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_download_count_tv);
        collectCountText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_collect_count_tv);
        readCountText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_read_count_tv);
        ref = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_refresh);
        introductionText = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_introduction);
        collectDownloadText = (TextView) dialogView.findViewById(R.id.ecatalog_collect_download_tex);
        collectIcon = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_xing);
        shareButton = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_share);
        dowonloadLayout = dialogView.findViewById(R.id.ecatalog_collect_downing_layout);
        downloadLengthText = (TextView) dialogView.findViewById(R.id.ecatalog_collect_download_length);
        dowonloadIcon = (ImageView) dialogView.findViewById(R.id.download_icon_img);
        lengthLayout = dialogView.findViewById(R.id.ecatalog_download_length_layout);
        contentLayout = (RelativeLayout) dialogView.findViewById(R.id.rl);
        readOrSendLayout = (FrameLayout) dialogView.findViewById(R.id.ecatalog_read_or_send_layout);
        readline = dialogView.findViewById(R.id.ecatalog_detail_read_line);
        star1 = (ImageView) dialogView.findViewById(R.id.download_list_xing_iv_1);
        star2 = (ImageView) dialogView.findViewById(R.id.download_list_xing_iv_2);
        star3 = (ImageView) dialogView.findViewById(R.id.download_list_xing_iv_3);
        star4 = (ImageView) dialogView.findViewById(R.id.download_list_xing_iv_4);
        star5 = (ImageView) dialogView.findViewById(R.id.download_list_xing_iv_5);
        // 评论文挡数量
        downCount = (TextView) dialogView.findViewById(R.id.ecatalog_file_detail_dialog_comment_count);
    }

    /**
     * Registers nine views. The author name is not registered itself; its clicks arrive through
     * authorLayout.
     */
    private void setListener() {
        closeView.setOnClickListener(this);
        authorLayout.setOnClickListener(this);
        lengthLayout.setOnClickListener(this);
        collectIcon.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        ref.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
        insideLayout.setOnClickListener(this);
        readOrSendLayout.setOnClickListener(this);
    }

    /**
     * The read/send area and its separator line are always shown or hidden together.
     */
    private void setReadOrSendVisible(boolean isShow) {
        if (isShow) {
            readOrSendLayout.setVisibility(View.VISIBLE);
            readline.setVisibility(View.VISIBLE);
        } else {
            readOrSendLayout.setVisibility(View.GONE);
            readline.setVisibility(View.GONE);
        }
    }

    /**
     * getCategoryName must not return null, because contains is called on it before nullToEmpty. A
     * name that contains ">" is shown as it is; any other name is replaced by the category path.
     * The collect icon follows the local database, not the bean's own collect flag.
     */
    public void show(EcatalogBean pb, int position, final boolean getDetailFlag) {
        LogUtils2.logError("xh-show-ecatalogbean=" + pb.toString());
        categoryText.setText(StringUtils2.nullToEmpty(pb.getCategoryName().contains(">") ? pb.getCategoryName() : pb.getCategoryPath()));
        int resource = downloadDao.isFileCollected(pb.getDocID()) ? R.drawable.materials_ysc_btn : R.drawable.materials_sc_btn;
        collectIcon.setImageResource(resource);
        setBottom(position, pb, getDetailFlag);
    }

    /**
     * 能否按空格分割成两段以上。
     */
    private boolean hasMultipleWords(String strs) {
        boolean result = false;
        if (TextUtils.isEmpty(strs)) {
            return result;
        }

        String[] split = strs.split(" ");
        if (split.length > 1) {
            return true;
        }

        return result;
    }

    /**
     * Reports the browse, stores the position and document, and renders every view. dialog.show
     * comes last so the dialog never appears half-filled. The steps that follow depend on this
     * order.
     */
    private void setBottom(final int position, EcatalogBean pb, final boolean getDetailFlag) {
        BrowseRecordReporter.getInstance(context).reportCatalog(pb, 13, 7);
        // The first guess shows the read/send area when a preview URL exists. updateDownloadButton
        // runs later and may hide it again for an empty URL or a downloaded document.
        setReadOrSendVisible(!StringUtils2.isEmptyOrNullLiteral(pb.getPreviewUrl()));
        // The dialog is reused, so the scroll position is reset to the top for each new document.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        contentLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
        this.position = position;
        this.pb = pb;
        loadCover(pb, coverImage);

        String docName = pb.getDocName();
        publishDateText.setText(pb.getPublishDate());
        titleText.setText(StringUtils2.nullToEmpty(docName));
        updateDateText.setText(pb.getLastUpdateDate());
        // The author is styled as a link only when it splits into at least two parts. This matches
        // the author click, which needs strs[0] and strs[1].
        if (hasMultipleWords(StringUtils2.nullToEmpty(pb.getAuthor()))) {
            authorText.setTextColor(context.getResources().getColor(R.color.agreement_bg));
            authorText.setClickable(true);

        } else {
            authorText.setTextColor(Color.parseColor("#66000000"));
            authorText.setClickable(false);
        }
        authorText.setText(StringUtils2.nullToEmpty(pb.getAuthor()));
        introductionText.setText(StringUtils2.nullToEmpty(pb.getIntroduction()));
        String download = String.format(context.getResources().getString(R.string.ecatalog_file_download), AppInstallChecker.formatCount(context, pb.getDownLoadNum()));
        String read = String.format(context.getResources().getString(R.string.ecatalog_file_read), AppInstallChecker.formatCount(context, pb.getReadNum()));
        String collect = String.format(context.getResources().getString(R.string.ecatalog_file_collect), AppInstallChecker.formatCount(context, pb.getCollectNum()));
        readCountText.setText(read);
        collectCountText.setText(collect);
        downloadCountText.setText(download);
        updateShareButton(pb);
        // When getDetailFlag is true the refresh icon is hidden; otherwise it is shown.
        if (getDetailFlag) {
            ref.setVisibility(View.GONE);
        } else {
            ref.setVisibility(View.VISIBLE);
        }
        // setStar changes nothing for scores that match none of its bands, so these stars are
        // first reset to the full (red) image.
        resetStars();
        setStar(pb);
        downCount.setText(StringUtils2.isEmptyOrNullLiteral(pb.getCommentCount()) ? "0" : pb.getCommentCount());
        // Runs after updateShareButton and the read/send visibility step, so its hiding of the
        // read/send area wins.
        updateDownloadButton(pb, getDetailFlag);
        dialog.show();
    }

    private void resetStars() {
        star1.setImageResource(R.drawable.xing_red_small);
        star2.setImageResource(R.drawable.xing_red_small);
        star3.setImageResource(R.drawable.xing_red_small);
        star4.setImageResource(R.drawable.xing_red_small);
        star5.setImageResource(R.drawable.xing_red_small);
    }

    /**
     * Maps the grade to five star images in half-star bands around each whole number. For example,
     * 3.5 falls in (3.3, 3.7) and gives three red stars, one half star and one gray star. 4.8
     * falls in [4.7, 5] and gives five red stars. A score of exactly 0 also gives five red stars.
     * Values in no band, such as 0.5 or 6, keep the five red stars from resetStars.
     */
    private void setStar(EcatalogBean bean) {
        String doc_scorestr = StringUtils2.isEmptyOrNullLiteral(bean.getDocGrade()) ? "0" : bean.getDocGrade();
        // An empty or null-literal grade becomes "0". A non-numeric grade makes parseFloat throw
        // NumberFormatException, which is not caught here.
        float doc_score = Float.parseFloat(doc_scorestr);
        if (doc_score - 1 == -1) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_red_small);
            star4.setImageResource(R.drawable.xing_red_small);
            star5.setImageResource(R.drawable.xing_red_small);
        } else if (doc_score - 1 >= 0 && doc_score - 1 <= 0.3) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_gray_small);
            star3.setImageResource(R.drawable.xing_gray_small);
            star4.setImageResource(R.drawable.xing_gray_small);
            star5.setImageResource(R.drawable.xing_gray_small);

        } else if (doc_score - 1 > 0.3 && doc_score - 1 < 0.7) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_half_small);
            star3.setImageResource(R.drawable.xing_gray_small);
            star4.setImageResource(R.drawable.xing_gray_small);
            star5.setImageResource(R.drawable.xing_gray_small);

        } else if (doc_score - 1 >= 0.7 && doc_score - 2 <= 0.3) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_gray_small);
            star4.setImageResource(R.drawable.xing_gray_small);
            star5.setImageResource(R.drawable.xing_gray_small);

        } else if (doc_score - 2 > 0.3 && doc_score - 2 < 0.7) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_half_small);
            star4.setImageResource(R.drawable.xing_gray_small);
            star5.setImageResource(R.drawable.xing_gray_small);

        } else if (doc_score - 2 >= 0.7 && doc_score - 3 <= 0.3) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_red_small);
            star4.setImageResource(R.drawable.xing_gray_small);
            star5.setImageResource(R.drawable.xing_gray_small);

        } else if (doc_score - 3 > 0.3 && doc_score - 3 < 0.7) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_red_small);
            star4.setImageResource(R.drawable.xing_half_small);
            star5.setImageResource(R.drawable.xing_gray_small);

        } else if (doc_score - 3 >= 0.7 && doc_score - 4 <= 0.3) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_red_small);
            star4.setImageResource(R.drawable.xing_red_small);
            star5.setImageResource(R.drawable.xing_gray_small);

        } else if (doc_score - 4 > 0.3 && doc_score - 4 < 0.7) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_red_small);
            star4.setImageResource(R.drawable.xing_red_small);
            star5.setImageResource(R.drawable.xing_half_small);

        } else if (doc_score - 4 >= 0.7 && doc_score - 4 <= 1) {
            star1.setImageResource(R.drawable.xing_red_small);
            star2.setImageResource(R.drawable.xing_red_small);
            star3.setImageResource(R.drawable.xing_red_small);
            star4.setImageResource(R.drawable.xing_red_small);
            star5.setImageResource(R.drawable.xing_red_small);
        }
    }

    /**
     * An empty or null-literal URL always wins: it shows a gray notice, hides the download layout
     * and hides read/send. Otherwise state 0 shows the size button, 1 shows the read label and 2
     * shows downloading. Other codes leave these views as an earlier show left them.
     */
    private void updateDownloadButton(EcatalogBean pb, boolean getDetailFlag) {
        if (StringUtils2.isEmptyOrNullLiteral(pb.getUrl())) {
            collectDownloadText.setBackgroundResource(R.drawable.download_shape_item_gray);
            collectDownloadText.setText(context.getResources().getString(R.string.doc_effectiveness));
            collectDownloadText.setVisibility(View.VISIBLE);
            dowonloadLayout.setVisibility(View.GONE);
            setReadOrSendVisible(false);
        } else {
            switch (pb.getIsDownload()) {
                case 0: {
                    updateDownloadLength(pb);
                    break;
                }
                case 2: {
                    // With getDetailFlag set, a document in state 2 shows neither the label nor
                    // the download layout.
                    if (getDetailFlag) {
                        collectDownloadText.setVisibility(View.GONE);
                        dowonloadLayout.setVisibility(View.GONE);
                    } else {
                        markDownloading();
                    }
                    break;
                }
                case 1: {
                    markAsRead();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * The size is formatted only when it is non-empty; otherwise the raw value, possibly null, is
     * shown. Only the exact string "Y" counts as downloadable. Any other value, null included,
     * grays the button and disables lengthLayout, so its clicks never reach onDownloadClick.
     */
    private void updateDownloadLength(EcatalogBean doc) {
        String length = doc.getFileSize();
        lengthLayout.setVisibility(View.VISIBLE);
        collectDownloadText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(doc.getFileSize())) {
            length = AppInstallChecker.formatFileSize(doc.getFileSize());
        }
        downloadLengthText.setText(length);
        dowonloadLayout.setVisibility(View.VISIBLE);
        // 不可下载的文档改变图标和背景
        if (!"Y".equals(doc.getIsDownloadable())) {
            dowonloadIcon.setImageResource(R.drawable.ecatalog_download_unable);
            dowonloadLayout.setBackgroundResource(R.drawable.download_shape_item_gray);
            downloadLengthText.setTextColor(Color.WHITE);
            lengthLayout.setEnabled(false);
        } else {
            dowonloadIcon.setImageResource(R.drawable.download_red_icon);
            dowonloadLayout.setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
            downloadLengthText.setTextColor(Color.parseColor("#ff5e5e"));
            lengthLayout.setEnabled(true);
        }

    }

    /**
     * Doc types 0, 1 and 2 enable the button only when a preview URL exists. Other types keep the
     * button's state from the previous show. A click on this button goes to onPreview, not to
     * onShare.
     */
    private void updateShareButton(EcatalogBean pb) {
        int type = AppInstallChecker.getDocType(pb.getFileType());
        switch (type) {
            case 0:
            case 1:
                if (!StringUtils2.isEmptyOrNullLiteral(pb.getPreviewUrl())) {
                    shareButton.setEnabled(true);
                    shareButton.setImageResource(R.drawable.materials_share_btn);
                } else {
                    shareButton.setEnabled(false);
                    shareButton.setImageResource(R.drawable.ecatalog_share_gray);
                }
                break;
            case 2:
                if (!StringUtils2.isEmptyOrNullLiteral(pb.getPreviewUrl())) {
                    shareButton.setEnabled(true);
                    shareButton.setImageResource(R.drawable.materials_share_btn);
                } else {
                    shareButton.setEnabled(false);
                    shareButton.setImageResource(R.drawable.ecatalog_share_gray);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the dialog is showing a document. It writes the counts into the stored
     * bean as well, so later reads of pb match what is displayed.
     */
    public void updateCounts(int collectCount, int downloadCount, int readCount) {
        if (!dialog.isShowing() || (null == pb)) {
            return;
        }
        String download = String.format(context.getResources().getString(R.string.ecatalog_file_download), AppInstallChecker.formatCount(context, downloadCount));
        String read = String.format(context.getResources().getString(R.string.ecatalog_file_read), AppInstallChecker.formatCount(context, readCount));
        String collect = String.format(context.getResources().getString(R.string.ecatalog_file_collect), AppInstallChecker.formatCount(context, collectCount));
        downloadCountText.setText(download);
        readCountText.setText(read);
        collectCountText.setText(collect);
        pb.setCollectNum(collectCount);
        pb.setDownLoadNum(downloadCount);
        pb.setReadNum(readCount);

    }

    /**
     * Acts only when the removed id equals the shown document's id, and getDocID must not be null.
     * It puts the document back to state 0, shows the size button again and hides read/send.
     */
    public void onDocumentRemoved(String docId) {
        if (!dialog.isShowing() || (null == pb) || !pb.getDocID().equals(docId)) {
            return;
        }
        setReadOrSendVisible(false);
        pb.setIsDownload(0);
        updateDownloadLength(pb);
    }

    /**
     * 0 shows the not-collected icon; any other value shows the collected icon. The bean is
     * updated to match.
     */
    public void updateCollectState(int isCollect) {
        if (!dialog.isShowing() || (null == pb)) {
            return;
        }
        int resource = isCollect == 0 ? R.drawable.materials_sc_btn : R.drawable.materials_ysc_btn;
        collectIcon.setImageResource(resource);
        pb.setIsCollect(isCollect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ecatalog_dialog_file_close_tv:
            case R.id.ll_dialog_outside:
            case R.id.ll_dialog_indeside:
                dialog.dismiss();
                break;
            case R.id.ecatalog_download_length_layout: // 点击下载资料弹框
                onDownloadClick();
                break;
            case R.id.ecatalog_dialog_file_author_ll: //点击作者
                // Uses the same single-space split as hasMultipleWords and passes the first two
                // parts. For example, "Li Lei X" sends "Li" and "Lei". A one-part author does
                // nothing.
                String wlinkStr = pb.getAuthor();
                if (!TextUtils.isEmpty(wlinkStr)) {
                    String[] strs = wlinkStr.split(" ");
                    if (strs.length > 1) {
                        WelinkLauncher.launchWelink(context, strs[0], strs[1]);
                    }
                }
                break;
            case R.id.ecatalog_dialog_file_xing:    // 点击收藏
                // With no current user, the dialog closes and a login view opens instead. The
                // collect click is not retried after login.
                if (SCTApplication.getCurrentUser() == null) {
                    dialog.dismiss();
                    // 未登录
                    LoginView lv = new LoginView(context, 1000);
                    lv.setProfileListener((ProgressListener) null);
                    lv.createView();
                    lv.initSdks();
                    return;
                }
                //点击收藏
                if (null != downloadListener) {
                    // Passes the current database state, so the callback can tell a collect from
                    // an uncollect. The icon is not changed here; updateCollectState changes it.
                    if (downloadDao.isFileCollected(pb.getDocID())) {
                        downloadListener.onCollectClick(position, pb, true);
                    } else {
                        downloadListener.onCollectClick(position, pb, false);
                    }
                }
                break;
            case R.id.ecatalog_dialog_file_share:    // 点击预览icon
            	// A document with no URL cannot be previewed, so the dialog stays open and nothing
            	// is called.
            	if( pb!= null && StringUtils2.isEmptyOrNullLiteral(pb.getUrl()) ) {
            		return; //文档失效则不能预览
            	}
            	
                dialog.dismiss();
                if (null != downloadListener) {
                    downloadListener.onPreview(pb);
                }
                break;
            // This area leads to onShare. It is visible only under the rules in setBottom and
            // updateDownloadButton.
            case R.id.ecatalog_read_or_send_layout:    // 分享
                dialog.dismiss();
                if (null != downloadListener) {
                    downloadListener.onShare(pb);
                }
                break;
            case R.id.ecatalog_dialog_refresh:
                dialog.dismiss();
                if (null != downloadListener) {
                    downloadListener.onRefreshClick(pb);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order of checks matters. An empty URL does nothing. With no listener there is nothing to
     * call. A document that needs refreshing goes to refresh whatever its download state. Only
     * after these does the state code pick between the downloading view, reading and starting a
     * download.
     */
    private void onDownloadClick() {
        if (null != pb && StringUtils2.isEmptyOrNullLiteral(pb.getUrl())) {
            return;
        }

        if (null == downloadListener) {
            return;
        }

        if (pb.isNeedRefresh()) {
            dialog.dismiss();
            downloadListener.onRefreshClick(pb);
            return;
        }
        switch (pb.getIsDownload()) {
            case 2: {
                dialog.dismiss();
                downloadListener.onDownloadingClick();
                break;
            }
            case 1: {
                dialog.dismiss();
                downloadListener.onReadClick(pb);
                break;
            }
            case 0: {
                // Without a network connection a toast is shown and the dialog stays open, with
                // the state still 0.
                if (!NetworkUtils.isNetworkConnected(context.getApplicationContext())) {
                    ToastUtils.showToast(context, context.getString(R.string.setting_network_bad), true);
                    break;
                }
                // The state is set to 2 and the button redrawn before onOpen, so a second tap goes
                // to the downloading branch instead of starting the download again. The dialog
                // stays open here.
                markDownloading();
                downloadListener.onOpen(pb);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Falls back to the default icon when the cover URL is empty or when the application setting
     * for automatic icon download is off.
     */
    private void loadCover(EcatalogBean doc, ImageView coverImage) {
        String coverUrl = doc.getCoverUrl();
        SCTApplication app = ((MainActivity) context).app;
        if (StringUtils2.isEmptyOrNullLiteral(coverUrl)) {
            coverImage.setImageResource(R.drawable.lv_icon_default);
            return;
        }
        if (app.isAutoDownloadIcon()) {
            loadImage(doc, coverImage, coverUrl, app);
        } else {
            coverImage.setImageResource(R.drawable.lv_icon_default);
        }
    }

    private void loadImage(EcatalogBean doc, ImageView coverImage, String coverUrl, SCTApplication app) {
        if (AppInstallChecker.isVideoUrl(doc.getUrl()) && 1 == doc.getIsDownload()) {
            File file = new File(ECatalogDownloadFragment.eCatalogDir + "/videoCover", doc.getFileID() + ".png");
            if (file.exists()) {
                coverUrl = "file:///" + file.getAbsolutePath();
            }
        }

        // A failure from the image loader is only logged, and the cover keeps whatever image it
        // had.
        try {
            ImageLoaderFactory.getInstance().loadImage(context, coverImage, coverUrl, 1, null);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }
    }

    /**
     * If no refresh is needed, the document is marked downloaded (1) and shows the read label. If
     * a refresh is needed, the update label is shown and the state is left unchanged. Both cases
     * hide the download layout and read/send.
     */
    private void markAsRead() {
        if (!pb.isNeedRefresh()) {
            pb.setIsDownload(1);
            collectDownloadText.setBackgroundResource(R.drawable.download_shape_item_green);
            collectDownloadText.setText(context.getResources().getString(R.string.ecatalog_read));
            collectDownloadText.setVisibility(View.VISIBLE);
            dowonloadLayout.setVisibility(View.GONE);
            setReadOrSendVisible(false);
        } else {
            collectDownloadText.setBackgroundResource(R.drawable.download_shape_item_green);
            collectDownloadText.setText(context.getResources().getString(R.string.download_center_update_file));
            collectDownloadText.setVisibility(View.VISIBLE);
            dowonloadLayout.setVisibility(View.GONE);
            setReadOrSendVisible(false);
        }
    }

    /**
     * Public, but it needs pb to be set, so it must only be called after show. It does not change
     * read/send visibility.
     */
    public void markDownloading() {
        pb.setIsDownload(2);
        collectDownloadText.setBackgroundResource(R.drawable.download_shape_item_blue);
        collectDownloadText.setText(context.getResources().getString(R.string.ecatalog_downloading_file));
        collectDownloadText.setVisibility(View.VISIBLE);
        dowonloadLayout.setVisibility(View.GONE);
    }

    /**
     * Forwards the document's counts to updateCounts, which applies the same showing and non-null
     * checks.
     */
    public void refreshCounts(EcatalogBean doc) {
        updateCounts(doc.getCollectNum(), doc.getDownLoadNum(), doc.getReadNum());
    }
}
