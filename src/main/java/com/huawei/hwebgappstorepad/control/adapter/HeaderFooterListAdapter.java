/*
 * Wraps a ListAdapter so header ViewStates come before its rows and footer ViewStates after them,
 * in one position space. Each position method uses the same mapping: positions below the header
 * count read a header, then the header count is subtracted and the wrapped adapter answers if the
 * result is inside its count, else the remainder indexes the footers. For header and footer rows a
 * ViewState supplies the view through getView, the item through getTag and the enabled flag
 * through isSelected. Observers and filtering go only to the wrapped adapter.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.huawei.hwebgappstorepad.view.ViewState;

import java.util.ArrayList;

public class HeaderFooterListAdapter implements Filterable, WrapperListAdapter {
    /**
     * Shared by every instance given a null header or footer list, so it must stay empty and never
     * be added to.
     */
    private static final ArrayList<ViewState> EMPTY_LIST = new ArrayList<>(15);
    private ArrayList<ViewState> footers;
    private ArrayList<ViewState> headers;
    /**
     * Checked once here, so getFilter can cast without testing the type again.
     */
    private final boolean isFilterable;
    private final ListAdapter wrappedAdapter;
    /**
     * Worked out once in the constructor, so later changes to the header or footer lists or their
     * flags do not update it.
     */
    private boolean allItemsEnabled;

    public HeaderFooterListAdapter(ArrayList<ViewState> headerViewStates, ArrayList<ViewState> footerViewStates, ListAdapter adapter) {
        this.wrappedAdapter = adapter;
        this.isFilterable = adapter instanceof Filterable;
        if (headerViewStates == null) {
            this.headers = EMPTY_LIST;
        } else {
            this.headers = headerViewStates;
        }
        if (footerViewStates == null) {
            this.footers = EMPTY_LIST;
        } else {
            this.footers = footerViewStates;
        }
        // For example, headers with flags true and false make this false; null or empty lists
        // count as all enabled.
        this.allItemsEnabled = areItemsEnabled(this.headers) &&
                areItemsEnabled(this.footers);
    }

    public int getHeaderCount() {
        return this.headers.size();
    }

    public int getFooterCount() {
        return this.footers.size();
    }

    @Override
    public boolean isEmpty() {
        // Header and footer rows are not counted, so a list with only headers still reports empty.
        return (this.wrappedAdapter == null) || (this.wrappedAdapter.isEmpty());
    }

    /**
     * Returns false on the first ViewState whose isSelected is false; a null or empty list gives
     * true.
     */
    private boolean areItemsEnabled(ArrayList<ViewState> views) {
        if (views != null) {
            int count = views.size();
            for (int i = 0; i < count; i++) {
                if (!views.get(i).isSelected()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        if (null != this.wrappedAdapter) {
            // Total rows are headers, then wrapped rows, then footers; with no wrapped adapter
            // only headers and footers count.
            return getFooterCount() + getHeaderCount() + this.wrappedAdapter.getCount();
        }
        return getFooterCount() + getHeaderCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With no wrapped adapter this gives true whatever the header and footer flags are.
        return (this.wrappedAdapter == null) || (this.allItemsEnabled && this.wrappedAdapter.areAllItemsEnabled());
    }

    @Override
    public boolean isEnabled(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return this.headers.get(position).isSelected();
        }

        // Worked example with 2 headers, 3 wrapped rows and 1 footer: position 5 gives an adjusted
        // position of 3, which is not below 3, so footer index 3 - 3 = 0 is used.
        int adjPosition = position - headerCount;
        int adapterCount = 0;
        if (this.wrappedAdapter != null) {
            adapterCount = this.wrappedAdapter.getCount();
            if (adjPosition < adapterCount) {
                return this.wrappedAdapter.isEnabled(adjPosition);
            }

        }

        // Positions at or past getCount run off the end of the footers list here and throw.
        return this.footers.get(adjPosition - adapterCount).isSelected();
    }

    @Override
    public Object getItem(int position) {
        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return this.headers.get(position).getTag();
        }

        // Same header, wrapped, footer mapping as isEnabled; header and footer items are their
        // ViewState tags.
        int adjPosition = position - headerCount;
        int adapterCount = 0;
        if (this.wrappedAdapter != null) {
            adapterCount = this.wrappedAdapter.getCount();
            if (adjPosition < adapterCount) {
                return this.wrappedAdapter.getItem(adjPosition);
            }

        }

        return this.footers.get(adjPosition - adapterCount).getTag();
    }

    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderCount();
        // Header and footer rows, and every row when nothing is wrapped, get an id of -1.
        if ((this.wrappedAdapter != null) && (position >= headerCount)) {
            int adjPosition = position - headerCount;
            if (adjPosition < this.wrappedAdapter.getCount()) {
                return this.wrappedAdapter.getItemId(adjPosition);
            }
        }

        return -1L;
    }

    @Override
    public boolean hasStableIds() {
        return this.wrappedAdapter != null ? this.wrappedAdapter.hasStableIds() : false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int headSize = getHeaderCount();
        if (position < headSize) {
            // Header and footer views are returned as they are; convertView is ignored for them.
            return this.headers.get(position).getView();
        }

        int adjPosition = position - headSize;
        int adapterCount = 0;
        if (this.wrappedAdapter != null) {
            adapterCount = this.wrappedAdapter.getCount();
            if (adjPosition < adapterCount) {
                // Only wrapped rows receive convertView and parent, so recycling stays within the
                // wrapped adapter's own views.
                return this.wrappedAdapter.getView(adjPosition, convertView, parent);
            }

        }

        return this.footers.get(adjPosition - adapterCount).getView();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderCount();
        // Header and footer rows return -2, the AdapterView type for header or footer views, which
        // ListView does not recycle.
        if ((this.wrappedAdapter != null) && (position >= headerCount)) {
            int adjPosition = position - headerCount;
            if (adjPosition < this.wrappedAdapter.getCount()) {
                return this.wrappedAdapter.getItemViewType(adjPosition);
            }
        }

        return -2;
    }

    @Override
    public int getViewTypeCount() {
        // Headers and footers need no extra type because -2 is outside the counted types.
        return this.wrappedAdapter != null ? this.wrappedAdapter.getViewTypeCount() : 1;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // With no wrapped adapter, observers are never registered and no change is reported.
        if (this.wrappedAdapter != null) {
            this.wrappedAdapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (this.wrappedAdapter != null) {
            this.wrappedAdapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public Filter getFilter() {
        // Gives null when the wrapped adapter is not Filterable.
        return this.isFilterable ? ((Filterable) this.wrappedAdapter).getFilter() : null;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return this.wrappedAdapter;
    }
}
