/*
 * Holds the views of one query group row, found once by id in the constructor: a delivery row
 * (root, icon, title), a query header (root, icon, expand switch, title) and a container that
 * receives the group's child rows. Binding code reaches these views only through the getters.
 */
package com.huawei.hwebgappstorepad.control.core.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class QueryViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout deliveryRoot;
    private ImageView deliveryIcon;
    private TextView deliveryTitle;

    private RelativeLayout queryRoot;
    private ImageView queryIcon;
    private ImageView querySwitch;
    private TextView queryTitle;
    /**
     * Child rows are added to this container at bind time, and its tag records which group they
     * belong to.
     */
    private LinearLayout queryItemsContainer;

    /**
     * The casts assume the layout declares each id with the matching view class; a wrong class
     * throws ClassCastException, and a missing id leaves that field null.
     */
    public QueryViewHolder(View itemView) {
        super(itemView);
        deliveryRoot = (RelativeLayout) itemView.findViewById(R.id.delivery_root);
        deliveryIcon = (ImageView) itemView.findViewById(R.id.delivery_item_iv);
        deliveryTitle = (TextView) itemView.findViewById(R.id.delivery_item_tv);
        queryRoot = (RelativeLayout) itemView.findViewById(R.id.query_root);
        queryIcon = (ImageView) itemView.findViewById(R.id.query_item_iv);
        querySwitch = (ImageView) itemView.findViewById(R.id.query_switch_iv);
        queryTitle = (TextView) itemView.findViewById(R.id.query_item_tv);
        queryItemsContainer = (LinearLayout) itemView.findViewById(R.id.query_item_root);
    }

    public RelativeLayout getDeliveryRoot() {
        return deliveryRoot;
    }

    public ImageView getDeliveryIcon() {
        return deliveryIcon;
    }

    public TextView getDeliveryTitle() {
        return deliveryTitle;
    }

    public RelativeLayout getQueryRoot() {
        return queryRoot;
    }

    public ImageView getQueryIcon() {
        return queryIcon;
    }

    public ImageView getQuerySwitch() {
        return querySwitch;
    }

    public TextView getQueryTitle() {
        return queryTitle;
    }

    public LinearLayout getQueryItemsContainer() {
        return queryItemsContainer;
    }
}
