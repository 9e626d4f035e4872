/*
 * Shows a list of DataInfo documents, each with a title, icon, update date, formatted comment and
 * praise counts, and an optional type label and check box. Edit mode reveals per-row check boxes;
 * toggling one flips the record's checked flag and reports to a BoolResultListener whether every
 * row is now checked. Row taps are forwarded to positionListener by position. setData and
 * findPosition replace or append data, and setData saves the first record as clicked through
 * DataInfoDao when one to ten records arrive. updateCommentCounts merges fresh counts by document
 * name, and the context must be a MainActivity for image loading.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.core.account.BoolResultListener;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 列表的adapter
 */
public class SettingInfoAdapter extends BaseListAdapter {
    /**
     * Selects per-row layout: -1 shows the type label before the title, and 19 or 20 hide the
     * update time.
     */
    private int listType;
    private List<DataInfo> dataList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, getView shows each row's check box. setEditMode redraws so that all visible rows
     * switch at once.
     */
    private boolean editMode = false;
    private BoolResultListener selectionListener;
    /**
     * Written by updateItem and setData; setData resets it to 0 only for lists of ten or fewer.
     */
    private int selectedPosition; //当前的item的position
    private CommonHelper countFormatter;
    
    public SettingInfoAdapter(Context context, PositionCallback positionListener,
            List<DataInfo> dataList, int listType) {
        super();
        this.listType = listType;
        this.context = context;
        this.positionListener = positionListener;
        inflater = LayoutInflater.from(context);
        // Copies the given records into the adapter's own list, so later changes here do not touch
        // the caller's list. The argument must not be null, since ArrayList.addAll rejects null.
        this.dataList = new ArrayList<DataInfo>(15); // 默认15个
        this.dataList.addAll(dataList);
        countFormatter = CommonHelper.getInstance(context.getApplicationContext());
    }
    
    public void setSelectionListener(BoolResultListener listener) {
        selectionListener = listener;
    }
    
    public void setListType(int listType) {
        this.listType = listType;
    }
    
    /**
     * Returns the internal list itself, so edits made through it change what the adapter shows,
     * though rows do not redraw until notifyDataSetChanged is called.
     */
    public List<DataInfo> getDataList() {
        return dataList;
    }
    
    @Override
    public int getCount() {
        return dataList.size();
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void addData(List<?> datas) {
        // Appends only a non-empty list; null or empty input changes nothing and triggers no
        // redraw.
        if (datas != null && dataList != null && datas.size() > 0) {
            dataList.addAll((List<DataInfo>) datas);
            notifyDataSetChanged();
        }
    }
    
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    
    @Override
    public void updateItem(int index, Object data) {
        // When index is below the size, replaces the record at index in place, keeping every other
        // position unchanged, and remembers index as the selected position. An index at or past
        // the size is ignored.
        if (dataList.size() > index) {
            dataList.remove(index);
            dataList.add(index, (DataInfo) data);
            this.selectedPosition = index;
            notifyDataSetChanged();
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void setData(List<?> datas) {
        if (datas != null && dataList != null) {
            dataList.clear();
            dataList.addAll((List<DataInfo>) datas);
            // For a list of one to ten records, the first is marked clicked and saved; for
            // example, five records mark record 0. With eleven or more, nothing is marked and
            // selectedPosition keeps its old value. An empty list only resets selectedPosition.
            if (datas.size() <= 10) {
                selectedPosition = 0;
                if(datas.size() == 0) {
                } else {
                    markClicked((DataInfo) datas.get(selectedPosition));
                }
            }
            notifyDataSetChanged();   
        } else {
            dataList.clear();
            notifyDataSetChanged();
        }
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
  
    @SuppressLint("InflateParams") // 这里不传入根节点.
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.setting_info_adapter_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.baseTypeDoc_list_title_tv);
            holder.icon = (ImageView) view.findViewById(R.id.baseTypeDoc_list_icon_igv);
            holder.time = (TextView) view.findViewById(R.id.baseTypeDoc_list_time_tv);
            holder.commentCount = (TextView) view.findViewById(R.id.baseTypeDoc_list_comment_tv);
            holder.praiseCount = (TextView) view.findViewById(R.id.baseTypeDoc_list_praise_tv);
            holder.layout = view.findViewById(R.id.baseTypeDoc_list_layout);
            holder.typeLabel = (TextView) view.findViewById(R.id.setting_info_type_tv);
            holder.checkBox = (ImageView) view.findViewById(R.id.setting_info_check_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final copy of the holder, so the check box listener can update this row's image.
        final ViewHolder clickHolder = holder;
       
        final DataInfo info = dataList.get(position);
        if (info != null) {
            // Check box visibility and image are reset on every bind because rows are recycled.
            holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setImageResource(info.isChecked() ? R.drawable.check_pressed
                    : R.drawable.check_normal);
            
            holder.typeLabel.setVisibility(-1 == listType ? View.VISIBLE : View.GONE);
            holder.typeLabel.setText("[" + getTypeLabel(info.getType()) + "] ");
            
            String docTitle = info.getDocTitle();
            String url = info.getImageUrl();
            int isClick = info.getIsClickFlag(); // 0代表未看，1代表已看
            Date newDate = info.getLastUpdateDate();
            // For example, listType 19 hides the date. Any other value shows the date formatted
            // with DateUtils.FORMAT_DATE, or empty text when the record has no date.
            if (19 == listType
                    || 20 == listType) {// 类型19和20不显示更新时间
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText(newDate != null ? DateUtils.FORMAT_DATE.format(newDate) : "");
            }
            if (docTitle != null) {
                holder.title.setText(docTitle);
            } else {
                holder.title.setText("");
            }
            // 根据是否已看设置标题颜色
            holder.title.setTextColor(isClick == 1 ? context.getResources().getColor(
                    R.color.more_tint_gray)
                    : context.getResources().getColor(R.color.top_gray));
            
            holder.commentCount.setText(countFormatter.formatCount(info.getCommentCount()));
            holder.praiseCount.setText(countFormatter.formatCount(info.getPraiseCount()));
            
            // The white background is reapplied on every bind.
            holder.layout.setBackgroundColor(Color.WHITE);
            
            loadImage(holder, url);
            // Listeners are re-created on each bind so they capture this row's position and
            // record.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (positionListener != null) {
                        positionListener.onPositionSelected(position);
                    }
                }
            });
            
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Toggles the record itself, so the state survives scrolling. The image is
                    // then updated directly on this row instead of redrawing the whole list.
                    info.setChecked(!info.isChecked());
                    if (selectionListener != null) {
                        selectionListener.onToggle(isAllChecked());
                    }
                    clickHolder.checkBox.setImageResource(info.isChecked() ? R.drawable.check_pressed
                            : R.drawable.check_normal);
                }
            });
        }
        
        return view;
    }
    
    /**
     * Returns false at the first unchecked record; reaching the end means every record is checked.
     * For example, three records with the second unchecked return false after two steps, while an
     * empty list returns true because 0 equals 0.
     */
    private boolean isAllChecked() {
        int totalCount = dataList.size();
        int selectCount = 0;
        int i = 0;
        while (i < totalCount) {
            if (dataList.get(i).isChecked()) {
                selectCount++;
            } else {
                return false;
            }
            i++;
        }
        return selectCount == totalCount;
    }
    
    /**
     * Maps pairs of type codes to one label string; for example, 3 and 7 share one label. Any code
     * not listed yields an empty string. Codes 2 and 6 fall into default after setting their
     * label, and default only breaks, so their label is kept.
     */
    private String getTypeLabel(int type) {
        String label = "";
        switch (type) {
            case 7:
            case 3:
                label = context.getResources().getString(R.string.common_nomarl_choose7);
                break;
            case 5:
            case 1:
                label = context.getResources().getString(R.string.setting_collect_product_tip);
                break;
            case 9:
            case 10:
                label = context.getResources().getString(R.string.common_nomarl_choose2);
                break;
            case 17:
            case 18:
                label = context.getResources().getString(R.string.common_nomarl_choose16);
                break;
            case 11:
            case 12:
                label = context.getResources().getString(R.string.common_nomarl_choose10);
                break;
            case 15:
            case 16:
                label = context.getResources().getString(R.string.common_nomarl_choose15);
                break;
            case 8:
            case 4:
                label = context.getResources().getString(R.string.common_nomarl_choose1);
                break;
            case 26:
            case 27:
                label = context.getResources().getString(R.string.setting_collect_industry_tip);
                break;
            case 19:
            case 20:
                label = context.getResources().getString(R.string.common_nomarl_choose19);
                break;
            case 104:
            case 105:
                label = context.getResources().getString(R.string.common_nomarl_choose6);
                break;
            case 2:
            case 6:
                label = context.getResources().getString(R.string.common_nomarl_choose4);
            default:
                break;
        }
        return label;
    }
    
    /**
     * Loads the icon only when the URL is neither empty nor the text null and auto icon download
     * is on in MainActivity's app settings; otherwise the default icon is shown. The icon view's
     * tag, converted to a string, is passed along with the URL, and a loader exception is only
     * logged.
     */
    private void loadImage(final ViewHolder viewHolder, String url) {
        if (!StringUtils2.isEmptyOrNullLiteral(url) && !"null".equals(url)) {
            if (((MainActivity) context).app.isAutoDownloadIcon()) {
                try {
                    AppInstallChecker.loadImage(context, viewHolder.icon, String.valueOf(viewHolder.icon
                            .getTag()), url, 1);
                } catch (Exception e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            } else {
                viewHolder.icon.setImageResource(R.drawable.lv_icon_default);
            }
        } else {
            viewHolder.icon.setImageResource(R.drawable.lv_icon_default);
        }
    }
    
    private static class ViewHolder {
        private TextView title;
        private ImageView icon;
        private TextView time;
        private TextView commentCount;
        private TextView praiseCount;
        private View layout;

        private TextView typeLabel; // 类型标记
        private ImageView checkBox; // 复选框
    }
    
    @Override
    public int findPosition(List<?> datas, int mode) {
        switch (mode) {
            case 1:
                setData(datas);
                break;
            case 2:
                addData(datas);
                break;
            default:
                break;
        }
        
        return datas == null ? 0 : getCount();
    }
    
    /**
     * For each count record, every row whose docName equals its valueSTR1 takes valueNum1 as its
     * comment count and valueNum2 as its praise count. For example, a record of a, 3, 5 sets 3
     * comments and 5 praises on each row named a. Rows without a match keep their counts, an empty
     * adapter returns before touching any counts, and the work grows with counts times rows.
     */
    public void updateCommentCounts(List<CommonData> counts) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        
        int countsSize = counts.size();
        int dataSize = dataList.size();
        
        for (int i = 0; i < countsSize; i++) {
            CommonData countInfo = counts.get(i);
            for (int j = 0; j < dataSize; j++) {
                if (countInfo.getValueSTR1().equals(dataList.get(j).getDocName())) {
                    dataList.get(j).setCommentCount(countInfo.getValueNum1());
                    dataList.get(j).setPraiseCount(countInfo.getValueNum2());
                }
            }
        }
        notifyDataSetChanged();
    }
    
    /**
     * 标记为已经点击
     * 
     */
    private void markClicked(DataInfo dataInfo) {
        // Sets the click flag in memory first and then writes it through DataInfoDao, so the title
        // is drawn gray on the next redraw.
        DataInfoDao dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(this.context));
        dataInfo.setIsClickFlag(1);
        dataInfoDao.setClickState(dataInfo);
    }

}
