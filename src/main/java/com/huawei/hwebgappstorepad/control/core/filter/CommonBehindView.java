/*
 * A GridView of FilterItem entries that measures to the full height of its content, so every row
 * is laid out instead of scrolled. setItems copies the list and installs a new CommonBehindAdapter
 * over that copy.
 */
package com.huawei.hwebgappstorepad.control.core.filter;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.huawei.hwebgappstorepad.model.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class CommonBehindView extends GridView {

    private Context context;

    private CommonBehindAdapter adapter;

    private List<FilterItem> items = new ArrayList<FilterItem>(15);

    public CommonBehindView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only a CommonBehindAdapter is accepted; any other adapter is handed to super.setAdapter
     * first and then rejected with IllegalStateException.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof CommonBehindAdapter) {
            this.adapter = (CommonBehindAdapter) adapter;
        }
        else {
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets GridView size itself to the height of all
        // its rows instead of the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setItems(List<FilterItem> items) {
        // Later changes to the caller's list are not seen until setItems runs again.
        this.items.clear();
        this.items.addAll(items);
        adapter = new CommonBehindAdapter(context, this.items);
        this.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
