/*
 * A ListView with a tap-to-load-more footer. Tapping the footer starts one load: it sets the
 * loading flag, switches the footer to its loading state and calls the OnLoadMoreListener. Further
 * taps are ignored until stopLoadMore or setPullLoadEnable(true) clears the flag.
 * setPullLoadEnable either hides the footer and drops its click handler, or shows it and attaches
 * a new one.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.hwebgappstore.view.XListViewFooter;

public class SlideListView extends ListView {

    private XListViewFooter footer;
    private boolean loading;
    private boolean pullLoadEnabled;
    private OnLoadMoreListener loadListener;
    /**
     * Keeps the footer from being added again when setAdapter is called more than once.
     */
    private boolean footerAdded = false;

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public SlideListView(Context context) {
        super(context);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footer = new XListViewFooter(context);

        // The footer can be tapped from construction on, before setPullLoadEnable is ever called.
        footer.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {        
                this_startLoadMore();
            }

        });
    }

    private void this_startLoadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // 2: loading state of the footer
        footer.setState(2);
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only the first call adds the footer, and that call needs a non-null adapter because
        // getCount is read. An empty first adapter starts with the footer hidden.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
            if (adapter.getCount() == 0)
                footer.hide();
        }
        super.setAdapter(adapter);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setPullLoadEnable(boolean enable) { 
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.setVisibility(View.GONE);
            footer.setOnClickListener(null);
        } else {
            // Enabling also clears a running load, so the next tap can start another.
            loading = false;
            footer.setVisibility(View.VISIBLE);
            footer.setState(0);

            footer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    this_startLoadMore();
                }
            });
        }
    }
   
    public void stopLoadMore() {
        // Does nothing when no load is running.
        if (loading == true) {
            loading = false;
            footer.setState(0);
        }
    }

    public void setXListViewListener(OnLoadMoreListener l) {
        loadListener = l;
    }
 
    public interface OnLoadMoreListener {

        public void onLoadMore();

    }

}
