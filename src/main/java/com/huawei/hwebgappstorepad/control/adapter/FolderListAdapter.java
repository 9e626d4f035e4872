/*
 * Lists folder names and shows a check icon next to each folder whose isChecked flag is set. A tap
 * on a row reports its position through OnFolderClickListener. Rows are recycled through a
 * FolderViewHolder kept in the view's tag, and a null folder list is shown as empty.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.entity.FolderBean;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {

    private Context context;
    private List<FolderBean> folders;
    private OnFolderClickListener folderClickListener;

    public FolderListAdapter(Context context, List<FolderBean> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // getItem would still fail on a null list, but the list asks for no rows while the count
        // is 0.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final FolderViewHolder holder;
        if (view == null) {
            holder = new FolderViewHolder();
            view = View.inflate(context,R.layout.m_folder_list_adapter_layout,null);
            holder.nameText = (TextView) view.findViewById(R.id.m_folder_list_name);
            holder.checkIcon = (ImageView) view.findViewById(R.id.m_folder_list_check_iv);
            holder.layout = (RelativeLayout) view.findViewById(R.id.m_folder_list_layout);
            view.setTag(holder);
        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        FolderBean folderBean = folders.get(position);

        holder.nameText.setText(folderBean.getFolderName());
        // Visibility is set in both branches because a recycled row keeps the state of the folder
        // it showed before.
        if(folderBean.isChecked()){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.checkIcon.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so a recycled row reports the position
        // it now shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(folderClickListener!=null){
                    folderClickListener.onFolderClick(position);
                }
                
            }
        });

        return view;
    }

    public void setOnFolderListClickListener(OnFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }
    private static class FolderViewHolder {
        private TextView nameText;
        private ImageView checkIcon;
        private RelativeLayout layout;
    }
    
    /**
     * index is the adapter position of the tapped row, which is also its index in folders.
     */
    public interface OnFolderClickListener{
        void onFolderClick(int index);
    }
}
