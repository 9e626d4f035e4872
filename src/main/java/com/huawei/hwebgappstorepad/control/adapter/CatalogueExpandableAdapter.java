/*
 * Builds a two-level expandable list of catalogue groups and their subgroups from a data map. The
 * map's "first" entry is the ordered group list, and its "second" entry maps each group to its
 * children. At construction, each group gets a drawable id by matching its title against localized
 * string resources, falling back to a default icon. Group rows show the title, an arrow and an
 * optional icon block that opens the group's link in a preview fragment. Child rows report taps to
 * a position listener and then store the tapped pair as the selection, which redraws the list.
 * Expansion state lives on each group object and is updated through the collapse and expand
 * callbacks.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.util.DensityUtil;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ClickListener;
import com.huawei.hwebgappstorepad.control.common.callback.PositionClickListener;
import com.huawei.hwebgappstorepad.control.core.detail.EcatalogPreviewFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类目录
 */
public class CatalogueExpandableAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<Catalogue> groups;// 父类
    /**
     * Keyed by the group objects themselves, so lookups rely on Catalogue's equals and hashCode.
     * Every group in groups needs an entry here, or getChildrenCount and getChildView throw
     * NullPointerException on the missing list.
     */
    private Map<Catalogue, List<Catalogue>> children;// 父类--子类
    /**
     * Together with selectedChild, this marks the highlighted child. Both start at 0, so the first
     * child of the first group counts as selected until setSelectedPosition or clearSelection
     * changes them.
     */
    private int selectedGroup;// 选中父类
    private int selectedChild;// 选中子类
    private boolean showIcons;// 显示图标
    /**
     * Filled in group order by initData, so index i holds the link of groups.get(i). groupTitles
     * is parallel to it and is read with the same index when a link is opened.
     */
    private List<String> groupUrls;// 分类链接
    private List<String> groupTitles;// 分类标题
    /**
     * Group titles in group order, used only as the lookup keys passed to resolveIconIds.
     */
    private List<String> iconKeys = new ArrayList<String>(15);
    private ClickListener dismissListener;
    /**
     * Either compact or largeLayout shrinks the group arrow to 24dp and swaps its drawables. Only
     * compact turns on the background highlight of the selected child, and only largeLayout widens
     * the icon areas to 90dp.
     */
    private boolean compact = false;
    private boolean largeLayout = false;
    /**
     * When false, each group row becomes a bare View with no title, icon or arrow, while child
     * rows still render.
     */
    private boolean groupsVisible = true;
    private PositionClickListener childClickListener;

    /**
     * Reads groups and children from the map with unchecked casts, so a wrongly typed entry fails
     * here or at first use. initData runs last because it needs groups and context to be set.
     */
    public CatalogueExpandableAdapter(Map<String, Object> data, Context context, boolean showIcons) {
        groups = (List<Catalogue>) data.get("first");
        children = (Map<Catalogue, List<Catalogue>>) data.get("second");
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.showIcons = showIcons;
        initData();
    }

    public void setGroupsVisible(boolean groupsVisible) {
        this.groupsVisible = groupsVisible;
    }

    public void setChildClickListener(PositionClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public void setDismissListener(ClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Read each time a row is built, so a change only affects rows created after it.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setLargeLayout(boolean layout) {
        this.largeLayout = layout;
    }

    /**
     * Walks groups once to fill the three parallel lists, then stores each resolved drawable id on
     * its group with setFirstClassifyId; getGroupView later reads it back. Example: for groups
     * titled with the text of switch_img and with an unmatched title, the ids become the switch
     * drawable and the default drawable.
     */
    private void initData() {
        groupUrls = new ArrayList<String>(15);
        groupTitles = new ArrayList<String>(15);
        int num = groups.size();
        for (int i = 0; i < num; i++) {
            iconKeys.add(groups.get(i).getTitle());
            groupUrls.add(i, groups.get(i).getFirstClassifyUrl());
            groupTitles.add(i, groups.get(i).getTitle());
        }

        // resolveIconIds returns one id per key, so icons.size() equals groups.size() and the
        // second loop stays in step with groups.
        List<Object> icons = this.resolveIconIds(iconKeys);
        num = icons.size();
        for (int i = 0; i < num; i++) {
            groups.get(i).setFirstClassifyId((Integer) icons.get(i));
        }
    }

    /**
     * Maps each key to a drawable id by exact string match, keeping the input order and length.
     * Duplicate keys get the same id, and any unmatched key gets the default list icon.
     */
    public List<Object> resolveIconIds(List<String> keys) {
        List<Object> iconList = new ArrayList<Object>(15);
        // The map is built anew on every call from the context's current resource strings, so
        // titles only match text in the language those resources resolve to.
        Map<String, Object> map = this.buildIconMap();

        int num = keys.size();
        for (int i = 0; i < num; i++) {
            String key = keys.get(i);
            if (map.containsKey(key)) {
                iconList.add(map.get(key));
            } else {
                // A throwaway map holding only the default drawable; the value added to the list
                // is simply R.drawable.list_moren_btn_36_src.
                Map<String, Object> defaultMap = new HashMap<String, Object>(15);
                defaultMap.put("biaoti", R.drawable.list_moren_btn_36_src);
                iconList.add(defaultMap.get("biaoti"));
            }
        }

        return iconList;
    }

    /**
     * Keys are the resolved text of string resources and values are drawable ids. A later put with
     * equal text overwrites an earlier one, so if two resources resolve to the same text, the last
     * mapping wins.
     */
    public Map<String, Object> buildIconMap() {
        Map<String, Object> map = new HashMap<String, Object>(15);
        map.put(context.getResources().getString(R.string.switch_img), R.drawable.list_jiaohuanji_btn_src);// 交换机
        map.put(context.getResources().getString(R.string.router_img), R.drawable.list_luyouqi_btn_src);// 路由器
        map.put(context.getResources().getString(R.string.wifi_img), R.drawable.list_wuxianjuyuwang_btn_src);// WiFi/WLAN
        map.put(context.getResources().getString(R.string.server_img), R.drawable.list_fuwuqi_btn_src);
        map.put(context.getResources().getString(R.string.storage_img), R.drawable.list_cunchu_btn_src);// 存储
        map.put(context.getResources().getString(R.string.cloudcomputing_img), R.drawable.list_yunjishuan_btn_src);// 云计算
        map.put(context.getResources().getString(R.string.security_img), R.drawable.list_anquan_btn_src);// 安全
        map.put(context.getResources().getString(R.string.accessnetwork_img), R.drawable.list_jieruwnag_btn_src);// 接入网
        map.put(context.getResources().getString(R.string.transport_img), R.drawable.list_chuansongwang_btn_src);// 传送网
        map.put(context.getResources().getString(R.string.Networkenergy_img), R.drawable.list_wangluonengyuan_btn_src);// 网络电源
        map.put(context.getResources().getString(R.string.Fax_and_video_img), R.drawable.list_chuanzhen_btn_src);// 传真和视频
        map.put(context.getResources().getString(R.string.Video_surveillance_img), R.drawable.list_shiping_btn_src);// 视频监控
        map.put(context.getResources().getString(R.string.fusion_communication_img), R.drawable.list_ronghe_btn_src);// 融合通信
        map.put(context.getResources().getString(R.string.liaison_img), R.drawable.list_lianluo_btn_src);// 联络
        map.put(context.getResources().getString(R.string.elte_img), R.drawable.list_eltekuandai_btn_src);// ELTE宽带
        map.put(context.getResources().getString(R.string.eltetwo_img), R.drawable.list_eltejieru_btn_src);// ELTE接入
        map.put(context.getResources().getString(R.string.gsm_img), R.drawable.list_gsm_r_btn_src);// GSM-R
        map.put(context.getResources().getString(R.string.sdn_img), R.drawable.list_wangguan_btn_src);// SDN/网关
        map.put(context.getResources().getString(R.string.industry_img), R.drawable.list_hangye_btn_src);
        map.put(context.getResources().getString(R.string.Business_img), R.drawable.list_zhichifuwu_btn_src);
        map.put(context.getResources().getString(R.string.technology_img), R.drawable.list_jishuredian_btn_src);// 热点技术

        // 服务
        map.put(context.getResources().getString(R.string.zongheziliao_img), R.drawable.list_zhongheziliao_img_src);// 综合资料
        map.put(context.getResources().getString(R.string.shijianhuodong_img), R.drawable.list_shijianhuodong_btn_src);// 事件活动
        map.put(context.getResources().getString(R.string.professional_services_img), R.drawable.list_zhuanyefuwu_img_src);// 专业服务
        map.put(context.getResources().getString(R.string.consulting_service_img), R.drawable.list_zixunfuwu_img_src);// 咨询服务
        map.put(context.getResources().getString(R.string.support_services_img), R.drawable.list_zhichifuwu_img_src);// 支持服务

        // 解决方案
        map.put(context.getResources().getString(R.string.it_img), R.drawable.list_it_img_src);// IT
        map.put(context.getResources().getString(R.string.enterprise_wireless_img), R.drawable.list_qiyewuxian_img_src);// 企业WLAN
        map.put(context.getResources().getString(R.string.enterprise_network_img), R.drawable.list_qiyewangluo_img_src);// 企业网络
        map.put(context.getResources().getString(R.string.management_system_img), R.drawable.list_guanlixitong_img_src);// 管理系统
        map.put(context.getResources().getString(R.string.communication_and_cooperation_img), R.drawable.list_tongyitongxing_img_src);// 沟通协作
        map.put(context.getResources().getString(R.string.network_energy_img), R.drawable.list_wangluonengyuan_btn_src);// 网络电源
        return map;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    /**
     * Finds the group object, then its child list, in children. This throws if either position or
     * map entry is missing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // 子类
        return this.children.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // 子类内容
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // 父类id
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // 子类id
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Ignores convertView and inflates a fresh row on every call, so each row reflects the group's
     * current expanded flag, icon and layout flags.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (groupsVisible) {
            convertView = inflater.inflate(R.layout.dialog_list_title_item, null);
            ImageView tvGroup = (ImageView) convertView.findViewById(R.id.dialog_list_dot);
            TextView tvGroupItem = (TextView) convertView.findViewById(R.id.dialog_list_title_item_tx);
            ImageView ivGroupImg = (ImageView) convertView.findViewById(R.id.dialog_list_title_item_img);
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.dialog_list_item_layout);
            ImageView iv = (ImageView) convertView.findViewById(R.id.dialog_list_item_iv);
            View view = convertView.findViewById(R.id.dialog_bottem_line_parent);
            Catalogue group = groups.get(groupPosition);
            tvGroupItem.setText(group.getTitle());
            tvGroup.setVisibility(View.GONE);
            // The icon block shows the id that initData stored on the group, so initData must have
            // run first.
            if (showIcons) {
                ll.setVisibility(View.VISIBLE);
                iv.setImageResource(group.getFirstClassifyId());
            } else {
                ll.setVisibility(View.GONE);
            }

            // The arrow follows Catalogue.isExpanded, which onGroupExpanded and onGroupCollapsed
            // keep updated, not the isExpanded parameter.
            if (group.isExpanded()) {
                ivGroupImg.setImageResource(R.drawable.arrow_gray_up);
            } else {
                ivGroupImg.setImageResource(R.drawable.arrow_gray_down);
            }

            // 90dp is converted to pixels by DensityUtil.dip2px using the context.
            if (largeLayout) {
                ViewGroup.LayoutParams tempLp = ll.getLayoutParams();
                tempLp.width = DensityUtil.dip2px(context, 90.0F);
                ll.setLayoutParams(tempLp);
            }
            // In compact or large layout this replaces the arrows chosen above. An expanded group
            // shows the down arrow and hides its bottom line; a collapsed group shows the right
            // arrow and keeps the line.
            if (compact || largeLayout) {
                ViewGroup.LayoutParams gd = ivGroupImg.getLayoutParams();
                gd.width = DensityUtil.dip2px(context, 24.0F);
                gd.height = DensityUtil.dip2px(context, 24.0F);
                ivGroupImg.setLayoutParams(gd);
                if (group.isExpanded()) {
                    ivGroupImg.setImageResource(R.drawable.aroow_down);
                    view.setVisibility(View.GONE);
                } else {
                    ivGroupImg.setImageResource(R.drawable.arrow_right);
                    view.setVisibility(View.VISIBLE);
                }
            }

            // The listener uses the captured final groupPosition, so it opens the link of the
            // group this row was built for. A null or empty URL does nothing.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(groupUrls.get(groupPosition))) {
                        openUrl(groupUrls.get(groupPosition), groupTitles.get(groupPosition));
                    }
                }
            });
        } else {
            convertView = new View(context);
        }

        return convertView;
    }

    /**
     * 打开链接
     */
    private void openUrl(String url, String title) {
        // Passes title and url in the fragment's argument bundle and asks the host to show it
        // under the tag BridgeFragment. context must be a MainActivity, or the cast throws
        // ClassCastException. The dismiss listener, if set, is called only after the fragment is
        // shown.
        if (url != null && !url.isEmpty()) {
            EcatalogPreviewFragment fragment = new EcatalogPreviewFragment();
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("url", url);
            fragment.setParams(arguments);
            ((MainActivity) context).showFragment(fragment, "BridgeFragment");
            if (dismissListener != null) {
                dismissListener.onClick();
            }
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Stores the state on the Catalogue itself, so it survives row re-inflation and is what
        // getGroupView reads.
        this.groups.get(groupPosition).setExpanded(false);
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        this.groups.get(groupPosition).setExpanded(true);
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh dialog_type_item row is inflated on every call; convertView is never reused.
        convertView = inflater.inflate(R.layout.dialog_type_item, null);
        View pressImg = convertView.findViewById(R.id.item_press_image);
        TextView tvType = (TextView) convertView.findViewById(R.id.dialog_type_item_text);
        ImageView ivTypeImg = (ImageView) convertView.findViewById(R.id.dialog_type_item_img);

        // Looked up by the same id as pressImg, so both names refer to one view.
        View pressImage = convertView.findViewById(R.id.item_press_image);
        View view = convertView.findViewById(R.id.dialog_bottem_line);

        final View left = convertView.findViewById(R.id.dialog_type_item_left_view);
        View itemLayout = convertView.findViewById(R.id.dialog_type_item_layout);

        pressImg.setVisibility(View.GONE);
        if (showIcons) {
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
        }

        // Only a group's last child shows the bottom divider. Example: with 3 children,
        // childPosition 2 shows it, and 0 and 1 hide it.
        if (childPosition == children.get(groups.get(groupPosition)).size() - 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        // The title is set only when both positions are in range; otherwise the layout's default
        // text stays.
        if (groups.size() > groupPosition && children.get(groups.get(groupPosition)).size() > childPosition) {
            tvType.setText(children.get(groups.get(groupPosition)).get(childPosition).getTitle());
        }

        // In compact mode, the selected child gets the visible press view and common_color
        // background, and every other child gets white.
        if (childPosition == selectedChild && groupPosition == selectedGroup && compact) {
            pressImg.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.common_color));
        } else {
            pressImg.setVisibility(View.GONE);
            itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        if (largeLayout) {
            ViewGroup.LayoutParams tempLp = left.getLayoutParams();
            tempLp.width = DensityUtil.dip2px(context, 90.0F);
            left.setLayoutParams(tempLp);
        }
        // Outside compact mode, selection shows through text color and the press view's background
        // instead. In large layout no child is highlighted, and every non-highlighted child also
        // hides the type image.
        if (!compact) {
            if (childPosition == selectedChild && groupPosition == selectedGroup && !largeLayout) {
                tvType.setTextColor(Color.parseColor("#bc272d"));
                pressImage.setBackgroundColor(context.getResources().getColor(R.color.text_result_red));
            } else {
                // 选择前
                ivTypeImg.setVisibility(View.GONE);
                tvType.setTextColor(Color.parseColor("#666666"));
                itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                pressImage.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        // Both the text and the whole row notify childClickListener first, then mark the pair
        // selected, which rebuilds the rows. childClickListener is not null-checked, so it must be
        // set before any tap.
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onClick(groupPosition, childPosition);
                CatalogueExpandableAdapter.this.setSelectedPosition(groupPosition, childPosition);
            }
        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onClick(groupPosition, childPosition);
                CatalogueExpandableAdapter.this.setSelectedPosition(groupPosition, childPosition);
            }
        });

        // The left area opens the parent group's link, not a child-specific one. openUrl ignores
        // an empty URL.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(groupUrls.get(groupPosition), groupTitles.get(groupPosition));
            }
        });

        return convertView;
    }

    /**
     * Calls notifyDataSetChanged so the highlight moves to the new pair right away.
     */
    public void setSelectedPosition(int selectedGroup, int selectedChild) {
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
        this.notifyDataSetChanged();
    }

    /**
     * -1 matches no position, so no child is highlighted. Unlike setSelectedPosition it does not
     * notify, so rows already shown keep their look until the next redraw.
     */
    public void clearSelection() {
        this.selectedGroup = -1;
        this.selectedChild = -1;
    }

    /**
     * Returns false for every child, so the list's own child selection is off. Selection is
     * tracked only through selectedGroup, selectedChild and the listeners set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
