/*
 * Holds the views of one e-catalog download list row so the adapter can bind data without
 * repeating lookups. The constructor picks view ids by row type. Types 1 and 2 share most ids. Any
 * other value uses a layout with list share and read icons, download and read counts, and a
 * five-star row. A field that is not looked up for a type stays null, and findViewById also yields
 * null when the inflated layout lacks an id. Callers must therefore know the row type before using
 * a getter. The holder only stores views; it keeps no data and sets no listeners.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class EcatalogDownloadViewHolder extends RecyclerView.ViewHolder {
    private ImageView photo;
    private TextView name;
    private TextView fileType;
    private ImageView refreshIcon;
    /**
     * Looked up from ecatalog_download_xing in every type, and separate from the five list stars
     * below, which only the fallback type binds.
     */
    private ImageView xing;
    /**
     * In the fallback type this is the same view as listShareIcon, since both come from
     * download_info_adapter_share_iv.
     */
    private ImageView shareIcon;
    /**
     * Each type takes this from a different id. Type 1 uses the item preview image, type 2 uses
     * ecatalog_download_read_iv, and the fallback uses the same view as readIcon.
     */
    private ImageView previewIcon;
    private TextView openText;
    private FrameLayout downloadFrame;
    private ProgressBar downloadBar;
    private TextView downloadBarText;
    /**
     * Stays null for type 1, which looks up neither publish time nor catalogue.
     */
    private TextView publishTime;
    private TextView catalogue;
    private ImageView checkIcon;
    private LinearLayout checkLayout;
    private RelativeLayout textLayout;

    public RelativeLayout getTextLayout() {
        return textLayout;
    }

    /**
     * Only the fallback type sets this and readIcon; both stay null for types 1 and 2.
     */
    private ImageView listShareIcon;
    private ImageView readIcon;
    /**
     * Divider views. Type 2 sets refreshLine and readLine, the fallback sets refreshLvReadLine and
     * readLine from other ids, and type 1 sets none of them.
     */
    private View refreshLvReadLine;
    private View refreshLine;

    private View readLine;
    /**
     * Fallback-only text fields bound from download_publish_tv, download_catalog_tv,
     * download_num_tv and read_num_tv; they stay null for types 1 and 2.
     */
    private TextView publishText;
    private TextView catalogText;
    private TextView downloadNum;
    private TextView readNum;
    /**
     * Five star images bound only by the fallback type, from download_list_xing_iv_1 through
     * download_list_xing_iv_5.
     */
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    // Each item type uses its own layout, so each looks up its own set of views
    public EcatalogDownloadViewHolder(View rootView, int type) {
        super(rootView);
        // Type 1 binds the shared row views plus the item preview image; it looks up no publish
        // time, catalogue or divider views.
        if (type == 1) {
            this.photo = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_item_photo_iv);
            this.textLayout = (RelativeLayout) rootView
                    .findViewById(R.id.rl_item_text);
            this.name = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_item_name_tv);
            this.fileType = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_item_file_type_tv);
            this.refreshIcon = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_refresh);
            this.xing = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_xing);
            this.shareIcon = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_share);
            this.openText = (TextView) rootView
                    .findViewById(R.id.ecatalog_open_tex);
            this.downloadFrame = (FrameLayout) rootView
                    .findViewById(R.id.ecatalog_download_fr);
            this.downloadBar = (ProgressBar) rootView
                    .findViewById(R.id.ecatalog_download_bar);
            this.downloadBarText = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_bar_txt);
            this.checkIcon = (ImageView) rootView
                    .findViewById(R.id.im_item_check);
            this.checkLayout = (LinearLayout) rootView
                    .findViewById(R.id.ll_im_item_check);
            this.previewIcon = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_item_preview_iv);
        } else if (type == 2) {
            this.photo = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_item_photo_iv);
            this.textLayout = (RelativeLayout) rootView
                    .findViewById(R.id.rl_item_text);
            this.name = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_item_name_tv);
            this.fileType = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_item_file_type_tv);
            this.refreshIcon = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_refresh);
            this.xing = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_xing);
            this.shareIcon = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_share);
            this.openText = (TextView) rootView
                    .findViewById(R.id.ecatalog_open_tex);
            this.downloadFrame = (FrameLayout) rootView
                    .findViewById(R.id.ecatalog_download_fr);
            this.downloadBar = (ProgressBar) rootView
                    .findViewById(R.id.ecatalog_download_bar);
            this.downloadBarText = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_bar_txt);
            this.publishTime = (TextView) rootView
                    .findViewById(R.id.tv_publish_time);
            this.catalogue = (TextView) rootView
                    .findViewById(R.id.tv_catalogue);
            this.checkIcon = (ImageView) rootView
                    .findViewById(R.id.im_item_check);
            this.checkLayout = (LinearLayout) rootView
                    .findViewById(R.id.ll_im_item_check);
            this.previewIcon = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_read_iv);
            this.refreshLine = rootView.findViewById(R.id.ecatalog_refresh_line);
            this.readLine = rootView.findViewById(R.id.ecatalog_read_line);
        } else {
            this.photo = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_item_photo_iv);
            this.textLayout = (RelativeLayout) rootView
                    .findViewById(R.id.rl_item_text);
            this.name = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_item_name_tv);
            this.fileType = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_item_file_type_tv);
            this.refreshIcon = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_refresh);
            this.xing = (ImageView) rootView
                    .findViewById(R.id.ecatalog_download_xing);
            // Uses the same id as listShareIcon below, so both fields hold one view, and a change
            // made through either getter affects the same icon.
            this.shareIcon = (ImageView) rootView
                    .findViewById(R.id.download_info_adapter_share_iv);
            this.openText = (TextView) rootView
                    .findViewById(R.id.ecatalog_open_tex);
            this.downloadFrame = (FrameLayout) rootView
                    .findViewById(R.id.ecatalog_download_fr);
            this.downloadBar = (ProgressBar) rootView
                    .findViewById(R.id.ecatalog_download_bar);
            this.downloadBarText = (TextView) rootView
                    .findViewById(R.id.ecatalog_download_bar_txt);
            this.publishTime = (TextView) rootView
                    .findViewById(R.id.tv_publish_time);
            this.catalogue = (TextView) rootView
                    .findViewById(R.id.tv_catalogue);
            this.checkIcon = (ImageView) rootView
                    .findViewById(R.id.im_item_check);
            this.checkLayout = (LinearLayout) rootView
                    .findViewById(R.id.ll_im_item_check);
            this.listShareIcon = (ImageView) rootView
                    .findViewById(R.id.download_info_adapter_share_iv);
            this.readIcon = (ImageView) rootView
                    .findViewById(R.id.download_info_adapter_read_iv);
            // Uses the same id as readIcon just above, so getPreviewIcon and getReadIcon return
            // one view for this type.
            this.previewIcon = (ImageView) rootView
                    .findViewById(R.id.download_info_adapter_read_iv);
            // Here readLine comes from download_lv_read_line, whereas type 2 takes it from
            // ecatalog_read_line, so getReadLine returns a different divider per layout.
            this.readLine = rootView.findViewById(R.id.download_lv_read_line);
            this.refreshLvReadLine = rootView
                    .findViewById(R.id.refresh_lv_read_line);
            this.publishText = (TextView) rootView
                    .findViewById(R.id.download_publish_tv);
            this.catalogText = (TextView) rootView
                    .findViewById(R.id.download_catalog_tv);
            this.downloadNum = (TextView) rootView
                    .findViewById(R.id.download_num_tv);
            this.readNum = (TextView) rootView
                    .findViewById(R.id.read_num_tv);
            this.star1 = (ImageView) rootView
                    .findViewById(R.id.download_list_xing_iv_1);
            this.star2 = (ImageView) rootView
                    .findViewById(R.id.download_list_xing_iv_2);
            this.star3 = (ImageView) rootView
                    .findViewById(R.id.download_list_xing_iv_3);
            this.star4 = (ImageView) rootView
                    .findViewById(R.id.download_list_xing_iv_4);
            this.star5 = (ImageView) rootView
                    .findViewById(R.id.download_list_xing_iv_5);
        }
    }

    /**
     * This and the other star getters return null unless the holder was built with a type other
     * than 1 or 2.
     */
    public ImageView getStar1() {
        return star1;
    }

    public ImageView getStar2() {
        return star2;
    }

    public ImageView getStar3() {
        return star3;
    }

    public ImageView getStar4() {
        return star4;
    }

    public ImageView getStar5() {
        return star5;
    }

    /**
     * Set only by the fallback type; null for types 1 and 2.
     */
    public View getRefreshLvReadLine() {
        return refreshLvReadLine;
    }

    /**
     * Set only by type 2; null for type 1 and the fallback.
     */
    public View getRefreshLine() {
        return refreshLine;
    }

    /**
     * Null for type 1, which looks up no divider lines.
     */
    public View getReadLine() {
        return readLine;
    }

    public ImageView getPreviewIcon() {
        return previewIcon;
    }

    /**
     * Null for types 1 and 2; for the fallback it is the same view getShareIcon returns.
     */
    public ImageView getListShareIcon() {
        return listShareIcon;
    }

    public ImageView getReadIcon() {
        return readIcon;
    }

    public ImageView getPhoto() {
        return photo;
    }

    public TextView getName() {
        return name;
    }

    public ImageView getRefreshIcon() {
        return refreshIcon;
    }

    public ImageView getXing() {
        return xing;
    }

    public ImageView getShareIcon() {
        return shareIcon;
    }

    public TextView getOpenText() {
        return openText;
    }

    public FrameLayout getDownloadFrame() {
        return downloadFrame;
    }

    public ProgressBar getDownloadBar() {
        return downloadBar;
    }

    public TextView getDownloadBarText() {
        return downloadBarText;
    }

    /**
     * This getter and getCatalogue return null for type 1 holders.
     */
    public TextView getPublishTime() {
        return publishTime;
    }

    public TextView getCatalogue() {
        return catalogue;
    }

    public ImageView getCheckIcon() {
        return checkIcon;
    }

    public LinearLayout getCheckLayout() {
        return checkLayout;
    }

    /**
     * This and the three getters after it return null for types 1 and 2.
     */
    public TextView getPublishText() {
        return publishText;
    }

    public TextView getCatalogText() {
        return catalogText;
    }

    public TextView getDownloadNum() {
        return downloadNum;
    }

    public TextView getReadNum() {
        return readNum;
    }
}
