/*
 * Turns a flat list of CommonUseModle menu entries into a grouped grid. buildItems marks each
 * entry as an item and inserts a line and a heading wherever modleType changes. It then adds blank
 * cells so the rows line up. getItemViewType and getSpanSize map each display entry's sizeType to
 * a holder kind and a column span. Item cells carry their entry and position as view tags, so the
 * shared onClick can open the module through MainActivity, and a long press starts a drag.
 */
package com.huawei.hwebgappstorepad.control.core.common.main;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.LogTools;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.history.holder.TitleHolder;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面菜单adapter
 */
public class MainMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private List<CommonUseModle> sourceItems;
    /**
     * Holds the source entries plus the inserted lines and headings. buildItems appends to this
     * list and to displayItems without clearing either, so a second call duplicates everything.
     */
    private List<CommonUseModle> expandedItems = new ArrayList<>(15);
    private List<CommonUseModle> displayItems = new ArrayList<>(15);
    /**
     * Heading texts indexed by modleType, so every modleType in the source must be a valid index.
     */
    private String[] typeNames;

    /**
     * The setter does not notify the adapter, so rows already shown keep their old colors until
     * they are rebound.
     */
    private boolean darkMode = false;

    /**
     * 主页面菜单adapter
     *
     * @param context      上下文
     * @param allModleList 数据集合
     */
    public MainMenuAdapter(Context context, List<CommonUseModle> allModleList) {
        this.context = context;
        sourceItems = allModleList;
        typeNames = context.getResources().getStringArray(R.array.common_all_modle_type_list);
        buildItems();
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    @Override
    public int getItemViewType(int position) {
        CommonUseModle item = displayItems.get(position);
        // sizeType 101 (item) becomes view type 1, and 102 (heading or blank) becomes 0. Anything
        // else, such as 103 for a line, becomes 2.
        return (item.getSizeType() == 101) ? 1 : ((item.getSizeType() == 102) ? 0 : 2);
    }

    /**
     * item占用空间
     *
     * @param position item下标
     * @return 占用的列数
     */
    public int getSpanSize(int position) {
        // A heading or blank takes 2 columns and an item takes 6, so one heading plus two items
        // fills 14, the span of a line.
        return (getItemViewType(position) == 2) ?
                14 : ((getItemViewType(position) == 0) ? 2 : 6);
    }

    /**
     * 创建需要展示的数据集合
     */
    public void buildItems() {
        CommonUseModle preItem;
        CommonUseModle nextItem;
        //源数据标记为普通项sizeType = 101，类型变化处插入分隔线(103)和标题(102)
        for (int i = 0; i < sourceItems.size(); i += 1) {
            preItem = sourceItems.get(i);
            // This overwrites sizeType on the caller's own objects.
            preItem.setSizeType(101);
            expandedItems.add(preItem);
            if (i + 1 < sourceItems.size()) {
                nextItem = sourceItems.get(i + 1);
                int preModleType = preItem.getModleType();
                int nextModleType = nextItem.getModleType();
                if (preModleType != nextModleType) {
                    //新建空的item
                    expandedItems.add(new CommonUseModle(103, ""));
                    // The heading names the type that begins after the change, and screenLevel
                    // records that type index.
                    CommonUseModle modle = new CommonUseModle(102, typeNames[nextModleType]);
                    modle.setScreenLevel(nextModleType);
                    expandedItems.add(modle);
                }
            }
        }
        //第一个display的item也是title；
        CommonUseModle first = new CommonUseModle(102, typeNames[0]);
        first.setScreenLevel(0);
        expandedItems.add(0, first);

        //遍历展开集合，生成展示集合
        int right = -1;
        for (int i = 0; i < expandedItems.size(); i += 1) {
            CommonUseModle item = expandedItems.get(i);
            int type = item.getSizeType();
            //sizeType == 103时为分隔线
            if (type == 103) {
                displayItems.add(item);
                right = -1;
            }

            if (type == 102) {
                displayItems.add(item);
                right = 0;
            }

            if (type == 101) {
                right += 1;
                int pre = -1;
                if (i + 1 < expandedItems.size()) {
                    pre = expandedItems.get(i + 1).getSizeType();
                }
                // An even-numbered item followed by another item gets a blank after it, so the
                // next row starts with a blank in the heading column. Five items give H, I1, I2,
                // B, I3, I4, B, I5. Two items give H, I1, I2, because a line or the end follows.
                if ((right % 2 == 0) && (pre == type)) {
                    displayItems.add(item);
                    //添加一个空的item，显示一个空的格子，使该title可单独占一行
                    CommonUseModle blankItem = new CommonUseModle(102, "");
                    blankItem.setScreenLevel(-1);
                    displayItems.add(blankItem);
                } else {
                    displayItems.add(item);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: 0 builds a heading holder, 1 a menu item holder and 2 a line
        // holder.
        return viewType == 0 ? new TitleHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_menu_title, parent, false)) :
                (viewType == 1 ? new MainMenuItemHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_menu_item, parent, false))
                        : new LineHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_menu_line, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonUseModle item = displayItems.get(holder.getLayoutPosition());
        String content = item.getTitle();
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).getNameView().setTextColor(darkMode?
                    Color.parseColor("#404040"):Color.parseColor("#ffffff"));
            ((TitleHolder) holder).getNameView().setText(content);
        } else if (holder instanceof MainMenuItemHolder) {
            holder.itemView.setBackgroundColor(darkMode?
                    Color.parseColor("#f2f2f2"):Color.parseColor("#ffffff"));
            // setBackgroundColor installs a color drawable whose alpha is then set: opaque in dark
            // mode, 35 of 255 otherwise.
            holder.itemView.getBackground().setAlpha(darkMode?255:35);
            ((MainMenuItemHolder) holder).getIcon().setImageResource(item.getCommonSmallDrawableId());
            LogTools.debug("标题======" + content);
            ((MainMenuItemHolder) holder).getTitle().setTextColor(darkMode?
                    Color.parseColor("#de000000"):Color.parseColor("#ffffff"));
            ((MainMenuItemHolder) holder).getTitle().setText(getResourceId(item.getTitleId(), "string"));
            // onClick reads these tags back. The position is an index into displayItems, so
            // headings, lines and blanks are counted too.
            holder.itemView.setTag(R.id.data, item);
            holder.itemView.setTag(R.id.pos, holder.getLayoutPosition());
            holder.itemView.setOnClickListener(this);
            holder.itemView.setOnLongClickListener(this);
        } else {
            ((LineHolder) holder).getLineView().setBackgroundColor(darkMode?
                    Color.parseColor("#a0000000"):Color.parseColor("#a0ffffff"));
            ((LineHolder) holder).getLineView().getBackground().setAlpha(darkMode?255:35);
        }
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    private int getResourceId(String identifier, String type) {
        // Looks the name up in the fixed package. getIdentifier returns 0 when the name is not
        // found, and a null name also gives 0.
        return identifier != null ?
                context.getResources().getIdentifier(identifier, type, "com.huawei.hwebgappstorepad") : 0;
    }

    @Override
    public boolean onLongClick(View view) {
        // The clip is empty; the cell view itself travels as the drag's local state. Returning
        // true consumes the press.
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        view.startDrag(data, shadowBuilder, view, 0);
        return true;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) context).applyTheme(true);
        int position = (int) view.getTag(R.id.pos);
        CommonUseModle commonUseModle = (CommonUseModle) view.getTag(R.id.data);
        ((MainActivity) context).setAllMenuVisible(false);
        ((MainActivity) context).openModule(commonUseModle, position);
    }

}
