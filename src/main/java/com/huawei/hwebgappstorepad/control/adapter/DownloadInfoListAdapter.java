/*
 * Binds a list of EcatalogBean document records to list rows, each showing a title, a date, a
 * category, counters, a thumbnail, a star rating and a download-state button, and routes taps on a
 * row to listeners set from outside. getView inflates a row or reuses one through ViewHolder, then
 * fills it through loadThumbnail, applyDownloadState, resetStars and setRating, and bindListeners.
 * Download-button taps go through DownloadItemClickListener and dispatchDownloadAction to
 * downloadListener, chosen by the bean's isDownload value. Collect, share, read, image, row and
 * long-press taps go to actionListener, itemClickListener or longClickListener, and each call is
 * skipped while its listener is null. As a ProgressListener, onProgress2 notifies stateListener
 * and, for one message code, re-reads every bean's downloaded flag and redraws the list.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.model.DAO.EcatalogDao;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.download.collect.EcatalogDownloader;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.download.EcatalogDownloadListener;
import com.huawei.hwebgappstorepad.model.download.EcatalogListener;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.ThumbnailLoader;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.hwebgappstorepad.view.refresh.RefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback is optional and set after construction; until a setter runs, the matching tap
 * does nothing. The context must be a MainActivity, because several handlers cast it to call
 * hideSoftKeyboard and to read its app field.
 */
public class DownloadInfoListAdapter extends BaseAdapter implements ProgressListener {

    //上下文
    private Context context;

    //列表数据,bean为数据类型
    private List<EcatalogBean> beans;

    //数据库操作类
    private EcatalogDao ecatalogDao;

    /**
     * Receives plain row taps and image taps on items that have no preview url and are not
     * downloaded, with the bean and position read back from the tapped view's tags.
     */
    private EcatalogDownloader itemClickListener;

    //资料的下载状态监听类
    private EcatalogDownloadListener stateListener;

    /**
     * Chosen by the constructor: 0 builds ecatalogDao and shows the collect icon from each bean's
     * isCollect flag, 1 turns on long-press handling, and any other value than 0 shows every item
     * with the collected icon.
     */
    private int mode = 0;

    /**
     * Receives the collect, share and read taps, and image taps on items with a preview url that
     * are not downloaded.
     */
    private EcatalogListener actionListener;

    /**
     * Called on long press only when mode is 1.
     */
    private RefreshListener longClickListener;

    /**
     * This field, statusTextView and lengthLayout are overwritten with the tapped row's views on
     * each download-button tap, so they always refer to the row that was tapped last.
     */
    private LinearLayout downingLayout;

    //用于显示下载状态
    private TextView statusTextView;
    private View lengthLayout;
    /**
     * Receives the download-button taps, sorted by download state in dispatchDownloadAction, and
     * image taps on downloaded items; it is separate from stateListener, which only hears
     * onDownloadStop from onProgress2.
     */
    private EcatalogDownloadListener downloadListener;

    /**
     * The list is stored by reference, so later changes made by the caller, and the flags written
     * by refreshDownloadState, show up on the next redraw; getDataList hands back this same list.
     */
    public DownloadInfoListAdapter(Context context, List<EcatalogBean> beans, int mode) {
        this.mode = mode;
        this.context = context;
        this.beans = beans;
        // The DAO is built only in mode 0; in any other mode ecatalogDao stays null.
        if (mode == 0) {
            ecatalogDao = new EcatalogDao(DatabaseManager.getInstance(this.context), 3);
        }
    }

    public void setItemClickListener(EcatalogDownloader itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setStateListener(EcatalogDownloadListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnMItemLongClickListener(RefreshListener refreshListener) {
        this.longClickListener = refreshListener;
    }

    public void setActionListener(EcatalogListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setDownloadListener(EcatalogDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView asks for no rows.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check beans for null.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list is reordered.
        return position;
    }

    /**
     * Each step sets every view it touches on every call, because a reused row still carries the
     * previous item's state. For example, the read button is hidden first and the stars are reset
     * before setRating, which can leave some grades unmatched.
     */
    @Override
    public View getView(final int position, View conVertview, ViewGroup parent) {
        final ViewHolder holder;
        // A reused row already holds its ViewHolder as its tag, so no new findViewById lookups are
        // needed.
        if (conVertview != null) {
            holder = (ViewHolder) conVertview.getTag();
        } else {
            holder = new ViewHolder();
            conVertview = LayoutInflater.from(context).inflate(
                    R.layout.download_list_info_adapter_layout, null);
            holder.infoLayout = (LinearLayout) conVertview
                    .findViewById(R.id.download_list_info_layout);
            holder.itemLayout = (RelativeLayout) conVertview.findViewById(R.id.rl_item_text);
            holder.titleView = (TextView) conVertview
                    .findViewById(R.id.download_title);
            holder.publishView = (TextView) conVertview
                    .findViewById(R.id.download_publish_tv);
            holder.catalogView = (TextView) conVertview
                    .findViewById(R.id.download_catalog_tv);
            holder.downloadNumView = (TextView) conVertview
                    .findViewById(R.id.download_num_tv);
            holder.readNumView = (TextView) conVertview.findViewById(R.id.read_num_tv);
            holder.itemImageView = (ImageView) conVertview
                    .findViewById(R.id.m_download_item_iv);
            holder.lengthView = (TextView) conVertview
                    .findViewById(R.id.download_length);
            holder.lengthLayoutView = conVertview.findViewById(R.id.download_length_layout);
            holder.iconView = (ImageView) conVertview.findViewById(R.id.download_icon);
            holder.texView = (TextView) conVertview.findViewById(R.id.download_tex);
            holder.downingLayout = (LinearLayout) conVertview.findViewById(R.id.downing_layout);
            holder.collectView = (ImageView) conVertview.findViewById(R.id.download_info_adapter_collect_iv);
            holder.shareView = (ImageView) conVertview.findViewById(R.id.download_info_adapter_share_iv);
            holder.readView = (ImageView) conVertview.findViewById(R.id.download_info_adapter_read_iv);
            holder.readLineView = conVertview.findViewById(R.id.download_lv_read_line);
            holder.star1 = (ImageView) conVertview.findViewById(R.id.download_list_xing_iv_1);
            holder.star2 = (ImageView) conVertview.findViewById(R.id.download_list_xing_iv_2);
            holder.star3 = (ImageView) conVertview.findViewById(R.id.download_list_xing_iv_3);
            holder.star4 = (ImageView) conVertview.findViewById(R.id.download_list_xing_iv_4);
            holder.star5 = (ImageView) conVertview.findViewById(R.id.download_list_xing_iv_5);
            // Storing the holder as the tag is what lets the branch above skip inflation the next
            // time this row is reused.
            conVertview.setTag(holder);
        }
        // Rows are keyed by position into the live list, so a list changed without
        // notifyDataSetChanged can go out of step with the count the ListView last read.
        final EcatalogBean bean = beans.get(position);

        // Sharing is enabled and drawn as active only when the preview url is not empty; otherwise
        // the no-share drawable is shown.
        holder.shareView.setEnabled(isNotEmpty(bean.getPreviewUrl()));
        holder.shareView.setImageResource(isNotEmpty(bean.getPreviewUrl()) ? R.drawable.materials_share_btn : R.drawable.materials_no_share_btn);
        holder.readView.setVisibility(View.GONE);
        holder.readLineView.setVisibility(View.GONE);
        // getFileKind returning 2 picks the video drawable; any other kind picks the read
        // drawable.
        holder.readView.setImageResource(AppInstallChecker.getFileKind(bean.getFileType()) == 2 ? R.drawable.vedio_btn : R.drawable.materials_read_btn);
        holder.titleView.setText(bean.getDocName());
        // Only the text before the first space is kept, so a value "A B" shows "A", and a value
        // without a space is shown whole.
        holder.publishView.setText(bean.getPublishDate().split(" ")[0]);
        holder.catalogView.setText(StringUtils2.nullToEmpty(bean.getCategoryPath()));
        holder.downloadNumView.setText(AppInstallChecker.formatCount(context, bean.getDownLoadNum()));
        holder.readNumView.setText(AppInstallChecker.formatCount(context, bean.getReadNum()));
        // The bean and position are put on both the row layout and the thumbnail, because their
        // click handlers read them back with getTag rather than from the closure.
        holder.itemLayout.setTag(R.id.data, bean);
        holder.itemLayout.setTag(R.id.pos, position);
        holder.itemImageView.setTag(R.id.data, bean);
        holder.itemImageView.setTag(R.id.pos, position);
        loadThumbnail(bean, holder.itemImageView);
        // The bean's isDownload value picks the look of the download button, but an empty url
        // overrides it inside applyDownloadState.
        applyDownloadState(bean.getIsDownload(), holder, bean);
        // The stars are reset first because setRating changes nothing for grades outside its
        // ranges.
        resetStars(holder);
        setRating(holder, bean);
        // Without common data every row shows the uncollected icon, whatever the mode or flag.
        if (SCTParentApplication.getCommonData() == null) {
            holder.collectView.setImageResource(R.drawable.materials_sc_btn);
        } else {
            holder.collectView.setImageResource(mode == 0 ? (1 == bean.getIsCollect() ? R.drawable.materials_ysc_btn : R.drawable.materials_sc_btn) : R.drawable.materials_ysc_btn);
        }
        // Listeners are bound again on each call so that a reused row dispatches for the bean and
        // position it now shows.
        bindListeners(conVertview, holder, bean, position);
        return conVertview;
    }

    /**
     * Sets all five stars to the same red drawable; setRating also uses this for an unrated item.
     */
    private void resetStars(ViewHolder holder) {
        holder.star1.setImageResource(R.drawable.xing_red_small);
        holder.star2.setImageResource(R.drawable.xing_red_small);
        holder.star3.setImageResource(R.drawable.xing_red_small);
        holder.star4.setImageResource(R.drawable.xing_red_small);
        holder.star5.setImageResource(R.drawable.xing_red_small);
    }

    /**
     * Maps the grade to whole stars and half stars by how far it lies above each integer: a
     * fraction up to 0.3 rounds down, 0.3 to 0.7 gives a half star, and 0.7 or more rounds up. For
     * example, 2.5 fails the 1-star ranges, then 2.5 - 2 = 0.5 falls in (0.3, 0.7), giving two red
     * stars, one half star and two gray. For 4.8, 4.8 - 4 = 0.8 is in [0.7, 1], giving five red
     * stars.
     */
    private void setRating(ViewHolder holder, EcatalogBean bean) {
        // An empty grade counts as 0; a string that is not a number makes Float.parseFloat throw
        // NumberFormatException, which is not caught here.
        float grade = Float.parseFloat(StringUtils2.isEmptyOrNullLiteral(bean.getDocGrade()) ? "0" : bean.getDocGrade());
        // Only an exact 0 lands here. A grade between 0 and 1, such as 0.5, or one above 5 matches
        // no branch and keeps the stars set by resetStars.
        if (grade - 1.0f == -1.0f) {                            //未评分
            resetStars(holder);
        } else if (grade - 1.0f >= 0.0f && grade - 1.0f <= 0.3) {//1颗红星
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_gray_small);
            holder.star3.setImageResource(R.drawable.xing_gray_small);
            holder.star4.setImageResource(R.drawable.xing_gray_small);
            holder.star5.setImageResource(R.drawable.xing_gray_small);
        } else if (grade - 1.0f > 0.3 && grade - 1.0f < 0.7) {//1颗半
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_half_small);
            holder.star3.setImageResource(R.drawable.xing_gray_small);
            holder.star4.setImageResource(R.drawable.xing_gray_small);
            holder.star5.setImageResource(R.drawable.xing_gray_small);
        } else if (grade - 1.0f >= 0.7 && (grade - 2.0f) <= 0.3) {//2颗红星
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_red_small);
            holder.star3.setImageResource(R.drawable.xing_gray_small);
            holder.star4.setImageResource(R.drawable.xing_gray_small);
            holder.star5.setImageResource(R.drawable.xing_gray_small);
        } else if (grade - 2.0f > 0.3 && grade - 2.0f < 0.7) {//2颗半
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_red_small);
            holder.star3.setImageResource(R.drawable.xing_half_small);
            holder.star4.setImageResource(R.drawable.xing_gray_small);
            holder.star5.setImageResource(R.drawable.xing_gray_small);
        } else if (grade - 2.0f >= 0.7 && (grade - 3.0f) <= 0.3) {//3颗红星
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_red_small);
            holder.star3.setImageResource(R.drawable.xing_red_small);
            holder.star4.setImageResource(R.drawable.xing_gray_small);
            holder.star5.setImageResource(R.drawable.xing_gray_small);
        } else if (grade - 3.0f > 0.3 && grade - 3.0f < 0.7) {//3颗半
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_red_small);
            holder.star3.setImageResource(R.drawable.xing_red_small);
            holder.star4.setImageResource(R.drawable.xing_half_small);
            holder.star5.setImageResource(R.drawable.xing_gray_small);
        } else if (grade - 3.0f >= 0.7 && (grade - 4.0f) <= 0.3) {//4颗红星
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_red_small);
            holder.star3.setImageResource(R.drawable.xing_red_small);
            holder.star4.setImageResource(R.drawable.xing_red_small);
            holder.star5.setImageResource(R.drawable.xing_gray_small);
        } else if (grade - 4.0f > 0.3 && grade - 4.0f < 0.7) {//4颗半
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_red_small);
            holder.star3.setImageResource(R.drawable.xing_red_small);
            holder.star4.setImageResource(R.drawable.xing_red_small);
            holder.star5.setImageResource(R.drawable.xing_half_small);
        } else if (grade - 4.0f >= 0.7 && grade - 4.0f <= 1) {//5颗红星
            holder.star1.setImageResource(R.drawable.xing_red_small);
            holder.star2.setImageResource(R.drawable.xing_red_small);
            holder.star3.setImageResource(R.drawable.xing_red_small);
            holder.star4.setImageResource(R.drawable.xing_red_small);
            holder.star5.setImageResource(R.drawable.xing_red_small);
        }
    }

    /**
     * An item without a url always gets the gray button with the doc_effectiveness text and a
     * hidden read button, whatever its state. Otherwise 0 shows the size and a download icon, 1
     * shows the green read label, and 2 shows the blue downloading label.
     */
    private void applyDownloadState(final int downstate, final ViewHolder holder, EcatalogBean bean) {
        // Checking the url first means dispatchDownloadAction is never reached for such items,
        // since the click handler checks the same condition.
        if (StringUtils2.isEmptyOrNullLiteral(bean.getUrl())) {
            holder.lengthLayoutView.setBackgroundResource(R.drawable.download_shape_item_gray);
            holder.texView.setText(context.getResources().getString(R.string.doc_effectiveness));
            holder.downingLayout.setVisibility(View.GONE);
            holder.texView.setVisibility(View.VISIBLE);
            holder.readView.setVisibility(View.GONE);
            holder.readLineView.setVisibility(View.GONE);
            return;
        }
        switch (downstate) {
            case 0://未下载
                applySizeAndAvailability(holder, bean);
                break;
            case 1://下载完成
                holder.lengthLayoutView.setBackgroundResource(R.drawable.download_shape_item_green);//下载完成背景图
                holder.texView.setText(context.getResources().getString(R.string.ecatalog_read));   // “阅读”
                holder.downingLayout.setVisibility(View.GONE);                                      //隐藏大小和下载图标
                // The button is enabled again here because a reused row may have been disabled by
                // applySizeAndAvailability for an item that could not be downloaded.
                holder.lengthLayoutView.setEnabled(true);
                holder.texView.setVisibility(View.VISIBLE);                                         //显示“阅读”
                holder.readView.setVisibility(View.GONE);
                holder.readLineView.setVisibility(View.GONE);
                break;
            case 2://正在下载
                holder.lengthLayoutView.setBackgroundResource(R.drawable.download_shape_item_blue);//正在下载背景图
                holder.texView.setText(context.getResources().getString(R.string.ecatalog_downloading_file));   // “正在下载”
                holder.lengthLayoutView.setEnabled(true);
                holder.downingLayout.setVisibility(View.GONE);
                holder.texView.setVisibility(View.VISIBLE);
                break;
            // Any other state leaves the button exactly as the reused row last had it.
            default:
                break;
        }
    }

    /**
     * Shows the file size with a download icon, and enables the button only when getIsDownloadable
     * is exactly "Y"; any other value, null included, shows it gray and disabled, so its click
     * listener does not fire.
     */
    private void applySizeAndAvailability(ViewHolder holder, EcatalogBean bean) {
        holder.texView.setVisibility(View.GONE);
        // An empty size is shown as the fixed text "0.01M" and is not passed to formatFileSize.
        String formattedSize = !TextUtils.isEmpty(bean.getFileSize()) ? AppInstallChecker.formatFileSize(bean.getFileSize()) : "0.01M";
        holder.lengthView.setText(formattedSize);
        holder.downingLayout.setVisibility(View.VISIBLE);                                       // 显示大小和下载图标
        if (!"Y".equals(bean.getIsDownloadable())) {                                            // 非下载状态，灰色
            holder.iconView.setImageResource(R.drawable.ecatalog_download_unable);              // 灰色下载图标
            holder.lengthLayoutView.setBackgroundResource(R.drawable.download_shape_item_gray); // 资料大小背景颜色
            holder.lengthView.setTextColor(Color.WHITE);                                        // 字体颜色
            holder.lengthLayoutView.setEnabled(false);                                          // 使 holder.lengthLayoutView 失效
        } else {                                                                                // 下载状态，红色
            holder.iconView.setImageResource(R.drawable.download_red_icon);                     // 红色下载图标
            holder.lengthLayoutView.setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal); // 资料大小背景颜色
            holder.lengthView.setTextColor(Color.parseColor("#ff5e5e"));                  // 字体颜色
            holder.lengthLayoutView.setEnabled(true);
        }
    }

    /**
     * <刷新下载状态>
     * 根据本地下载记录，更新每条资料的下载状态
     */
    private List<EcatalogBean> refreshDownloadState(List<EcatalogBean> list) {
        // Writes each bean's downloaded flag in place, from DownloadManager2 looked up by document
        // name, and returns a new list holding the same beans. Because the beans are shared with
        // beans, the caller can ignore the returned list.
        List<EcatalogBean> result = new ArrayList<EcatalogBean>(15);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            EcatalogBean bean = list.get(i);

            //判断是否下载
            bean.setIsDownload(
                    DownloadManager2.getInstance(context).isDownloaded(bean.getDocName()));
            result.add(bean);
        }
        return result;
    }


    /**
     * Runs on every progress callback: stateListener.onDownloadStop fires whatever msg is, before
     * the msg switch.
     */
    @Override
    public void onProgress2(int progress, int msg) {
        //文件资料停止下载
        if (stateListener != null) {
            stateListener.onDownloadStop();
        }
        switch (msg) {
            case 10001:
                // The returned list is not needed; the flags were already written into this.beans,
                // so notifyDataSetChanged redraws every row with its new state.
                refreshDownloadState(this.beans);
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 点击下载列表的内容块执行的操作，
     * 根据资料的下载状态分发给下载监听。
     */
    private void dispatchDownloadAction(EcatalogBean bean) {

        ((MainActivity) context).hideSoftKeyboard();

        //资料下载状态
        int downState = bean.getIsDownload();
        // State 0 asks downloadListener to start, state 1 (downloaded) calls onItemStop, and state
        // 2 calls onDownloadStart2; any other value, or a null listener, does nothing.
        switch (downState) {
            case 0:
                if (downloadListener != null) {
                    downloadListener.onItemStart(bean);
                }
                break;
            case 1:
                if (downloadListener != null) {
                    downloadListener.onItemStop(bean);
                }
                break;
            case 2:
                if (downloadListener != null) {
                    downloadListener.onDownloadStart2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show up once
     * notifyDataSetChanged is called.
     */
    public List<EcatalogBean> getDataList() {
        return this.beans;
    }

    /**
     * 设置资料下载列表的点击事件。
     */
    private void bindListeners(View view, final ViewHolder holder, final EcatalogBean bean, final int position) {

        //设置资料下载列表的点击事件。
        holder.lengthLayoutView.setOnClickListener(
                new DownloadItemClickListener(holder, bean, position));
        // The collect tap sends the bean to onEcatalogAdded whatever its current collect flag is;
        // choosing between adding and removing is left to the listener.
        holder.collectView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) context).hideSoftKeyboard();
                if (actionListener != null) {
                    actionListener.onEcatalogAdded(bean);
                }
            }
        });
        // Like the row tap, the no-preview case reads the bean and position back from the view's
        // tags set in getView.
        holder.itemImageView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image does nothing for items without a url. With a preview url and not
                // downloaded, it calls onEcatalogRemoved. Without a preview url and not
                // downloaded, it goes to itemClickListener.onItemClick. When downloaded, it calls
                // onItemStop.
                if (!StringUtils2.isEmptyOrNullLiteral(bean.getUrl())) {
                    if (!StringUtils2.isEmptyOrNullLiteral(bean.getPreviewUrl()) && 1 != bean.getIsDownload()) {
                        ((MainActivity) context).hideSoftKeyboard();
                        if (actionListener != null) {
                            actionListener.onEcatalogRemoved(bean);
                        }
                    } else if (StringUtils2.isEmptyOrNullLiteral(bean.getPreviewUrl()) && 1 != bean.getIsDownload()) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v.getTag(R.id.data), (Integer) v.getTag(R.id.pos));
                        }
                    } else if (1 == bean.getIsDownload()) {
                        if (downloadListener != null) {
                            downloadListener.onItemStop(bean);
                        }
                    }
                }
            }
        });
        // The share icon is also disabled in getView when the preview url is empty, so this
        // handler runs only for items with a preview url and then also requires a url.
        holder.shareView.setOnClickListener(new android.view.View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (!StringUtils2.isEmptyOrNullLiteral(bean.getUrl())) {
                    if (actionListener != null) {
                        actionListener.onEcatalogUpdated(bean);
                    }
                }
            }
        });
        // The read button is hidden by getView and applyDownloadState, so this handler fires only
        // if other code makes it visible.
        holder.readView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MainActivity) context).hideSoftKeyboard();
                if (actionListener != null) {
                    actionListener.onEcatalogRemoved(bean);
                }
            }
        });
        // The row tap has no url or state check and always goes to itemClickListener when one is
        // set.
        holder.itemLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view.getTag(R.id.data),
                            (Integer) view.getTag(R.id.pos));
                }
            }
        });

        //mode 为 1 时响应列表项的长按
        if (mode == 1) {
            // The same long-press handler is put on both the whole row and the inner layout, so a
            // press on either reports this bean and position.
            view.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(bean, position);
                    }
                    // Returning true consumes the long press, so no normal click is delivered
                    // after it.
                    return true;
                }
            });
            holder.itemLayout.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(bean, position);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * <显示缩略图>
     *
     * @param bean       资料下载信息
     * @param imageView  ImageView
     */
    private void loadThumbnail(EcatalogBean bean, ImageView imageView) {
        // A thumbnail id takes priority over the cover url. The id is stored on the view under
        // R.id.thum_pic, and the same id is passed to ImageTagListener.
        if (!TextUtils.isEmpty(bean.getThumDocId())) {
            imageView.setTag(R.id.thum_pic, bean.getThumDocId());
            ThumbnailLoader.getInstance().load(context, imageView,
                    bean.getThumDocId(), 1,
                    new ImageTagListener(imageView, bean.getThumDocId()));
        } else {
            final String photoId = bean.getCoverUrl();
            // This cast requires the context to be a MainActivity.
            final SCTApplication app = ((MainActivity) context).app;
            if (!StringUtils2.isEmptyOrNullLiteral(photoId)) {
                // A cover url is loaded only when the app's auto-download-icon setting is on;
                // otherwise the default icon is shown, as it is when there is no cover url.
                if (app.isAutoDownloadIcon()) {
                    try {
                        ImageLoaderFactory.getDefault().load(context, imageView, photoId, 1, null);
                    } catch (Exception e) {
                        LogUtils2.logError("RefactorDownloadInfoListAdapter-->showPhoto: "
                                + e.getMessage());
                    }
                } else {
                    imageView.setImageResource(R.drawable.lv_icon_default);
                }
            } else {
                imageView.setImageResource(R.drawable.lv_icon_default);
            }
        }
    }

    /**
     * True exactly when StringUtils2.isEmptyOrNullLiteral returns false.
     */
    private boolean isNotEmpty(String str) {
        return !StringUtils2.isEmptyOrNullLiteral(str);
    }

    //填充ecatalog列表
    private static class ViewHolder {

        /**
         * Found once per inflated row in getView and kept as the row's tag.
         */
        private LinearLayout infoLayout;

        private LinearLayout downingLayout;
        private RelativeLayout itemLayout;

        //标题，发布时间，资料目录，下载量，浏览量
        private TextView titleView;
        private TextView publishView;
        private TextView catalogView;
        private TextView downloadNumView;
        private TextView readNumView;

        private ImageView itemImageView;  // 缩略图
        private TextView lengthView;  // 资料大小
        private View lengthLayoutView;  // 列表内容大小
        private ImageView iconView;  // 下载图标
        private TextView texView;  // “下载中” “阅读”

        //收藏
        private ImageView collectView;

        //分享
        private ImageView shareView;

        //阅读或播放
        private ImageView readView;
        private View readLineView;

        //评分星级
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
    }

    /**
     * Created again on each bind, so it holds the holder and bean for the current item; the
     * position argument is accepted but not stored.
     */
    private final class DownloadItemClickListener extends ThrottledClickListener {
        private ViewHolder holder;
        private EcatalogBean ecatalogBean;

        private DownloadItemClickListener(ViewHolder holder, EcatalogBean ecatalogBean, int position) {
            this.holder = holder;
            this.ecatalogBean = ecatalogBean;
        }

        /**
         * This is the base class's onClick(View, int) hook, not the framework onClick(View).
         */
        @Override
        public void onClick(View v, int id) {
            // These writes point the adapter's shared fields at the tapped row before dispatching.
            statusTextView = holder.texView;
            lengthLayout = holder.lengthLayoutView;
            downingLayout = holder.downingLayout;
            // Items without a url are ignored here, matching the gray button that
            // applyDownloadState gives them.
            if (!StringUtils2.isEmptyOrNullLiteral(ecatalogBean.getUrl())) {
                dispatchDownloadAction(ecatalogBean);
            }
        }
    }

}
