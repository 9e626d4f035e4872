/*
 * ViewHolder for one cell of the collection folder grid. It looks up its child views once, at
 * construction, and exposes them through getters so an adapter can bind them without repeated
 * lookups. The viewType passed in decides which of two layouts shows: 0 shows the add-folder
 * entry, any other value the normal folder page. setGridAdapter fills the page's inner GridView
 * with a FolderGridAdapter over the given beans.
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
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.FolderGridAdapter;

import java.util.List;

public class EcatalogFolderHolder extends RecyclerView.ViewHolder {
    //显示添加收藏夹相关内容的布局
    private LinearLayout addFolderLayout;

    private LinearLayout normalLayout;

    private GridView pageGrid;

    private LinearLayout checkLayout;
    private ImageView checkImage;

    private RelativeLayout bottomLayout;

    private TextView folderNameText;
    private TextView folderCountText;

    private FrameLayout markLayout;

    private LinearLayout adapterLayout;

    private RelativeLayout adapterRelative;

    public EcatalogFolderHolder(View itemView, int viewType) {
        super(itemView);
        addFolderLayout = itemView.findViewById(R.id.p_add_folder_layout);
        normalLayout = itemView.findViewById(R.id.p_collect_page_normal);
        pageGrid = itemView.findViewById(R.id.p_collect_page_grid);
        checkLayout = itemView.findViewById(R.id.p_collect_item_check);
        checkImage = itemView.findViewById(R.id.p_collect_item_check_iv);
        bottomLayout = itemView.findViewById(R.id.p_collect_bottom_layout);
        folderNameText = itemView.findViewById(R.id.p_collect_folder_name_tv);
        folderCountText = itemView.findViewById(R.id.p_collect_folder_name_count);
        markLayout = itemView.findViewById(R.id.m_collect_mark_layout);
        adapterLayout = itemView.findViewById(R.id.m_collect_page_adapter_ll);
        adapterRelative = itemView.findViewById(R.id.m_collect_page_adapter_rl);
        // Any viewType other than 0, including negative values, takes the normal-layout branch.
        // GONE removes the hidden layout from measuring, so it takes no space in the cell.
        if(viewType  == 0){
            addFolderLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        } else {
            addFolderLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new FolderGridAdapter is created on each call and replaces the grid's previous adapter, so
     * binding a recycled holder again swaps the data rather than adding to it.
     */
    public void setGridAdapter(Context context,List<EcatalogBean> folderBeanList) {
        FolderGridAdapter adapter = new FolderGridAdapter(context,folderBeanList);
        pageGrid.setAdapter(adapter);
    }

    public LinearLayout getAdapterLayout() {
        return adapterLayout;
    }

    public RelativeLayout getAdapterRelative() {
        return adapterRelative;
    }

    public LinearLayout getAddFolderLayout() {
        return addFolderLayout;
    }

    public LinearLayout getCheckLayout() {
        return checkLayout;
    }

    public ImageView getCheckImage() {
        return checkImage;
    }

    public TextView getFolderNameText() {
        return folderNameText;
    }

    public TextView getFolderCountText() {
        return folderCountText;
    }
}
