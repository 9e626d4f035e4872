/*
 * Renders a two-level expandable catalog tree: each top-level item is one list row, and when
 * expanded that row also holds one inflated row per child, while an expanded child nests rows for
 * its own children in turn. Expand and checked state live on the CatalogItemDataCenter objects
 * themselves. Every click listener flips that state and calls notifyDataSetChanged, so getView
 * rebuilds the nested rows from scratch. Selection is single across the whole tree and is reported
 * to a CatalogItemCallback, while expand clicks go to an optional DownloadProgressListener. Child
 * icons come from a name-to-drawable map built from string resources.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.download.CatalogItemCallback;
import com.huawei.hwebgappstorepad.model.download.CatalogItemDataCenter;
import com.huawei.hwebgappstorepad.model.download.DownloadProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 二级菜单适配器
 *
 */
public class CatalogAdapter extends BaseAdapter {
    /**
     * 菜单列表
     */
    private List<CatalogItemDataCenter> items;

    /**
     * 当前上下文
     */
    private Context context;

    /**
     * 菜单数据
     */
    private CatalogItemCallback checkListener;

    /**
     * 下载进度监听器
     */
    private DownloadProgressListener catalogListener;

    /**
     * 子菜单凭借集合
     */
    private List<CatalogItemDataCenter> allChildren;

    /**
     * 扩展和收起点击事件
     */
    private  View.OnClickListener expandClickListener=new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pos tag is the top-level position set in getView, and the reported count is that
            // item's number of children, read before the expanded state flips.
            int childCount = (int) v.getTag(R.id.pos);
            if (catalogListener!=null) {
                catalogListener.onProgress(childCount, items.get(childCount).getChildren().size());
            }
            CatalogItemDataCenter catalogItemDataCenter = (CatalogItemDataCenter) v.getTag(R.id.data);
            // Collapsing a parent also folds every one of its children, so reopening it later
            // shows all second-level rows closed.
            if (catalogItemDataCenter.isExtended()) {
                for (CatalogItemDataCenter child : catalogItemDataCenter.getChildren()) {
                    child.setExtended(false);
                }
            }
            catalogItemDataCenter.setExtended(!catalogItemDataCenter.isExtended());
            // Only the state objects changed, so this call is what makes getView redraw the rows
            // with the new expanded layout.
            notifyDataSetChanged();
        }
    };

    /**
     * 子菜单展开和收起点击事件
     */
    private View.OnClickListener selectClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CatalogItemDataCenter catalogItemDataCenter = (CatalogItemDataCenter) v.getTag(R.id.data);
            // Here pos is the child's index among its siblings and childSize is its own child
            // count, both tagged in addChildViews; onComplete fires only when the child is about
            // to open, not when it closes.
            int childCount=(int) v.getTag(R.id.pos);
            int childSize=(int) v.getTag(R.id.childSize);
            if(catalogListener!=null&&!catalogItemDataCenter.isExtended()) {
                catalogListener.onComplete(childCount,childSize);
            }
            catalogItemDataCenter.setExtended(!catalogItemDataCenter.isExtended());
            notifyDataSetChanged();
        }
    };

    /**
     * 子菜单选中点击事件
     */
    private View.OnClickListener childClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CatalogItemDataCenter item = (CatalogItemDataCenter) v.getTag(R.id.data);
            // Unchecks the whole tree first so at most one item stays checked; the third callback
            // argument is false here, while the position-0 row in getView passes true.
            clearSelection(items);
            item.setChecked(true);
            if(null!=checkListener) {
                checkListener.onItemChanged(item,true,false);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Flattens the children of every top-level item into allChildren, which resolveIconResource
     * later searches to decide whether an item gets an icon; when ListUtils.isEmpty reports the
     * list empty, allChildren stays empty.
     */
    public CatalogAdapter(Context context, List<CatalogItemDataCenter> items, CatalogItemCallback checkListener)  {
        super();
        this.context = context;
        this.items = items;
        this.checkListener = checkListener;
        allChildren = new ArrayList<CatalogItemDataCenter>(15);
        if(!ListUtils.isEmpty(items)) {
            for(int i=0;i<items.size();i++) {
                allChildren.addAll(items.get(i).getChildren());
            }
        }
    }

    @Override
    public int getCount() {
        // One list row per top-level item; children are drawn inside their parent's row, not as
        // separate rows.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CatalogHolder holder = null;
        CatalogItemDataCenter item;
        // A new view gets its header views looked up once and cached in a CatalogHolder; a
        // recycled view reuses that holder.
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l0, parent, false);
            RelativeLayout rlCatalogHeader = (RelativeLayout) convertView.findViewById(R.id.rl_catalog_l0);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title_l0);
            ImageView ivDown = (ImageView) convertView.findViewById(R.id.iv_down_l0);
            holder = new CatalogHolder();
            holder.rowLayout = rlCatalogHeader;
            holder.titleView = tvTitle;
            holder.arrowView = ivDown;
            convertView.setTag(holder);
        } else {
            holder = (CatalogHolder) convertView.getTag();
        }

        item = items.get(position);
        holder.titleView.setText(item.getTypeName());
        if (item.isExtended()) {
            holder.arrowView.setImageResource(R.drawable.e_up);
            // A recycled view may still hold child rows from another position, so everything after
            // the header at index 0 is removed before children are added again.
            this.removeExtraViews((ViewGroup) convertView);
            if(item.getChildren()!=null) {
                this.addChildViews(item.getChildren(), ((ViewGroup) convertView), 1);
            }
        } else {
            holder.arrowView.setImageResource(R.drawable.e_down);
            this.removeExtraViews((ViewGroup) convertView);
        }
        // Only a position-0 row whose title matches the forum_all_selete string, ignoring case,
        // can show the checked color 0xffbc272d; every other top-level title stays 0xff535353 even
        // when checked.
        if(position == 0&&context.getResources().getString(R.string.forum_all_selete).equalsIgnoreCase(item.getTypeName())){
            if(item.isChecked()){
                holder.titleView.setTextColor(0xffbc272d);
            }else{
                holder.titleView.setTextColor(0xff535353);
            }
        } else {
            holder.titleView.setTextColor(0xff535353);
        }
        // The arrow is hidden on position 0 whether or not that row is the all row.
        holder.arrowView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if(position == 0&&context.getResources().getString(R.string.forum_all_selete).equalsIgnoreCase(item.getTypeName())){
            // Clicking the all row makes it the only checked item; a fresh listener is built on
            // each bind because it captures this row's item.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelection(items);
                    item.setChecked(true);
                    if(null!=checkListener) {
                        checkListener.onItemChanged(item,true,true);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // Other rows share expandClickListener, which reads the item and position back from
            // these tags; setting them on every bind keeps a recycled view from toggling a stale
            // item.
            holder.rowLayout.setTag(R.id.data, item);
            holder.rowLayout.setTag(R.id.pos, position);
            holder.rowLayout.setOnClickListener(expandClickListener);
        }

        return convertView;
    }

    /**
     * Keeps only the first child of viewGroup; for a group with exactly one child, removeViews(1,
     * 0) removes nothing.
     */
    private void removeExtraViews(ViewGroup viewGroup) {
        int size = viewGroup.getChildCount();
        viewGroup.removeViews(1, size - 1);
    }

    /**
     * Appends one row per item to viewGroup. With levels 1 each row gets an icon, an expand arrow
     * and a name, and recurses with levels 2 into its own layout when expanded; levels 2 rows hide
     * icon and arrow and are selectable as a whole. Any other levels value adds nothing.
     */
    private void addChildViews(List<CatalogItemDataCenter> items, ViewGroup viewGroup, int levels) {
        CatalogItemDataCenter item;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if(levels == 1) {
                View layout = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, viewGroup, false);
                ImageView ivIcon = (ImageView) layout.findViewById(R.id.iv_icon_l1);
                ImageView ivArrow = (ImageView) layout.findViewById(R.id.iv_arrow_l1);
                TextView tvName = (TextView) layout.findViewById(R.id.tv_name_l1);

                ivIcon.setImageResource(R.drawable.app_logo);
                // The arrow drawable reflects whether this child's own children are shown.
                ivArrow.setImageResource(item.isExtended() ? R.drawable.cpxq_arrow_down : R.drawable.arrow_right);

                tvName.setText(item.getTypeName());
                if(item.isChecked()) {
                    tvName.setTextColor(0xffbc272d);
                } else {
                    tvName.setTextColor(0xff535353);
                }
                if (item.isExtended() && item.getChildren() != null) {
                    addChildViews(item.getChildren(), (ViewGroup) layout, 2);
                } else {
                    removeExtraViews((ViewGroup) layout);
                }

                // Replaces the app_logo set above: a child found in allChildren gets its mapped or
                // default icon, any other item gets resource id 0.
                ivIcon.setImageResource(resolveIconResource(item));
                ivArrow.setTag(R.id.data, item);
                ivArrow.setTag(R.id.pos, i);
                // childCount is the number of siblings at this level, and childSize is this
                // child's number of children, 0 when it has none.
                ivArrow.setTag(R.id.childCount, items.size());
                ivArrow.setTag(R.id.childSize, items.get(i).getChildren() == null ? 0 : items.get(i).getChildren().size());
                ivArrow.setOnClickListener(selectClickListener);

                ivIcon.setTag(R.id.data, item);
                ivIcon.setOnClickListener(childClickListener);

                tvName.setTag(R.id.data, item);
                tvName.setOnClickListener(childClickListener);
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                viewGroup.addView(layout);
            } else if(levels == 2) {
                View layout = LayoutInflater.from(context).inflate(R.layout.data_center_catalog_l1, viewGroup, false);
                ImageView ivIcon = (ImageView) layout.findViewById(R.id.iv_icon_l1);
                View vDiv = layout.findViewById(R.id.v_div_l1);
                View imageLayout =layout.findViewById(R.id.data_center_ll_view);
                ImageView ivArrow = (ImageView) layout.findViewById(R.id.iv_arrow_l1);
                TextView tvName = (TextView) layout.findViewById(R.id.tv_name_l1);

                ivIcon.setVisibility(View.INVISIBLE);
                imageLayout.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.INVISIBLE);
                // The divider shows only below the last grandchild; with 3 grandchildren only i ==
                // 2 shows it.
                vDiv.setVisibility(i== size - 1 ? View.VISIBLE : View.GONE);
                tvName.setText(item.getTypeName());

                if(item.isChecked()) {
                    tvName.setTextColor(0xffbc272d);
                } else {
                    tvName.setTextColor(0xff535353);
                }

                layout.setTag(R.id.data,item);
                // The whole grandchild row selects its item through the shared childClickListener.
                layout.setOnClickListener(childClickListener);
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                viewGroup.addView(layout);
            }
        }
    }

    /**
     * Builds a new map on every call, keyed by localized string resources with drawable ids boxed
     * as Integer; its 36 entries exceed the initial capacity of 15, so the map resizes. If two
     * keys resolve to the same string, only the later put survives.
     */
    public Map <String , Object> buildImageMap(){
        Map <String , Object> map = new HashMap<String, Object>(15);
        map.put(context.getResources().getString(R.string.switch_img), R.drawable.switch_img);
        map.put(context.getResources().getString(R.string.router_img), R.drawable.router_img);
        map.put(context.getResources().getString(R.string.wifi_img), R.drawable.wifi_img);
        map.put(context.getResources().getString(R.string.security_img), R.drawable.security_img);
        map.put(context.getResources().getString(R.string.sdn_img), R.drawable.sdn_img);
        map.put(context.getResources().getString(R.string.accessnetwork_img), R.drawable.accessnetwork_img);
        map.put(context.getResources().getString(R.string.transport_img), R.drawable.transport_img);
        map.put(context.getResources().getString(R.string.server_img), R.drawable.server_img);
        map.put(context.getResources().getString(R.string.storage_img), R.drawable.storage_img);
        map.put(context.getResources().getString(R.string.cloudcomputing_img), R.drawable.cloud_computing_img);
        map.put(context.getResources().getString(R.string.cloudenterprise_img), R.drawable.cloud_enterprise_img);
        map.put(context.getResources().getString(R.string.video_surveillance_img), R.drawable.video_surveillance_img);
        map.put(context.getResources().getString(R.string.eltetwo_img), R.drawable.eltetwo_img);
        map.put(context.getResources().getString(R.string.elte_img), R.drawable.elte_img);
        map.put(context.getResources().getString(R.string.gsm_img), R.drawable.gsm_img);
        map.put(context.getResources().getString(R.string.datacenter_img), R.drawable.datacenter_img);
        map.put(context.getResources().getString(R.string.telecomenergy_img), R.drawable.telecomenergy_img);
        map.put(context.getResources().getString(R.string.manage_img), R.drawable.manage_img);
        map.put(context.getResources().getString(R.string.clouddata_img), R.drawable.cloud_data_img);
        map.put(context.getResources().getString(R.string.enterprise_network_img), R.drawable.enterprise_network_img);
        map.put(context.getResources().getString(R.string.enterprise_wireless_img), R.drawable.enterprise_wireless_img);
        map.put(context.getResources().getString(R.string.sdn_solutions_img), R.drawable.sdn_solutiongs_img);
        map.put(context.getResources().getString(R.string.smart_city_img), R.drawable.smart_city_img);
        map.put(context.getResources().getString(R.string.public_safety_img), R.drawable.public_safety_img);
        map.put(context.getResources().getString(R.string.government_img), R.drawable.government_img);
        map.put(context.getResources().getString(R.string.transportation_img), R.drawable.transportation_img);
        map.put(context.getResources().getString(R.string.smart_grid_img), R.drawable.smart_grid_img);
        map.put(context.getResources().getString(R.string.finance_img), R.drawable.finance_img);
        map.put(context.getResources().getString(R.string.media_entertainment_img), R.drawable.media_entertainment_img);
        map.put(context.getResources().getString(R.string.isp_img), R.drawable.isp_img);
        map.put(context.getResources().getString(R.string.education_img), R.drawable.education_img);
        map.put(context.getResources().getString(R.string.healthcare_img), R.drawable.healthcare_img);
        map.put(context.getResources().getString(R.string.oil_gas_img), R.drawable.oil_gas_img);
        map.put(context.getResources().getString(R.string.manufacturing_img), R.drawable.manufacturing_img);
        map.put(context.getResources().getString(R.string.retail_img), R.drawable.retail_img);
        map.put(context.getResources().getString(R.string.hospitality_img), R.drawable.hospitality_img);
        return map;
    }

    /**
     * 获取该类型对应的图标
     *
     * @param item
     * @return 如果有对应的图标,返回图标资源id,
     * 否则返回默认图标
     */
    private int getIconResource(CatalogItemDataCenter item) {
        // Default drawable returned when no map key matches the type name.
        int result = R.drawable.list_moren_btn_36;
        // The whole map is rebuilt for each lookup, and keys are compared to the type name
        // ignoring case.
        Set<Map.Entry<String, Object>> entrys = buildImageMap().entrySet();
        for(Map.Entry<String, Object> entry : entrys) {
            if(entry.getKey().equalsIgnoreCase(item.getTypeName())) {
                // Under a parent named by the solutions string, three specific names get
                // alternative drawables instead of the mapped one; all other names keep the map
                // value.
                if(item.getParent() != null &&
                        item.getParent().getTypeName().equals(context.getString(R.string.solutions))) {
                    if("安全".equals(item.getTypeName())) {
                        result = R.drawable.safe_img;
                    } else if(item.getTypeName().equals(context.getString(R.string.cloud_computing_img))) {
                        result = R.drawable.cloud_computingtwo_img;
                    } else if(item.getTypeName().equals(context.getString(R.string.enterprise_cloud_img))) {
                        result = R.drawable.enterprise_cloud_img;
                    } else {
                        result = (Integer) entry.getValue();
                    }
                } else {
                    result = (Integer) entry.getValue();
                }
                break;
            } else if(item.getTypeName().equals(context.getString(R.string.cloud_computing_img))) {
                result = R.drawable.cloud_computingtwo_img;
                break;
            }
        }
        return result;
    }

    /**
     * 若该条目属于某个一级菜单的子菜单，返回其图标资源id，否则返回0
     * @param item
     * @return
     */
    private int resolveIconResource(CatalogItemDataCenter item) {
        // A child whose typeId equals, ignoring case, that of an entry in allChildren gets
        // getIconResource's result; an item not found there returns 0.
        int result = 0;
        for(int i=0;i<allChildren.size();i++) {
            CatalogItemDataCenter child = allChildren.get(i);
            if(child.getTypeId().equalsIgnoreCase(item.getTypeId())) {
                result = getIconResource(item);
                break;
            }
        }

        return result;
    }

    /*
     * 清空选择条目
     */
    private void clearSelection(List<CatalogItemDataCenter> subItems) {
        // Unchecks depth-first through every level that has a non-null children list.
        CatalogItemDataCenter item;
        for(int i=0;i<subItems.size();i++) {
            item = subItems.get(i);
            item.setChecked(false);
            if(item.getChildren() != null) {
                clearSelection(item.getChildren());
            }
        }
    }

    /**
     * 设置监听器
     * @param catalogListener
     */
    public void  setCatalogListener(DownloadProgressListener catalogListener){
        // Optional; while it is null, expand and arrow clicks still toggle state but report
        // nothing.
        this.catalogListener = catalogListener;
    }


    /**
     * 菜单数据holder
     *
     */
    private static final class CatalogHolder {
        /**
         * Header views cached per row view, so rebinding a recycled row skips findViewById.
         */
        private RelativeLayout rowLayout;
        private TextView titleView;
        private ImageView arrowView;
    }
}
