/*
 * Adapter that renders dealer search results as list rows, and turns row clicks into expand,
 * phone-call and selection actions. getView either fills row index 5 with a login prompt, when the
 * fragment's static showNoAuthTip flag is set, or binds a dealer through bindInfo and then
 * bindSelection. The int fields expandedPosition and selectedPosition are shared between binding
 * and the DealerClickListener instances: a click updates them and calls notifyDataSetChanged, and
 * the rebind redraws every row from them. Opening a row logs the action and passes a Bundle to
 * expandListener; the phone action asks SearchDealerCore to show a dialog of numbers.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.pulltorefresh.internal.StringUtil;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.BundleListener;
import com.huawei.hwebgappstorepad.control.common.callback.SelectionListener;
import com.huawei.hwebgappstorepad.control.common.callback.VoidCallback;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索合作伙伴结果列表
 *
 */
public class SearchDealerAdapter extends BaseAdapter
{
    
    /**
     * The adapter's own copy of the rows, filled in the constructor and replaced by updateData, so
     * clearing or refilling it never touches the caller's list.
     */
    private List<DealerInfo> dealers;
    
    /**
     * 合作伙伴操作日志上报，操作日志管理类
     */
    private OperationLogManager tracker;
    
    /**
     * 合作伙伴-返回状态:展开 收缩状态
     */
    private static final int ACTION_TOGGLE = 0;
    
    /**
     * 合作伙伴-返回状态:定位
     */
    private static final int ACTION_LOCATION = 1;
    
    /**
     * 合作伙伴-返回状态:电话
     */
    private static final int ACTION_PHONE = 2;
    
    /**
     * 合作伙伴-返回状态:选择
     */
    private static final int ACTION_SELECTED = 4;
    
    private Context context;
    
    private LayoutInflater inflater;
    
    
    private String docName;
    
    private String docTitle;
    
    
    /**
     * Kept only to be put into the detail Bundle under the key "entity" when a row is opened.
     */
    private DataInfo dataInfo;
    
    /**
     * 请求列表
     */
    private int mode;

    /**
     * 可否选择
     */
    private boolean selectable = false;
    
    /**
     * 选择项
     */
    private int selectedPosition;
    
    /**
     * 选择监听
     */
    private SelectionListener selectedListener;

    /**
     * 封装好的电话号码处理通用类
     */
    private SearchDealerCore dealerCore;
    
    /**
     * Given to SearchDealerCore in the constructor; the adapter does not use it directly.
     */
    private Handler handler;


    /**
     * 默认打开项
     */
    private int expandedPosition;

    /**
     * Takes effect on the next getView pass, because bindSelection opens only the row whose
     * position equals this value.
     */
    public void setExpandedPosition(int expandedPosition) {
        this.expandedPosition = expandedPosition;
    }


    /**
     * Called on every toggle click, before the row's open state is flipped.
     */
    private VoidCallback toggleListener;

    public void setToggleListener(VoidCallback toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Receives the detail Bundle when a row is opened while the network is connected; if it is
     * null, the open is drawn but nothing else happens.
     */
    private BundleListener expandListener;

    public void setExpandListener(BundleListener expandListener) {
        this.expandListener = expandListener;
    }


    /**
     * Holds -1 after updateData on a selectable adapter, meaning no row is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedListener(SelectionListener selectedListener) {
        this.selectedListener = selectedListener;
    }


    /**
     * context must be a MainActivity, since it is cast for SearchDealerCore; the cast throws
     * ClassCastException otherwise. docName and docTitle are read only when entity is non-null.
     */
    public SearchDealerAdapter(Context context, List<DealerInfo> dealerList, DataInfo entity, Handler handler, int mode, boolean selectable) {
        this.inflater = LayoutInflater.from(context);
        if (this.dealers == null)
        {
            this.dealers = new ArrayList<>(15);
        }
        this.dealers.addAll(dealerList);
        this.context = context;
        this.handler = handler;
        this.mode = mode;
        this.selectable = selectable;
        dealerCore = new SearchDealerCore(context);
        dealerCore.setSearchDealerHandler(this.handler);
        dealerCore.setSearchDealerActivity((MainActivity)context);
        this.dataInfo = entity;
        if (entity != null) {
            docName = dataInfo.getDocName();
            docTitle = dataInfo.getDocTitle();
        }
        tracker = OperationLogManager.getInstance(context.getApplicationContext());
    }
    
    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are replaced and the
     * list is redrawn.
     */
    public void updateData(final List<DealerInfo> dealerList)
    {
        if (dealerList == null)
        {
            return;
        }

        // In mode 1 the first row is opened after each refresh.
        if (mode == 1)
        {
            expandedPosition = 0;
        }

        // -1 matches no position, so bindSelection shows every selection image as unselected.
        if (selectable)
        {
            selectedPosition = -1;
        }
        
        dealers.clear();
        dealers.addAll(dealerList);
        notifyDataSetChanged();
    }

    /**
     * Empties the adapter's own list only, not the list passed to the constructor.
     */
    public void clear() {
        dealers.clear();
        notifyDataSetChanged();
    }

    /**
     * Attached to the login button of row 5, and only in the needsLogin branch of getView.
     */
    private View.OnClickListener loginListener;

    public void setLoginListener(View.OnClickListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public int getCount()
    {
        return dealers.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return dealers.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they are not stable across updateData.
        return position;
    }
    
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row inflates the layout once and stores its views in a DealerViewHolder tag; a
        // recycled row reuses that holder. With showNoAuthTip set, row 5 shows the login area and
        // dealers.get(5) is not drawn; every other row is bound from its dealer.
        DealerViewHolder viewHolder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.search_dealer_list_item, null);
            viewHolder = new DealerViewHolder();
            viewHolder.titleText = (TextView)convertView.findViewById(R.id.tex_title);
            viewHolder.addressText = (TextView)convertView.findViewById(R.id.tex_adress);
            viewHolder.distanceText = (TextView)convertView.findViewById(R.id.distance);
            viewHolder.phoneText = (TextView)convertView.findViewById(R.id.tex_phone);
            viewHolder.emailText = (TextView)convertView.findViewById(R.id.tex_email);
            viewHolder.websiteText = (TextView)convertView.findViewById(R.id.tex_websit);
            viewHolder.certProgramText = (TextView)convertView.findViewById(R.id.tex_certificationProgramName);
            viewHolder.licensedProductsText = (TextView)convertView.findViewById(R.id.tex_licensedProducts);
            viewHolder.regionalCertText = (TextView)convertView.findViewById(R.id.tex_regionalCertification);
            viewHolder.arrowImage = (ImageView)convertView.findViewById(R.id.image_arrow);
            viewHolder.closeLayout = convertView.findViewById(R.id.layout_colse);
            viewHolder.locationButton = convertView.findViewById(R.id.tex_location_btn);
            viewHolder.phoneButton = convertView.findViewById(R.id.tex_phone_btn);
            viewHolder.redLine = convertView.findViewById(R.id.search_partner_redline);
            viewHolder.allLayout = convertView.findViewById(R.id.all_layout);
            viewHolder.selectedImage = (ImageView) convertView.findViewById(R.id.search_partner_selected);
            viewHolder.selectedLayout = (LinearLayout) convertView.findViewById(R.id.search_partner_selected_ll);
            viewHolder.selectedClickLayout = (LinearLayout) convertView.findViewById(R.id.search_partner_selected_click_ll);
            viewHolder.loginLayout = (RelativeLayout) convertView.findViewById(R.id.login_layout);
            viewHolder.loginText = (TextView) convertView.findViewById(R.id.login_tv);
            viewHolder.loginButton = (Button) convertView.findViewById(R.id.login_btn);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (DealerViewHolder)convertView.getTag();
            // Looks up allLayout again on the recycled view before it is used to attach a click
            // listener.
            viewHolder.allLayout = convertView.findViewById(R.id.all_layout);
        }

        // 最后一个显示登陆提示
        if (5 == position && SearchDealerListFragment.showNoAuthTip)
        {
            // 显示登陆区域，隐藏合作伙伴区域
            viewHolder.selectedLayout.setVisibility(View.GONE);
            viewHolder.loginLayout.setVisibility(View.VISIBLE);
            // The login button is shown and wired to loginListener only when AppInstallChecker
            // reports that no user is logged in (needsLogin).
            if (AppInstallChecker.needsLogin()) {
                viewHolder.loginButton.setVisibility(View.VISIBLE);
                viewHolder.loginText.setText(R.string.shop_login);
                // 点击登陆操作
                viewHolder.loginButton.setOnClickListener(loginListener);
            }
            else {
                viewHolder.loginButton.setVisibility(View.GONE);
                viewHolder.loginText.setText(R.string.shop_associate);
            }
        }
        else {
            // 显示合作伙伴区域，隐藏登陆区域
            final DealerInfo info = dealers.get(position);

            // A selectable adapter routes selection clicks through selectedClickLayout, while
            // bindSelection puts the toggle on allLayout, so the two clicks stay apart.
            if (selectable) {
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
                viewHolder.selectedClickLayout.setOnClickListener(new DealerClickListener(ACTION_SELECTED, position, info, viewHolder));
            }
            else {
                viewHolder.selectedImage.setVisibility(View.GONE);
            }

            // bindInfo does nothing for a null dealer, so a recycled row would keep the previous
            // dealer's text.
            bindInfo(position, convertView, viewHolder, info);

            // Set on both branches because a recycled view may last have been used for the login
            // row.
            viewHolder.selectedLayout.setVisibility(View.VISIBLE);
            viewHolder.loginLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Fills the text fields, writing an empty string for a null field, and formats the distance.
     * It ends by calling bindSelection, which sets the open state, the highlight and the click
     * listeners.
     */
    private void bindInfo(final int position, View convertView, final DealerViewHolder viewHolder, final DealerInfo info) {

        if (info != null)
        {
            String name = info.getName();
            String adress = info.getAdress();
            String distance = info.getDistance(); // 合作伙伴距离
            String telePhone = info.getTelPhone();
            String email = info.getEmail();
            String webSit = info.getWebSite();
            String certificationProgramName =
                    info.getCertificationProgramName();
            String licensedProducts = info.getLicensedProducts();
            String regionalCertification =
                    info.getRegionalCertification();

            // These isOpen-based settings are overwritten at once by bindSelection, which takes
            // the open state from expandedPosition.
            viewHolder.arrowImage.setImageResource(info.isOpen() ? R.drawable.aroow_down : R.drawable.arrow_right);
            viewHolder.closeLayout.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);

            viewHolder.titleText.setText(StringUtil.nullToEmpty(name));
            viewHolder.addressText.setText(context.getResources().getString(R.string.search_dealer_list_adress)
                    + " " + StringUtil.nullToEmpty(adress));

            // 判断距离数据是否为空，如果距离为空不显示距离值,且只有在mode为0时显示
            if (StringUtil.isEmpty(distance) || mode != 0)
            {
                viewHolder.distanceText.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.distanceText.setVisibility(View.VISIBLE);
                // distance must parse as a double. The "-1" test comes before the < 1000 test
                // because -1 also satisfies it and would otherwise show as "-1" metres.
                double distanceNum = Double.parseDouble(distance);
                if ("-1".equals(distance))
                {
                    viewHolder.distanceText.setText(context.getResources().getString(R.string.search_dealer_list_distance)
                            + " " + context.getString(R.string.map_distance_unknow));
                }
                else if (distanceNum < 1000)
                {
                    viewHolder.distanceText.setText(context.getResources().getString(R.string.search_dealer_list_distance)
                            + " " + distance + context.getResources().getString(R.string.search_dealer_list_distance_m));
                }
                else
                {
                    // Values of 1000 or more are shown in kilometres with one decimal, e.g.
                    // "12500" gives 12.5 and "12.5" plus the km suffix; "850" takes the branch
                    // above and shows "850" plus the metre suffix.
                    String dis = String.format("%.1f", distanceNum / 1000);
                    viewHolder.distanceText.setText(context.getResources().getString(R.string.search_dealer_list_distance)
                            + " " + dis + context.getResources().getString(R.string.search_dealer_list_distance_km));
                }
            }

            viewHolder.phoneText.setText(context.getResources().getString(R.string.search_dealer_list_phone)
                    + " " + StringUtil.nullToEmpty(telePhone));
            viewHolder.emailText.setText(context.getResources().getString(R.string.search_dealer_list_mail)
                    + " " + StringUtil.nullToEmpty(email));
            viewHolder.websiteText.setText(context.getResources().getString(R.string.search_dealer_list_webkit)
                    + " " + StringUtil.nullToEmpty(webSit));
            viewHolder.certProgramText.setText(context.getResources().getString(R.string.search_dealer_list_certificationprogramname)
                    + " " + StringUtil.nullToEmpty(certificationProgramName));
            viewHolder.licensedProductsText.setText(context.getResources().getString(R.string.search_dealer_list_licensedproducts)
                    + " " + StringUtil.nullToEmpty(licensedProducts));
            viewHolder.regionalCertText.setText(context.getResources().getString(R.string.search_dealer_list_regionalcentification)
                    + " " + StringUtil.nullToEmpty(regionalCertification));
            // Called only for a non-null dealer, so a null dealer also gets no click listeners.
            bindSelection(position, convertView, viewHolder, info);
        }

    }


    /**
     * Makes expandedPosition the only source of the open state: the matching row is highlighted
     * and marked open, and every other row is marked closed, so after a pass at most one dealer
     * has isOpen true. It then marks the selection image and attaches fresh listeners that capture
     * this position and dealer.
     */
    private void bindSelection(final int position, View convertView, final DealerViewHolder viewHolder,
                               final DealerInfo info) {

        if (position == expandedPosition)
        {
            viewHolder.redLine.setBackgroundColor(context.getResources().getColor(R.color.forumtype_indicator));
            viewHolder.selectedLayout.setBackgroundColor(context.getResources().getColor(R.color.common_color));
            viewHolder.arrowImage.setImageResource(R.drawable.aroow_down);
            viewHolder.closeLayout.setVisibility(View.VISIBLE);
            // Writes the state back into the dealer, because the toggle listener reads isOpen to
            // decide which way to flip.
            info.setOpen(true);
            setExpandedPosition(position);
        }
        else
        {
            viewHolder.redLine.setBackgroundColor(context.getResources().getColor(R.color.common_color));
            viewHolder.selectedLayout.setBackgroundColor(Color.WHITE);
            viewHolder.arrowImage.setImageResource(R.drawable.arrow_right);
            viewHolder.closeLayout.setVisibility(View.GONE);
            info.setOpen(false);
        }
        if (selectable) {
            if (position == selectedPosition) {
                viewHolder.selectedImage.setBackgroundResource(R.drawable.purchase_diolog_selected);
                if (selectedListener != null) {
                    // Fires each time the selected row is bound, so one selection may be reported
                    // several times as the list redraws or scrolls.
                    selectedListener.onSelect(selectedPosition);
                }
            }
            else {
                viewHolder.selectedImage.setBackgroundResource(R.drawable.purchase_diolog_unselected);
            }
        }

        // Without selection, the whole row is the toggle target.
        if (selectable)
        {
            viewHolder.allLayout.setOnClickListener(new DealerClickListener(ACTION_TOGGLE, position, info, viewHolder));
        } else {
            convertView.setOnClickListener(new DealerClickListener(ACTION_TOGGLE, position, info, viewHolder));
        }
        // A new listener is built on every bind, so the position it holds always matches the row's
        // current data.
        viewHolder.locationButton.setOnClickListener(new DealerClickListener(ACTION_LOCATION, position, info, viewHolder));
        viewHolder.phoneButton.setOnClickListener(new DealerClickListener(ACTION_PHONE, position, info, viewHolder));

    }

    /**
     * list的item点击监听: 收缩，拨打电话，选择
     */
    private final class DealerClickListener implements View.OnClickListener
    {
        /**
         * Captured when the row is bound; the action value picks the branch in onClick.
         */
        private DealerViewHolder holder;
        private DealerInfo dealer;
        private int action;
        private int position;
        
        private DealerClickListener(int action, int position, DealerInfo dealer, DealerViewHolder holder)
        {
            this.dealer = dealer;
            this.holder = holder;
            this.action = action;
            this.position = position;
        }
        
        @Override
        public void onClick(View v)
        {
            // Used only by the selection branch.
            int size = 0;
            switch (action)
            {
                case ACTION_TOGGLE:
                {
                    if (toggleListener != null) {
                        toggleListener.onDone();
                    }

                    // The icon and detail area are set from the state before the flip, so an open
                    // row closes and a closed row opens.
                    holder.arrowImage.setImageResource(dealer.isOpen() ? R.drawable.arrow_right : R.drawable.aroow_down);
                    holder.closeLayout.setVisibility(dealer.isOpen() ? View.GONE : View.VISIBLE);
                    dealer.setOpen(!dealer.isOpen());
                    // Only opening does more work; closing just redraws this row's views in place.
                    if (dealer.isOpen())
                    {
                        // Recording the position keeps this row open through the redraw below,
                        // while bindSelection closes every other row.
                        expandedPosition = position;
                        // Without a connection only a toast is shown and no log entry or Bundle is
                        // made, but the row stays expanded.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            ToastUtils.showToast(context, context.getResources().getString(R.string.setting_network_bad), true);
                        } else {
                            // The same three codes are joined with underscores just below, giving
                            // the string "12001_2_9000".
                            tracker.saveAction(dealer.getPartnerId(), dealer.getName(), 12001, 2,
                            		9000);
                            StringBuffer travelInfo = new StringBuffer();
                            travelInfo.append(12001).append('_').append(2).append('_').append(9000);
                            AppFlags.configure(context, travelInfo.toString());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("dealerInfo", dealer);
                            bundle.putSerializable("entity", dataInfo);
                            bundle.putSerializable("isGoToSilentLatlng", true);

                            openDetail(bundle);
                        }
                        // Runs whether or not the network check passed, so the other rows collapse
                        // in both cases.
                        notifyDataSetChanged();
                    }

                    break;
                }
                case ACTION_PHONE:
                    // The calling dealer's row is opened on the redraw, as in the toggle case.
                    expandedPosition = position;
                    callPhone(dealer.getTelPhone());
                    notifyDataSetChanged();
                    break;
                case ACTION_SELECTED:
                    // Both the adapter's selectedPosition and each dealer's selected flag are
                    // updated, and only the clicked dealer ends with the flag true.
                    selectedPosition = position;
                    // 判断是否选中
                    size = dealers.size();
                    for (int i = 0; i < size; i++)
                    {
                        dealers.get(i).setSelected(i == position);
                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
        
        /**
         * No-op when expandListener has not been set.
         */
        private void openDetail(Bundle bundle) {
            if (expandListener != null) {
                expandListener.onBundle(bundle);
            }
        }

        /**
         * 拨打电话
         * 
         * @param phone
         */
        private void callPhone(String phone)
        {
            // 如果电话号码不为空
            if (phone != null && !"".equals(phone))
            {
                // Built from the numbers that SearchDealerCore derives from the one phone string,
                // then shown in its dialog.
                List list = new ArrayList<>(15);
                list.addAll(dealerCore.addTelePhoneToList(phone));
                dealerCore.showPhoneDialog(list);
                // 接入操作分析统计接口
                tracker.saveAction(dealer.getPartnerId(), phone, 12001, 2, 7000);
                // Same code string pattern as the toggle branch, here "12001_2_7000".
                StringBuffer travelInfo = new StringBuffer();
                travelInfo.append(12001).append('_').append(2).append('_').append(7000);
                AppFlags.configure(context, travelInfo.toString());
            }
            else
            {
                // Reached for a null or empty phone string; no dialog is shown and nothing is
                // logged.
                ToastUtils.showToast(context, R.string.haveno_phone, true);
            }
        }
    }
    
    /**
     * Caches each row's views once per inflated layout, so binding avoids repeated findViewById
     * calls.
     */
    private static class DealerViewHolder
    {
        private TextView titleText;
        private TextView addressText;
        private TextView distanceText;
        private TextView phoneText;
        private TextView emailText;
        private TextView websiteText;
        private TextView certProgramText;
        private TextView licensedProductsText;
        private TextView regionalCertText;

        private RelativeLayout loginLayout;
        private LinearLayout selectedLayout;
        private LinearLayout selectedClickLayout;
        private ImageView selectedImage;
        private ImageView arrowImage;
        private View closeLayout;
        private View redLine;
        private View locationButton;
        private View phoneButton;
        private View allLayout;

        private TextView loginText;
        private Button loginButton;
    }

}
