/*
 * ViewHolder for an item cell in the catalog manager and download screens. View lookups happen
 * once in the constructor, and getters hand the views to the adapter. viewType 0 shows the
 * sub-item layout, 1 the main-module layout, and any other value the download-page layout.
 * loadCover picks the image source for a cell, preferring a locally saved video cover on the main
 * page. It then hands the image to the shared image loader or falls back to a default icon.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.FolderGridAdapter;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;
import java.util.List;

public class EcatalogItemHolder extends RecyclerView.ViewHolder {
    //子item图层
    private FrameLayout itemFrame;
    private RelativeLayout subLayout;
    private LinearLayout mainLayout;
    private ImageView itemImage;
    private TextView fileNameText;
    private GridView mainGrid;
    private TextView folderNameText;
    // 选中item子模块或者主模块的mark标识
    private View markView;

    // 下载页面item
    private LinearLayout downloadLayout;
    private ImageView downloadImage;
    private TextView downloadTitle;

    // item为主模块的时候，子模块的整体图层
    private FrameLayout mainFrameLayout;
    // item为主模块的时候，九宫格布局
    private GridView subGrid;

    public EcatalogItemHolder(View itemView, int viewType) {
        super(itemView);
        itemFrame = itemView.findViewById(R.id.bean_item_frame_layout);
        subLayout = itemView.findViewById(R.id.m_manager_sub_layout);
        mainLayout = itemView.findViewById(R.id.m_manager_main_layout);
        itemImage = itemView.findViewById(R.id.m_manager_adpter_item_iv);
        fileNameText = itemView.findViewById(R.id.m_manager_adapter_file_name);
        mainGrid = itemView.findViewById(R.id.m_manager_adapter_main_gridview);
        folderNameText = itemView.findViewById(R.id.m_manager_folder_name_tv);
        markView = itemView.findViewById(R.id.m_manager_main_item_mark_view);
        downloadLayout = itemView.findViewById(R.id.m_manager_download_layout);
        downloadImage = itemView.findViewById(R.id.m_download_item_iv);
        downloadTitle = itemView.findViewById(R.id.m_manager_download_title);
        mainFrameLayout = itemView.findViewById(R.id.m_manager_adapter_main_fl);
        // subGrid and mainGrid are looked up by the same id, so getSubGrid and getMainGrid return
        // the same GridView, the one setGridAdapter fills.
        subGrid = itemView.findViewById(R.id.m_manager_adapter_main_gridview);

        // Each branch makes exactly one of the three layouts visible and hides the other two with
        // GONE.
        if (viewType == 0) {
            subLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
        } else if (1 == viewType) {
            subLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
        } else {
            // 下载页面的对象
            subLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the folder holder's grid, this adapter is marked large. A new adapter replaces the
     * old one on every call.
     */
    public void setGridAdapter(Context context, List<EcatalogBean> folderBeanList) {
        FolderGridAdapter adapter = new FolderGridAdapter(context, folderBeanList);
        adapter.setLarge(true);
        mainGrid.setAdapter(adapter);
    }

    public void loadCover(Context context, EcatalogBean bean, ImageView imageView,boolean isMainPage) {
        String imgUrl = bean.getCoverUrl();
        if(isMainPage
            && AppInstallChecker.isVideoUrl(bean.getUrl())
            && 1 == bean.getIsDownload()){
            File coverFile = new File(ECatalogDownloadFragment.eCatalogDir + "/videoCover"
                    ,bean.getFileID() + ".png");
            if(coverFile.exists()){
                imgUrl = "file:///" + coverFile.getAbsolutePath();
            }
        }

        // The context must be a MainActivity, since its app field supplies the icon setting; any
        // other Context type throws ClassCastException here.
        SCTApplication appVar = ((MainActivity) context).app;
        // An empty or null-literal URL, or auto icon download turned off, shows the default icon.
        // Only otherwise does the loader run, and any exception it throws is logged and the image
        // view is left as it was.
        if (!StringUtils2.isEmptyOrNullLiteral(imgUrl)) {
            if (appVar.isAutoDownloadIcon() ) {
                try {
                    ImageLoaderFactory.getDefault().displayImage(appVar, imageView, imgUrl, 1, null);
                } catch (Exception e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            } else {
                imageView.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            imageView.setImageResource(R.drawable.lv_icon_default);
        }
    }

    public FrameLayout getMainFrameLayout() {
        return mainFrameLayout;
    }

    public GridView getSubGrid() {
        return subGrid;
    }

    public View getMarkView() {
        return markView;
    }

    public FrameLayout getItemFrame() {
        return itemFrame;
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public ImageView getItemImage() {
        return itemImage;
    }

    public TextView getFileNameText() {
        return fileNameText;
    }

    public GridView getMainGrid() {
        return mainGrid;
    }

    public TextView getFolderNameText() {
        return folderNameText;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }

    public TextView getDownloadTitle() {
        return downloadTitle;
    }
}
