package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.huawei.hwebgappstorepad.control.adapter.HeaderFooterListAdapter;

import java.util.ArrayList;

/**
 * 描述 该类为了实现加载header和footer.
 */
public class XParentGridView extends GridView
{
    
    private ArrayList<ViewState> headerInfos = new ArrayList<ViewState>(15);
    
    private ArrayList<ViewState> footerInfos = new ArrayList<ViewState>(15);
    
    /**
     * parentAdapter 用于存储如果gridView存在有header或者footer视图时，进行ListAdapter的重新构造，否则 parentListAdapter仍然指向
     * LIstAdapter.
     */
    private ListAdapter parentAdapter;
    
    /**
     * Instantiates a new x parent grid view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public XParentGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
    }
    
    /**
     * Instantiates a new x parent grid view.
     *
     * @param context the context
     */
    public XParentGridView(Context context)
    {
        super(context);
    }
    
    /** 构造函数. */
    public XParentGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * 添加header.
     * 
     * @param view
     *            the view
     * @param data
     *            the data
     * @param isSelectable
     *            the is selectable
     */
    public void addHeader(View view, Object data, boolean isSelectable)
    {
        // Headers must be added before setAdapter. Afterwards they are only accepted when
        // parentAdapter is a HeaderViewListAdapter. Footers have no such check.
        if (parentAdapter != null && !(parentAdapter instanceof HeaderViewListAdapter))
        {
            throw new IllegalStateException(
                    "Cannot add header view to list -- setAdapter has already been called.");
        }
        // isSelectable is stored through setSelected; data is kept as the tag.
        ViewState itemInfo = new ViewState();
        itemInfo.setView(view);
        itemInfo.setTag(data);
        itemInfo.setSelected(isSelectable);
        headerInfos.add(itemInfo);
    }
    
    public void clearFooters(){
        
        if(footerInfos!=null)
        {
            footerInfos.clear();
        }
    }
    
    /**
     * 添加header.
     * 
     * @param view
     *            the view
     */
    public void addHeader(View view)
    {
        addHeader(view, null, true);
    }
    
    /**
     * 添加footer.
     * 
     * @param view
     *            the view
     * @param data
     *            the data
     * @param isSelectable
     *            the is selectable
     */
    public void addFooter(View view, Object data, boolean isSelectable)
    {
        ViewState itemInfo = new ViewState();
        itemInfo.setView(view);
        itemInfo.setTag(data);
        itemInfo.setSelected(isSelectable);
        footerInfos.add(itemInfo);
        if (parentAdapter != null && !(parentAdapter instanceof HeaderFooterListAdapter))
        {
            setAdapter(parentAdapter);
        }
    }
    
    /**
     * 添加footer.
     * 
     * @param view
     *            the view
     */
    public void addFooter(View view)
    {
        addFooter(view, null, true);
    }
    
    /** 重写setAdapter方法. */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // The adapter is wrapped only when at least one header or footer is registered; otherwise
        // the caller's adapter is passed on unchanged.
        if (headerInfos.size() > 0 || footerInfos.size() > 0)
        {
            parentAdapter = new HeaderFooterListAdapter(headerInfos, footerInfos, adapter);
        }
        else
        {
            parentAdapter = adapter;
        }
        super.setAdapter(parentAdapter);
    }
    
    /**
     * Gets the parent adapter.
     *
     * @return the parent adapter
     */
    public ListAdapter getParentAdapter()
    {
        // May be the wrapping HeaderFooterListAdapter rather than the adapter given to setAdapter,
        // and is null before the first setAdapter.
        return this.parentAdapter;
    }
    
}
