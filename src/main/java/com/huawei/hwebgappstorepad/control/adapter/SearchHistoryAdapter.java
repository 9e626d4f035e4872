/*
 * Adapter for a list of past search terms, each row showing getValueSTR1 of a CommonData item with
 * a delete icon. Tapping the icon deletes the matching stored records through CommonDataDao,
 * removes the item from the list and redraws.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstorepad.R;

import java.util.List;

/**
 * 搜索历史
 *
 */
public class SearchHistoryAdapter extends BaseAdapter
{
    // 历史搜索数据
    private List<CommonData> items = null;
    // 上下文
    private Context context = null;
    // 历史搜索dao接口
    private CommonDataDao dao = null;
    
    public SearchHistoryAdapter(Context context, List<CommonData> items, CommonDataDao dao)
    {
        // The list is kept by reference, not copied, so the deletions made here also change the
        // caller's list.
        this.items = items;
        this.context = context;
        this.dao = dao;
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The text and delete views are looked up once per inflated row and kept in a
        // TextImagePair tag.
        TextImagePair pair = null;
        if (null == convertView)
        {
            // 布局
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.search_history_item_layout, parent, false);
            // 控件
            ImageView imageView = (ImageView)convertView.findViewById(R.id.search_history_delete_iv);
            TextView textView = (TextView)convertView.findViewById(R.id.search_history_title);
            // 缓存
            pair = new TextImagePair(textView, imageView);
            convertView.setTag(pair);
        }
        else
        {
            pair = (TextImagePair)convertView.getTag();
        }
        TextView v = pair.getTextView();
        v.setText(items.get(position).getValueSTR1());
        final ImageView imageView = pair.getImageView();
        // The listener captures this bind's position. notifyDataSetChanged rebinds the rows after
        // a delete, so later rows get listeners with their new positions.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 删除记录
                dao.deleteAllByFileName(1, items.get(position).getValueSTR1());
                // The database delete runs first because it reads the item's text, which is gone
                // once the item is removed.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
