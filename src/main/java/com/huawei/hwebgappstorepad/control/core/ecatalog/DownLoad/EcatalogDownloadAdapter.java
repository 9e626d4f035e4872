/*
 * Binds a list of downloaded or downloading documents, held as CommonData rows, to RecyclerView
 * rows that show the title, a preview icon, publish and category details, counts, a collect star,
 * a cover, a rating out of five stars and the download state. A full bind goes through bindItem,
 * which hands each part to a bind or load helper. Partial rebinds go through bindPayloads, which
 * changes only the progress, the checkbox or the title and refresh button. Clicks are passed with
 * the row's current position or data to EcatalogCallback, EcatalogDownloader, CommonDataListener
 * or EcatalogDownloadView. setData must run before the list is shown, and the setters only store
 * values, so the caller must notify the adapter afterwards.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ImageTagListener;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.download.collect.EcatalogDownloadView;
import com.huawei.hwebgappstorepad.control.core.download.collect.EcatalogDownloader;
import com.huawei.hwebgappstorepad.control.core.ecatalog.EcatalogCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.download.CommonDataListener;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.ThumbnailLoader;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 适配下载管理中eCatalog栏目
 * 
 */
public class EcatalogDownloadAdapter extends
        RecyclerView.Adapter<EcatalogDownloadViewHolder> {

    /**
     * The caller's list, kept by reference and read by position on every bind and click;
     * getItemCount reads its size, so it must be set before the RecyclerView asks for items.
     */
    private List<CommonData> dataList;
    /**
     * Used to inflate layouts, load images and format counts; loadCover casts it to MainActivity.
     */
    private Context context;
    /**
     * Receives checkbox changes from setCheckListener and the source position from openDetail; the
     * first use has no null check, the second has one.
     */
    private EcatalogDownloadView progressListener;

    /**
     * 列表项按钮点击监听器
     */
    private CommonDataListener clickListener;

    /**
     * Target of collect, share, download frame, refresh, update and open actions; only
     * notifyBeanSelected and onShareClick check it for null.
     */
    private EcatalogCallback actionListener;
    /**
     * Receives row clicks and long clicks; every call to it is guarded by a null check, so it may
     * stay unset.
     */
    private EcatalogDownloader downloadListener;
    /**
     * 是否批量管理模式（如果是true，说明可以批量删除）
     */
    private boolean selectMode = false;

    /**
     * 列表布局管理器
     */
    private GridLayoutManager layoutManager;

    /**
     * Answers whether a document id (valueSTR9) is collected, both when the star is drawn and when
     * it is clicked, so the star and the click action agree.
     */
    private DownloadDao downloadDao;


    /**
     * Takes every collaborator except the two optional listeners, which are set later through
     * setDownloadListener and setClickListener.
     */
    public EcatalogDownloadAdapter(Context context, GridLayoutManager layoutManager, EcatalogCallback actionListener, EcatalogDownloadView progressListener) {
        this.context = context;
        this.layoutManager = layoutManager;
        this.actionListener = actionListener;
        this.progressListener = progressListener;

        // Built once per adapter so each bind can query collection state without opening a new
        // DAO.
        downloadDao = new DownloadDao(DatabaseManager.getInstance(context), 2);

    }

    @Override
    public void onBindViewHolder(EcatalogDownloadViewHolder holder, int position) {
        // Full bind, used when RecyclerView passes no payloads through the overload below.
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(EcatalogDownloadViewHolder holder, int position, List<Object> payLoads) {
        // Partial bind; an empty payload list falls back to a full bindItem.
        bindPayloads(holder, position, payLoads);
    }

    @Override
    public EcatalogDownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always 111 here, since getItemViewType returns it for every position.
        return createHolder(parent, viewType);
    }

    /**
     * 设置列表项点击监听事件
     *
     * @param downloadListener
     */
    public void setDownloadListener(EcatalogDownloader downloadListener) {
        // Only stores the listener; rows bound before this call read the field at click time, so
        // they use the new one too.
        this.downloadListener = downloadListener;
    }


    /**
     * 设置列表项按钮点击事件
     *
     * @param clickListener
     */
    public void setClickListener(CommonDataListener clickListener) {
        // Read at click time by the share, read and cover handlers, so it may be set after
        // binding.
        this.clickListener = clickListener;
    }

    /**
     * 切换是否显示复选框(批量删除)
     *
     * @param selectMode
     */
    public void setSelectMode(boolean selectMode) {
        // Only stores the flag; checkboxes change after the caller rebinds, for example with
        // payload 2 or a full refresh.
        this.selectMode = selectMode;
    }

    /**
     * 设置列表数据
     *
     * @param list
     */
    public void setData(List<CommonData> list) {
        // Replaces the reference without calling notify; the caller is responsible for refreshing
        // the list.
        this.dataList = list;

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type, 111, which picks the download_lv_item layout and the
        // list-style branches in the bind helpers.
        return 111;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setData was never called.
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever rows move or are inserted.
        return position;
    }

    /**
     * The layout inflated last is the one used: for type 111 the download_lv_item layout replaces
     * the first one and is inflated with the parent's layout parameters, not attached to it.
     */
    public EcatalogDownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        LogUtils2.logError("onCreateViewHolder");
        View view = null;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.ecatalog_download_gv_item, null);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.ecatalog_download_lv_item, null);
        }
        if (viewType == 111) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.download_lv_item, parent, false);
        }
        // The holder gets the view type as well, so it can find the views of that layout.
        final EcatalogDownloadViewHolder holder = new EcatalogDownloadViewHolder(view, viewType);

        return holder;
    }

    /**
     * Payload 1 refreshes progress and checkbox, payload 2 refreshes only the checkbox, and any
     * other payload refreshes the title and refresh button; only the first payload in the list is
     * checked.
     */
    public void bindPayloads(final EcatalogDownloadViewHolder holder, final int position, List<Object> payLoads) {

        if (payLoads.isEmpty()) {
            bindItem(holder, position);
        }else {
            // The data is read by the bound position; callers must send payloads only for
            // positions still inside dataList.
            final CommonData data = dataList.get(position);
            if(payLoads.get(0).equals(1)) {
                // Progress text changes only for status 0 (downloading); other states keep what
                // bindStatus drew.
                if(data.getValueNum3() == 0) {
                    // valueNum2 holds downloaded bytes; dividing by 1048576 gives MiB so it can be
                    // compared with valueSTR3, a size string in the same unit. For 5242880 bytes
                    // and "20" the rate is 25.
                    float currentSize = data.getValueNum2() / 1048576f;
                    String totalSize = data.getValueSTR3();
                    DecimalFormat format = new DecimalFormat("#0.00");
                    // FLOOR keeps the text from reaching 100 before the download does: 99.996
                    // becomes "99.99", not "100.00".
                    format.setRoundingMode(RoundingMode.FLOOR);
                    float rate = (currentSize/ Float.valueOf(totalSize))*100;
                    // Caps the text and bar at 100 when the downloaded size passes the stored
                    // total.
                    rate = rate >= 100 ? 100 : rate;
                    String info = format.format(rate);
                    holder.getDownloadBarText().setTextColor(Color.BLACK);
                    holder.getDownloadBarText().setText(info + "%");
                    // The bar takes a whole number, so 25.6 is drawn as 26 while the text shows
                    // "25.60%".
                    holder.getDownloadBar().setProgress(Math.round(rate));
                    //可能是从非下载状态手动转换到下载状态
                    if (selectMode) {
                        holder.getCheckLayout().setVisibility(View.VISIBLE);
                        if (data.isChecked() == 1) {
                            holder.getCheckIcon().setImageResource(R.drawable.purchase_diolog_selected);
                        } else {
                            holder.getCheckIcon().setImageResource(R.drawable.purchase_diolog_unselected);
                        }
                        // Rebinding the listener keeps the click handler on this row's current
                        // data after a payload-only update.
                        this.setCheckListener(holder, data);
                    } else {
                        holder.getCheckLayout().setVisibility(View.GONE);
                    }
                }
            }else if(payLoads.get(0).equals(2)) {
                // Payload 2 is the checkbox-only update, used when select mode is switched or the
                // selection changes.
                if (selectMode) {
                    holder.getCheckLayout().setVisibility(View.VISIBLE);
                    if (data.isChecked() == 1) {
                        holder.getCheckIcon().setImageResource(R.drawable.purchase_diolog_selected);
                    } else {
                        holder.getCheckIcon().setImageResource(R.drawable.purchase_diolog_unselected);
                    }
                    this.setCheckListener(holder, data);
                } else {
                    holder.getCheckLayout().setVisibility(View.GONE);
                }
            }else {
                // Any payload other than 1 or 2 gets here and refreshes the title and the refresh
                // button.
                holder.getName().setText(data.getValueSTR1());
                if(getItemViewType(position) == 2) {
                    holder.getPublishTime().setText(data.getValueSTR5());
                    holder.getCatalogue().setText(data.getValueSTR6());
                }
                // The refresh button appears only for a finished download (status 5) whose
                // valueNum4 is 1, the same condition under which bindStatus shows the update
                // button.
                if (data.getValueNum3() == 5 && data.getValueNum4() == 1) {
                    //展示已下载文档的刷新按钮
                    holder.getRefreshIcon().setVisibility(View.VISIBLE);
                    if(2 == getItemViewType(position)){
                        holder.getRefreshLine().setVisibility(View.VISIBLE);
                    }
                    holder.getRefreshIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the position at click time, so the action follows the row if
                            // it moved after binding.
                            notifyDocAction(holder.getLayoutPosition());
                        }

                    });
                } else {
                    //不展示刷新按钮
                    holder.getRefreshIcon().setVisibility(View.INVISIBLE);
                    // Hides the separator next to the refresh button together with the button
                    // itself.
                    if(111 == getItemViewType(position)){
                        holder.getRefreshLvReadLine().setVisibility(View.INVISIBLE);
                    }
                    if(2 == getItemViewType(position)){
                        holder.getRefreshLine().setVisibility(View.GONE);
                    }
                }
            }
        }


    }

    /**
     * 设置选择监听
     */
    private void setCheckListener(final EcatalogDownloadViewHolder holder, final CommonData data) {
        // Toggles the row's isChecked flag and icon, then tells progressListener which document id
        // changed: 1 when it was just unchecked, 2 when it was just checked.
        holder.getCheckLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isChecked() == 1) {
                    holder.getCheckIcon().setImageResource(R.drawable.purchase_diolog_unselected);
                    data.setIsChecked(0);
                    // The change is written into the shared CommonData first, so a later rebind of
                    // this row draws the same state.
                    progressListener.setItemChecked(1, data.getValueSTR9());
                } else {
                    holder.getCheckIcon().setImageResource(R.drawable.purchase_diolog_selected);
                    data.setIsChecked(1);
                    progressListener.setItemChecked(2, data.getValueSTR9());
                }
            }
        });
    }


    private boolean hasText(String text) {
        // True only for a string that StringUtils2 does not report as empty or null.
        return !StringUtils2.isEmptyOrNull(text);
    }


    /**
     * Full bind, in a fixed order: later steps may undo earlier ones. For example the preview icon
     * is shown here, and bindStatus hides it again for finished downloads.
     */
    public void bindItem(EcatalogDownloadViewHolder holder, final int position) {
        final CommonData data = dataList.get(position);

        // 设置显示
        if (111 == getItemViewType(position)) {
            // File type code 2 gets the video icon; every other code gets the read icon.
            holder.getPreviewIcon().setImageResource(2 == AppInstallChecker.getFileTypeCode(data.getValueSTR4()) ? R.drawable.vedio_btn : R.drawable.materials_read_btn);
            holder.getPreviewIcon().setVisibility(View.VISIBLE);
            this.bindMeta(holder, data);

        }
        if (selectMode) {
            holder.getCheckLayout().setVisibility(View.VISIBLE);
            // The icon comes from the row's stored isChecked, so checked rows stay checked after
            // scrolling.
            holder.getCheckIcon().setImageResource(data.isChecked() == 1 ? R.drawable.purchase_diolog_selected : R.drawable.purchase_diolog_unselected);
            this.setCheckListener(holder, data);
        } else {
            holder.getCheckLayout().setVisibility(View.GONE);
        }

        if (111 != getItemViewType(position)) {
            // Skipped for list rows; bindMeta has already set the share icon for them.
            this.bindButtons(holder, position, data);
        }

        holder.getName().setText(data.getValueSTR1());

        //点击事件通过这两个Tag取数据和位置
        holder.getTextLayout().setTag(R.id.data, data);
        holder.getTextLayout().setTag(R.id.pos, position);
        holder.getPhoto().setTag(R.id.data, data);
        holder.getPhoto().setTag(R.id.pos, position);

        // One database lookup per bind; the star shows the collected or not-collected drawable.
        boolean fileCollected = downloadDao.isFileCollected(data.getValueSTR9());
        int imageId = fileCollected ? R.drawable.materials_ysc_btn : R.drawable.materials_sc_btn;


        holder.getXing().setImageResource(imageId);
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            holder.getPublishTime().setText(data.getValueSTR5());
            holder.getCatalogue().setText(data.getValueSTR6());
        }
        // The last argument is true for every list row, which decides whether loadCover looks for
        // a local video cover.
        loadCover(data, holder.getPhoto(), viewType == 111);

        bindStatus(holder, position, data);
        if (viewType == 111) {
            // resetStars makes all five stars red first, so a rating that no band in bindRating
            // matches, such as 6, shows five red stars.
            resetStars(holder);
            this.bindRating(holder, data);
        }

        // A full bind always hides the refresh button; only a later rebind with a payload other
        // than 1 or 2 can show it.
        holder.getRefreshIcon().setVisibility(View.INVISIBLE);
        if(111 == getItemViewType(position)){
            holder.getRefreshLvReadLine().setVisibility(View.INVISIBLE);
        }
        if(2 == getItemViewType(position)){
            holder.getRefreshLine().setVisibility(View.GONE);
        }

        // Listeners are set last, after every view they depend on has been bound.
        bindClickListeners(holder, position, data, viewType);
    }

    /**
     * Gives every star a known starting image before bindRating changes some of them.
     */
    private void resetStars(EcatalogDownloadViewHolder holder) {
        holder.getStar1().setImageResource(R.drawable.xing_red_small);
        holder.getStar2().setImageResource(R.drawable.xing_red_small);
        holder.getStar3().setImageResource(R.drawable.xing_red_small);
        holder.getStar4().setImageResource(R.drawable.xing_red_small);
        holder.getStar5().setImageResource(R.drawable.xing_red_small);
    }
    /**
     * 绑定阅读评分
     */
    private void bindRating(EcatalogDownloadViewHolder holder, final CommonData data) {
        // valueSTR17 holds the average rating as text; null or empty is read as "0", which shows
        // five gray stars.
        String rating = data.getValueSTR17();
        if (StringUtils2.isEmptyOrNull(rating)) {
            rating = "0";
        }
        // Non-numeric text makes parseFloat throw NumberFormatException, which ends the bind.
        float averageValue = Float.parseFloat(rating);
        float countStart = 1.0f;
        // Bands go by the fractional part: up to .3 rounds down, between .3 and .7 shows a half
        // star, and from .7 rounds up. For 3.5 this gives three red, one half and one gray; for
        // 2.8 three red. From 0 up to 1 all five are gray. Values below 0 or above 5 match no
        // band and leave the stars as they were.
        if ((averageValue >= 0) && (averageValue - countStart < 0)) {
            holder.getStar1().setImageResource(R.drawable.xing_gray_small);
            holder.getStar2().setImageResource(R.drawable.xing_gray_small);
            holder.getStar3().setImageResource(R.drawable.xing_gray_small);
            holder.getStar4().setImageResource(R.drawable.xing_gray_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - countStart >= 0)
                && (averageValue - countStart <= 0.3)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_gray_small);
            holder.getStar3().setImageResource(R.drawable.xing_gray_small);
            holder.getStar4().setImageResource(R.drawable.xing_gray_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - countStart > 0.3)
                && (averageValue - countStart < 0.7)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_half_small);
            holder.getStar3().setImageResource(R.drawable.xing_gray_small);
            holder.getStar4().setImageResource(R.drawable.xing_gray_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - countStart >= 0.7)
                && (averageValue - 2.0f <= 0.3)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_red_small);
            holder.getStar3().setImageResource(R.drawable.xing_gray_small);
            holder.getStar4().setImageResource(R.drawable.xing_gray_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - 2.0f > 0.3)
                && (averageValue - 2.0f < 0.7)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_red_small);
            holder.getStar3().setImageResource(R.drawable.xing_half_small);
            holder.getStar4().setImageResource(R.drawable.xing_gray_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - 2.0f >= 0.7)
                && (averageValue - 3.0f <= 0.3)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_red_small);
            holder.getStar3().setImageResource(R.drawable.xing_red_small);
            holder.getStar4().setImageResource(R.drawable.xing_gray_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - 3.0f > 0.3)
                && (averageValue - 3.0f < 0.7)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_red_small);
            holder.getStar3().setImageResource(R.drawable.xing_red_small);
            holder.getStar4().setImageResource(R.drawable.xing_half_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - 3.0f >= 0.7)
                && (averageValue - 4.0f <= 0.3)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_red_small);
            holder.getStar3().setImageResource(R.drawable.xing_red_small);
            holder.getStar4().setImageResource(R.drawable.xing_red_small);
            holder.getStar5().setImageResource(R.drawable.xing_gray_small);
        } else if ((averageValue - 4.0f > 0.3)
                && (averageValue - 4.0f < 0.7)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_red_small);
            holder.getStar3().setImageResource(R.drawable.xing_red_small);
            holder.getStar4().setImageResource(R.drawable.xing_red_small);
            holder.getStar5().setImageResource(R.drawable.xing_half_small);
        } else if (((averageValue - 4.0f) >= 0.7)
                && ((averageValue - 4.0f) <= 1)) {
            holder.getStar1().setImageResource(R.drawable.xing_red_small);
            holder.getStar2().setImageResource(R.drawable.xing_red_small);
            holder.getStar3().setImageResource(R.drawable.xing_red_small);
            holder.getStar4().setImageResource(R.drawable.xing_red_small);
            holder.getStar5().setImageResource(R.drawable.xing_red_small);
        }
    }

    // 绑定所有点击监听
    private void bindClickListeners(final EcatalogDownloadViewHolder holder, final int position, final CommonData data, int viewType) {
        // 收藏
        holder.getXing().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, so collecting acts on the row as it is now.
                onCollectClick(holder.getLayoutPosition());
            }

        });
        // 分享
        holder.getShareIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the row at its current position; the handler itself returns if
                // actionListener is null.
                onShareClick(holder.getLayoutPosition());
            }

        });
        if (viewType == 111) {
            // The list layout has its own share and read buttons, which pass the whole CommonData
            // captured at bind time to clickListener.
            holder.getListShareIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.showShareView(data);
                    }
                }
            });
            holder.getReadIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.showPreview(data);
                    }
                }
            });
        }
        if (getItemViewType(position) == 111) {
            // 封面：可预览则预览，已下载则打开详情，否则交给列表项点击
            holder.getPhoto().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover click has three cases. A document that is not finished but has a
                    // preview address (valueSTR15) opens the preview. A finished one (status 5)
                    // opens the detail view. One with no preview address goes to the row click
                    // handler with the position tag.
                    if (5 != data.getValueNum3() && !StringUtils2.isEmptyOrNull(data.getValueSTR15())) {
                        if (null != clickListener) {
                            clickListener.showPreview(data);
                        }
                    } else if (5 == data.getValueNum3()) {
                        openDetail(holder.getLayoutPosition());
                    } else if (5 != data.getValueNum3() && StringUtils2.isEmptyOrNull(data.getValueSTR15())
                            && null != downloadListener) {
                        // Uses the R.id.pos tag set in bindItem; loadCover replaces the photo's
                        // R.id.data tag with the cover address, so the captured data is used
                        // instead.
                        downloadListener.onItemClick(data, (Integer) v.getTag(R.id.pos));
                    }
                }
            });
        }
        // Passes the tagged data and position to downloadListener; nothing happens if no listener
        // is set.
        holder.getTextLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != downloadListener) {
                    downloadListener.onItemClick(v.getTag(R.id.data), (Integer) v.getTag(R.id.pos));
                }
            }
        });
        holder.getTextLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != downloadListener) {
                    downloadListener.onItemLongClick(v.getTag(R.id.data), (Integer) v.getTag(R.id.pos));
                }
                // Returning true consumes the long press, so no click is sent after it.
                return true;
            }
        });
    }

    // 图标按钮状态设置，以及底部的操作条设置
    private void bindStatus(EcatalogDownloadViewHolder holder, int position, final CommonData data) {
        // Status 5 is a finished download, 2 shows the init text, and every other value is drawn
        // as a download in progress by bindDownloading.
        int fileStoreType = data.getValueNum3();
        if (fileStoreType == 5) {
            // A finished document with valueNum4 equal to 1 shows the update button instead of the
            // read button.
            if (1 == data.getValueNum4()) {
                bindUpdateButton(holder, position, data);
            } else {
                bindReadButton(holder, position);
            }
        } else if (fileStoreType == 2) {
            // With the init text shown, the progress frame is hidden and gets no click listener
            // from this method.
            holder.getDownloadFrame().setVisibility(View.GONE);
            holder.getOpenText().setVisibility(View.VISIBLE);
            holder.getOpenText().setText(R.string.ecatalog_init);
        } else {
            bindDownloading(holder, data, fileStoreType);
        }
    }

    // 绑定下载进度信息
    private void bindDownloading(final EcatalogDownloadViewHolder holder, CommonData data, int status) {
        // The bar runs from 0 to 100, so the rate below is used as a percentage.
        holder.getDownloadFrame().setVisibility(View.VISIBLE);
        holder.getOpenText().setVisibility(View.GONE);
        holder.getDownloadBar().setMax(100);
        // Same rate as showProgressText but not capped. A value over 100 is capped by
        // ProgressBar.setProgress, and a non-numeric valueSTR3 throws NumberFormatException.
        float rate = data.getValueNum2() / 1048576f / Float.valueOf(data.getValueSTR3()) * 100;
        LogUtils2.logInfo("onBindViewHolder()###name=" + data.getValueSTR1()
                + ">>>>>>###status=" + data.getValueNum3() + "###progress=" + rate + "%");
        holder.getDownloadBar().setProgress(Math.round(rate));
        holder.getDownloadBarText().setTextColor(Color.BLACK);
        // Status 0 shows the percentage, 3 the waiting text in blue, and 1 the continue text with
        // the bar set back to 0. Any other status shows the failure text.
        if (status == 0) {
            showProgressText(holder, data);
        } else if (status == 3) {
            holder.getDownloadBarText().setTextColor(Color.parseColor("#38a6ec"));
            holder.getDownloadBarText().setText(R.string.ecatalog_waiting);
        } else if (status == 1) {
            holder.getDownloadBar().setProgress(0);
            holder.getDownloadBarText().setTextColor(Color.BLACK);
            holder.getDownloadBarText().setText(R.string.ecatalog_contiue);
        } else {
            holder.getDownloadBarText().setTextColor(Color.BLACK);
            holder.getDownloadBarText().setText(R.string.ecatalog_download_failure);
        }
        // Tapping the frame in any of these states sends the current position to actionListener.
        holder.getDownloadFrame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadFrameClick(holder.getLayoutPosition());
            }
        });
    }

    // 已下载：显示阅读按钮
    private void bindReadButton(final EcatalogDownloadViewHolder holder, int position) {
        holder.getDownloadFrame().setVisibility(View.GONE);
        holder.getOpenText().setVisibility(View.VISIBLE);
        holder.getOpenText().setText(R.string.ecatalog_read);
        // List rows also hide the preview icon shown in bindItem and its separator, since the read
        // button replaces them.
        if (111 == getItemViewType(position)) {
            holder.getPreviewIcon().setVisibility(View.GONE);
            holder.getReadLine().setVisibility(View.GONE);
        }
        // Reads the position at click time, so the detail view opens for the row shown now.
        holder.getOpenText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(holder.getLayoutPosition());
            }
        });
    }

    // 已下载但有更新：显示更新按钮
    private void bindUpdateButton(final EcatalogDownloadViewHolder holder, final int position, final CommonData data) {
        holder.getDownloadFrame().setVisibility(View.GONE);
        holder.getOpenText().setVisibility(View.VISIBLE);
        holder.getOpenText().setText(R.string.download_center_update_file);
        if (111 == getItemViewType(position)) {
            holder.getPreviewIcon().setVisibility(View.GONE);
            holder.getReadLine().setVisibility(View.GONE);
        }
        holder.getOpenText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends two notices: the state change with the current position, then the full
                // document bean. The bean uses the position captured at bind time, which only
                // changes the zip-or-file choice in toBean.
                notifyDocAction(holder.getLayoutPosition());
                notifyBeanSelected(data, position);
            }
        });
    }

    // 显示下载百分比
    private void showProgressText(EcatalogDownloadViewHolder holder, CommonData data) {
        // Turns bytes into MiB to match valueSTR3. For 3500000 bytes and "10" the rate is about
        // 33.38, shown as "33.37%" because FLOOR rounds down the float's stored value of about
        // 33.3786.
        float currentSize = data.getValueNum2() / 1048576f;
        DecimalFormat format = new DecimalFormat("#0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        float rate = currentSize / Float.valueOf(data.getValueSTR3()) * 100;
        String info = format.format(rate >= 100 ? 100 : rate);
        holder.getDownloadBarText().setText(info + "%");
    }

    // 绑定发布日期、分类、下载数和阅读数
    private void bindMeta(EcatalogDownloadViewHolder holder, CommonData data) {
        // Read button and separator start hidden; list rows open previews through the cover click.
        holder.getReadIcon().setVisibility(View.GONE);
        holder.getReadLine().setVisibility(View.GONE);
        // Sharing needs a preview address, so the share button is enabled and drawn as active only
        // when valueSTR15 has text.
        holder.getShareIcon().setEnabled(hasText(data.getValueSTR15()));
        holder.getShareIcon().setImageResource(hasText(data.getValueSTR15()) ? R.drawable.materials_share_btn
                : R.drawable.materials_no_share_btn);
        try {
            String publishDate = data.getValueSTR5();
            if (!TextUtils.isEmpty(publishDate)) {
                // The date is parsed with one DateUtils format and shown with another; a parse
                // failure goes to the catch, which clears the text.
                Date date = DateUtils.PARSE_FORMAT.parse(publishDate);
                if (date != null) {
                    holder.getPublishText().setText(DateUtils.DISPLAY_FORMAT.format(date));
                }
            }
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
            holder.getPublishText().setText("");
        }
        // valueSTR6 is shown when it contains ">", otherwise valueSTR10.
        holder.getCatalogText().setText(data.getValueSTR6().contains(">") ? data.getValueSTR6() : data.getValueSTR10());
        holder.getDownloadNum().setText(AppInstallChecker.formatCount(context, data.getValueNum1()));
        holder.getReadNum().setText(AppInstallChecker.formatCount(context, data.getValueNum10()));
    }

    // 统一处理按钮的展示
    private void bindButtons(EcatalogDownloadViewHolder holder, final int position, CommonData data) {
        // File type code 0 hides the preview and disables sharing, while codes 1 and 2 enable
        // sharing unless the preview check below matches. Other codes leave the views as they
        // were.
        switch (AppInstallChecker.getFileTypeCode(data.getValueSTR4())) {
            case 0:
                holder.getPreviewIcon().setVisibility(View.GONE);
                if (2 == getItemViewType(position)) {
                    holder.getReadLine().setVisibility(View.GONE);
                }
                holder.getShareIcon().setEnabled(false);
                holder.getShareIcon().setImageResource(R.drawable.materials_no_share_btn);
                break;
            case 1:
                holder.getPreviewIcon().setVisibility(View.GONE);
                if (2 == getItemViewType(position)) {
                    holder.getReadLine().setVisibility(View.INVISIBLE);
                }
                holder.getPreviewIcon().setImageResource(2 != getItemViewType(position) && 111 != getItemViewType(position)
                        ? R.drawable.preview_file_pic : R.drawable.materials_read_btn);
                if ("null".equalsIgnoreCase(data.getValueSTR15()) && StringUtils2.isEmptyOrNull(data.getValueSTR15())) {
                    holder.getShareIcon().setEnabled(false);
                    holder.getShareIcon().setImageResource(R.drawable.materials_no_share_btn);
                    break;
                }
                holder.getShareIcon().setEnabled(true);
                holder.getShareIcon().setImageResource(R.drawable.materials_share_btn);
                break;
            case 2:
                holder.getPreviewIcon().setVisibility(View.GONE);
                if (2 == getItemViewType(position)) {
                    holder.getReadLine().setVisibility(View.INVISIBLE);
                }
                holder.getPreviewIcon().setImageResource(2 == getItemViewType(position)
                        ? R.drawable.vedio_btn : R.drawable.preview_vedio_pic);
                if ("null".equalsIgnoreCase(data.getValueSTR15()) && StringUtils2.isEmptyOrNull(data.getValueSTR15())) {
                    holder.getShareIcon().setEnabled(false);
                    holder.getShareIcon().setImageResource(R.drawable.materials_no_share_btn);
                    break;
                }
                holder.getShareIcon().setEnabled(true);
                holder.getShareIcon().setImageResource(R.drawable.materials_share_btn);
                break;
            default:
                break;
        }
    }

    private void loadCover(CommonData data, ImageView photo, boolean isListItem) {
        // A thumbnail address in valueSTR26 takes priority; it is stored as a tag so
        // ImageTagListener can match the loaded image to the view.
        if (!TextUtils.isEmpty(data.getValueSTR26())) {
            photo.setTag(R.id.thum_pic, data.getValueSTR26());
            ThumbnailLoader.getInstance().load(context, photo, data.getValueSTR26(), 1, new ImageTagListener(photo, data.getValueSTR26()));

        } else {
            String goodsPicUrl = data.getValueSTR7();
            // 非列表模式下，已下载的视频使用本地封面
            if (!isListItem && data.getValueNum8() == 1) {
                if (data.getValueNum3() == 5) {
                    File imgFile = new File(ECatalogDownloadFragment.eCatalogDir + "/videoCover",
                            data.getValueSTR11() + ".png");
                    if (imgFile.exists()) {
                        goodsPicUrl = "file:///" + imgFile.getAbsolutePath();
                    }
                }
            }

            // Requires that the context is a MainActivity; any other context throws
            // ClassCastException when valueSTR26 is empty.
            MainActivity application = (MainActivity) context;
            SCTApplication scApplication = application.app;

            if (!StringUtils2.isEmptyOrNull(goodsPicUrl)) {
                // 有封面地址
                if (scApplication.isAutoDownloadIcon()) {
                    // The R.id.data tag holds the last address loaded into this view, so a row
                    // rebound with the same address skips a second load.
                    if ((null != photo.getTag(R.id.data))
                            && photo.getTag(R.id.data).equals(goodsPicUrl)) {

                    } else {
                        try {
                            photo.setTag(R.id.data, goodsPicUrl);
                            // Load errors are only logged, so the photo keeps whatever image it
                            // had.
                            ImageLoaderFactory.getDefault().load(context, photo, goodsPicUrl, 1, null);
                        } catch (Exception e3) {
                            LogUtils2.logInfo("e3: " + e3.getMessage());
                        }
                    }
                } else {
                    photo.setImageResource(R.drawable.lv_icon_default);
                }
            } else {
                // 没有封面地址，显示默认图
                if ((null != photo.getTag(R.id.data))
                        && "empty".equals(photo.getTag(R.id.data))) {

                } else {
                    // The "empty" tag marks that the default image is already set, so rebinding it
                    // is skipped next time.
                    photo.setTag(R.id.data, "empty");
                    photo.setImageResource(R.drawable.lv_icon_default);
                }
            }
        }
    }


    // 通知回调进行文档的操作
    private void notifyDocAction(int from) {
        // actionListener is used without a null check here and in onCollectClick,
        // onDownloadFrameClick and openDetail, so it must be supplied to the constructor.
        CommonData data = dataList.get(from);
        actionListener.onItemStateChanged(from, data.getValueSTR9());
    }

    // 将文档数据通知回调
    private void notifyBeanSelected(CommonData data, int position) {
        // Sends a bean built by toBean; nothing is sent if actionListener is null.
        if (null != actionListener) {
            actionListener.onSync(toBean(data, position));
        }
    }

    // 转换成文档Bean
    private EcatalogBean toBean(CommonData data, int position) {
        EcatalogBean bean = new EcatalogBean();
        bean.setDocName(data.getValueSTR1());
        // Zip address and size are filled only when valueNum8 is 2 and the row is not a list row;
        // every other row fills the plain file address and size.
        if (2 == data.getValueNum8() && 111 != getItemViewType(position)) {
            bean.setZipUrl(data.getValueSTR2());
            bean.setZipSize(data.getValueSTR3());
        } else {
            bean.setUrl(data.getValueSTR2());
            bean.setFileSize(data.getValueSTR3());
        }
        bean.setFileType(data.getValueSTR4());
        bean.setPublishDate(data.getValueSTR5());
        bean.setCategoryName(data.getValueSTR6());
        bean.setCategoryPath(data.getValueSTR10());
        bean.setCoverUrl(data.getValueSTR7());
        bean.setLastUpdateDate(data.getValueSTR8());
        bean.setDocID(data.getValueSTR9());
        bean.setFileID(data.getValueSTR11());
        // With no logged-in user the bean gets the user name "defaultUser".
        bean.setUserName(SCTParentApplication.getUserInfo() == null ? "defaultUser"
                : SCTParentApplication.getUserInfo().getValueSTR2());
        bean.setAuthor(data.getValueSTR13());
        bean.setIntroduction(data.getValueSTR14());
        bean.setPreviewUrl(data.getValueSTR15());
        bean.setDocGrade(data.getValueSTR17());
        bean.setIsReport(data.getValueSTR18());
        bean.setCommentCount(data.getValueSTR19());
        bean.setDownLoadNum(data.getValueNum1());
        bean.setCollectNum(data.getValueNum6());
        bean.setIsCollect(data.getValueNum7());
        bean.setDocType(data.getValueNum8());
        bean.setReadNum(data.getValueNum10());
        bean.setFinalDate(data.getValueSTR20());
        return bean;
    }


    private void onCollectClick(int position) {
        CommonData data = dataList.get(position);
        // Checks the database at click time rather than reading the star image, so the action
        // follows the stored state.
        boolean fileCollected = downloadDao.isFileCollected(data.getValueSTR9());
        // A collected file is removed from the favourites. Otherwise it is collected, with the same
        // document id (valueSTR9) and file id (valueSTR11).
        if (fileCollected) {
            actionListener.removeFromFavorites(position, data.getValueSTR9(), data.getValueSTR11());
        } else {
            LogUtils2.logError("文件大小：" + data.getValueSTR3());
            actionListener.checkLoginAndCollect(position, data.getValueSTR9(), data.getValueSTR11());
        }
    }

    private void onShareClick(int position) {
        CommonData data = dataList.get(position);
        if (null != actionListener) {
            // Passes the preview address, document id, title and cover address, in that order.
            actionListener.onShare(data.getValueSTR15(), data.getValueSTR9(), data.getValueSTR1(), data.getValueSTR7());
        }
    }

    private void onDownloadFrameClick(int position) {
        EcatalogBean bean = new EcatalogBean();
        // Only the row position is sent, stored in the bean's collectNum field; every other field
        // of the bean keeps its default.
        bean.setCollectNum(position);
        actionListener.onDownloadFrameClick(bean);
    }

    /**
     * Builds a full bean from the row and hands it to actionListener; valueSTR3 fills both zip
     * size and file size.
     */
    private void openDetail(int position) {
        CommonData data = dataList.get(position);
        EcatalogBean bean = new EcatalogBean();

        bean.setDocName(data.getValueSTR1());
        bean.setUrl(data.getValueSTR2());
        bean.setZipSize(data.getValueSTR3());
        bean.setFileSize(data.getValueSTR3());
        String fileType = data.getValueSTR4();
        bean.setFileType(fileType);
        bean.setPublishDate(data.getValueSTR5());
        bean.setCategoryName(data.getValueSTR6());
        bean.setCoverUrl(data.getValueSTR7());
        bean.setLastUpdateDate(data.getValueSTR8());
        bean.setDocID(data.getValueSTR9());
        bean.setCategoryPath(data.getValueSTR10());
        bean.setFileID(data.getValueSTR11());
        bean.setAuthor(data.getValueSTR13());
        bean.setIntroduction(data.getValueSTR14());
        bean.setPreviewUrl(data.getValueSTR15());
        bean.setDocGrade(data.getValueSTR17());
        bean.setIsReport(data.getValueSTR18());
        bean.setCommentCount(data.getValueSTR19());
        bean.setDownLoadNum(data.getValueNum1());
        // isDownload is 1 for a finished download (status 5) and 2 for every other state.
        if (data.getValueNum3() == 5) {
            bean.setIsDownload(1);
        } else {
            bean.setIsDownload(2);
        }
        bean.setCollectNum(data.getValueNum6());
        bean.setIsCollect(data.getValueNum7());
        bean.setDocType(data.getValueNum8());

        bean.setReadNum(data.getValueNum10());
        // isNeedRefresh follows valueNum4 equal to 1, the same flag that shows the update button.
        bean.setIsNeedRefresh(data.getValueNum4() == 1);
        if (null != progressListener) {
            // The source position is sent before openDownloaded, so progressListener already has
            // it when the detail opens.
            progressListener.setSourceType(position);
        }
        actionListener.openDownloaded(bean);
    }


}
