/*
 * Vertical list of partner types, inflated from a layout that holds one RecyclerView. Building the
 * view sets up a vertical LinearLayoutManager, so callers only need to supply an adapter through
 * setAdapter. The stored adapter and the RecyclerView itself are exposed so outside code can
 * update the list.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hwebgappstorepad.R;

public class PartnerTypeView extends LinearLayout {
    private Context context;
    private View contentView;
    private RecyclerView.Adapter listAdapter;
    private RecyclerView countryList;
    public PartnerTypeView(Context context) {
        this(context, null);
    }

    public PartnerTypeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartnerTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains to this one, passing null attributes and zero style values.
     * The four-argument LinearLayout constructor it calls exists on API 21 and above.
     */
    public PartnerTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // contentView refers to this view itself.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_search_dealer_english_country, this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        countryList = (RecyclerView)contentView.findViewById(R.id.rv_country);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        countryList.setLayoutManager(manager);
    }

    /**
     * A null adapter is still stored in the field but is not applied to the list, so the
     * RecyclerView keeps whatever adapter it had.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        listAdapter = adapter;
        if(countryList != null && adapter != null) {
            countryList.setAdapter(adapter);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return listAdapter;
    }

    public RecyclerView getRecyclerView() {
        return countryList;
    }
}
