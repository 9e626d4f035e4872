/*
 * Holds the icon and title views of one main-menu item cell. The constructor looks them up once,
 * so MainMenuAdapter binds each cell without searching its layout again.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

/**
 * 主界面菜单item
 */
public class MainMenuItemHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView title;

    public MainMenuItemHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.main_menu_item_img);
        title = (TextView) itemView.findViewById(R.id.main_menu_item_txt);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

}
