/*
 * Shows a full-width popup that lists comparable products on three levels: business groups,
 * category rows under each group, and a grid of products under each row. The constructor sizes the
 * window, binds views, starts a ProductListLoader through PresenterLauncher and then wires click
 * handlers, in that order. The loader's progress callbacks toggle the shimmer loading view, and
 * its result fills the shared groups list that the inner adapter reads. Tapping a grid product
 * dismisses the popup and hands its CompareProductBean to the CompareProductListener. Opening any
 * group other than the hua_wei_name one needs a stored account and a permitted role, and starts
 * login when no account exists.
 */
package com.huawei.hwebgappstorepad.control.core.compare2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ExpandableGridAdapter;
import com.huawei.hwebgappstorepad.control.common.BaseFragmentActivity;
import com.huawei.hwebgappstorepad.control.common.callback.CompareProductListener;
import com.huawei.hwebgappstorepad.control.common.callback.PairCallback;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.compare.ProductListLoader;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.entity.BusinessData;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The window is the loader's ProgressListener, so onStart and onFinish below drive the loading
 * view.
 */
public class ComparePopupWindow2 extends PopupWindow implements ProductListLoader.ProgressListener{
	
	/**
	 * The constructor overwrites this list, so the list passed in is the one the loader receives.
	 */
	private List<CompareProductBean> products = new ArrayList<CompareProductBean>(15);
	private View popupView;
	private Context context;
	/**
	 * Null until the first load result arrives. It is set again on each reload and read by both
	 * the adapter and the group click handler.
	 */
	private List<BusinessData> groups;
	private PresenterLauncher dataLoader;
	private View grayView;
    private CompareProductListener compareListener;
    private MyLoadingView loadingView;
    private LayoutInflater inflater;
    private CommonDataDao dataDao;
    private ExpandableListView expandList;
    private FrameLayout noDataLayout;
    private PairCallback loginCallback;
    /**
     * Maps an exact business name to its logo drawable. Lookups are case-sensitive.
     */
    private HashMap<String, Integer> logoMap;
    private CompareAdapter adapter;
    /**
     * The call order matters. setupWindow creates popupView, which bindViews searches. bindViews
     * must set expandList and noDataLayout before initComponents loads data, because the offline
     * path touches them at once. itemClickListener already exists when initComponents passes it to
     * the adapter, because field initializers run before the constructor body.
     */
    public ComparePopupWindow2(Context context, List<CompareProductBean> products, 
    		CompareProductListener listener, PairCallback loginCallback) {
    	this.context = context;
    	this.products = products;
    	this.compareListener = listener;
    	this.loginCallback = loginCallback;
    	setupWindow();
    	bindViews();
        initComponents();
        bindListeners();
    }

	private void setupWindow() {
		// Requires the context to be a MainActivity. The height is read once here, so a parent
		// that has not been laid out yet yields 0 and the window keeps that height.
		View parent = ((MainActivity) context).getMainParentLayout();
		int height = parent.getHeight();
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height);
		
		popupView = LayoutInflater.from(context).inflate(R.layout.pop_sec_compare, null);
		setContentView(popupView);
		
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null, here transparent, background lets PopupWindow handle outside touches and
		// back presses by dismissing itself, together with the focusable and outside-touchable
		// flags.
		setBackgroundDrawable(new ColorDrawable());
		setAnimationStyle(R.style.ComparePopupAnimation);
	}
	
	private void bindViews() {
		// Tapping this view closes the popup.
		grayView = popupView.findViewById(R.id.compare_pop_gray);
		grayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		expandList = (ExpandableListView) popupView.findViewById(R.id.compare_exp_lv);
		// Removes the built-in group indicator; getGroupView draws its own arrow instead.
		expandList.setGroupIndicator(null);
		
		loadingView = (MyLoadingView) popupView.findViewById(R.id.compare_loading_view);
        noDataLayout = (FrameLayout) popupView
                .findViewById(R.id.compare_no_data_layout);
	}
	
	/**
	 * The shimmer animation is started and stopped together with the visibility, so it does not
	 * keep running while hidden.
	 */
	protected void showLoading(boolean show) {
	    if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.getShimmerFrameLayout().start();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.getShimmerFrameLayout().stop();
        }
    }
	
	private void initComponents() {
		dataLoader = new PresenterLauncher(context);
		dataDao = new CommonDataDao(DatabaseManager.getInstance(context));
		adapter = new CompareAdapter(context, itemClickListener);
		inflater = LayoutInflater.from(context);
		initLogoMap();
		loadCompareData();
	    
	}
	
	/**
	 * Two keys share one logo. Any business name not listed here falls back to the default logo in
	 * getGroupView.
	 */
	private void initLogoMap() {
	    logoMap = new HashMap<String, Integer>(15);
	    logoMap.put("华为产品", R.drawable.cpdb_logo_huawei_pic);
	    logoMap.put("HUAWEI", R.drawable.cpdb_logo_huawei_pic);
        logoMap.put("ZTE", R.drawable.cpdb_logo_zte_pic);
        logoMap.put("ALU", R.drawable.cpdb_business_alu);
        logoMap.put("ARUBA", R.drawable.cpdb_business_aruba);
        logoMap.put("CHECK POINT", R.drawable.cpdb_business_check_point);
        logoMap.put("CISCO", R.drawable.cpdb_business_cisco);
        logoMap.put("DELL", R.drawable.cpdb_business_dell);
        logoMap.put("EMC", R.drawable.cpdb_business_emc);
        logoMap.put("FORTINET", R.drawable.cpdb_business_fortinet);
        logoMap.put("FUJITSU", R.drawable.cpdb_business_fujitsu);
        logoMap.put("H3C", R.drawable.cpdb_business_h3c);
        logoMap.put("HDS", R.drawable.cpdb_business_hds);
        logoMap.put("HIKVISION", R.drawable.cpdb_business_hicvision);
        logoMap.put("HILLSTONE", R.drawable.cpdb_business_hillstone);
        logoMap.put("HP", R.drawable.cpdb_business_hp);
        logoMap.put("IBM", R.drawable.cpdb_business_ibm);
        logoMap.put("INSPUR", R.drawable.cpdb_business_inspur);
        logoMap.put("JUNIPER", R.drawable.cpdb_business_juniper);
        logoMap.put("LENOVO", R.drawable.cpdb_business_lenovo);
        logoMap.put("MACROSAN", R.drawable.cpdb_business_macrosan);
        logoMap.put("NETAPP", R.drawable.cpdb_business_netapp);
        logoMap.put("PALO ALTO", R.drawable.cpdb_business_paloalto);
        logoMap.put("POLYCOM", R.drawable.cpdb_business_polycom);
        logoMap.put("SAMSUNG", R.drawable.cpdb_business_samsung);
        logoMap.put("SANGFOR", R.drawable.cpdb_business_sangfor);
        logoMap.put("SUGON", R.drawable.cpdb_business_sugon);
        logoMap.put("SUPERCLOUD", R.drawable.cpdb_business_supercloud);
        logoMap.put("TOPSEC", R.drawable.cpdb_business_topsec);
	}
	
	private void loadCompareData() {
	    // When offline, the empty state is shown with callError false and no request is made.
	    // Tapping the empty layout later retries.
	    boolean connected = NetworkUtils.isNetworkConnected(context);
	    if (!connected) {
	        showEmpty(false);
        } else {
            // The loader receives the application's dealer type and the constructor's product
            // list. Registering this window as progress listener lets it show and hide the loading
            // view around the request.
            ProductListLoader loader = new ProductListLoader(SCTApplication.dealerType, products);
            loader.setProgressListener(this);
            dataLoader.load(loader, new ObjectCallback() {

                @SuppressWarnings("unchecked")
                @Override
                public void onResult(Object result) {
                    // The result is expected to be a map holding a "callBack" group list and an
                    // optional "callError" flag, which onDataLoaded unpacks.
                    onDataLoaded((Map<String, Object>) result);
                }

            }, new HashMap(15));
        }
	}
	
	@SuppressWarnings("unchecked")
    private void onDataLoaded(Map<String, Object> map) {
	    groups = (List<BusinessData>) map
                .get("callBack");
	    // callError defaults to true, so a result without the flag counts as an error when it also
	    // has no groups. Example: {"callBack": []} leads to showEmpty(true).
	    boolean callError = true;
	    if (null != map.get("callError")) {
            callError = (Boolean) map.get("callError");
        }
	    
	    // Both a null and an empty list take the empty path. The adapter is attached only when
	    // there is at least one group, which keeps getGroupCount from reading a null list.
	    if (groups == null || groups.size() <= 0) {
	        showEmpty(callError);
	    } else {
	        LogUtils2.logInfo("xh--items" + groups.toString());
	        expandList.setVisibility(View.VISIBLE);
	        // Setting the adapter again on a reload makes the list rebuild from the newly assigned
	        // groups.
	        expandList.setAdapter(adapter);
	    }
    }
	
	/**
	 * Leaves the empty-state rendering to the hosting BaseFragmentActivity, passing the no-data
	 * layout and the error flag, then hides the list.
	 */
	private void showEmpty(boolean callError) {
        ((BaseFragmentActivity) context).onViewStateChanged(noDataLayout, 0,
                callError);
        expandList.setVisibility(View.GONE);
        
    }

    private void bindListeners() {
		expandList.setOnGroupClickListener(groupClickListener);
	    noDataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry happens only when a network is present; otherwise the tap does nothing
                // and the empty state stays. The layout is hidden before the new request starts.
                boolean connected = NetworkUtils.isNetworkConnected(context);
                if (connected) {
                    noDataLayout.setVisibility(View.GONE);
                    loadCompareData();
                }
            }
        });
	}
	
	/**
	 * Only the role ids "3" and "4" pass. Any other value, including null, shows the role notice
	 * toast and returns false.
	 */
	private boolean checkRole() {
        // 判断账户角色
        boolean checkRole = true;
        String roleId = dataDao.getUerRoleId(2);
        if (!"3".equals(roleId)
                && !"4".equals(roleId)) {
            ToastUtils.showToast(this.context,
                        R.string.roldid_note,
                        true);
            checkRole = false;
        }
        return checkRole;
    }

    /**
     * The account counts as present unless StringUtils2.isEmptyOrNullLiteral reports the stored id
     * as empty.
     */
    private boolean hasAccount() {
        String accountId = dataDao.getUerAccount(2);
        if (StringUtils2.isEmptyOrNullLiteral(accountId)) {
            return false;
        }
        return true;
    }
	
	/**
	 * Each grid cell carries a one-element product list in its tag, set by getGridItemView. A cell
	 * without a tag is ignored; otherwise the popup is dismissed before the first bean goes to the
	 * compare listener.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition,
                long id) {
            ArrayList<CompareProductBean> productList = (ArrayList<CompareProductBean>) view
                    .getTag();
            if (null != productList) {
                dismiss();
                CompareProductBean dataInfo = productList.get(0);
                compareListener.onCompareProduct(dataInfo);
            }
        }
    };
    
    /**
     * Returning true consumes the click, so the ExpandableListView does not toggle the group
     * itself. Returning false lets the list toggle it.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                final int groupPosition, long id) {
            boolean collapseDefault = false;
            // The group whose name equals the hua_wei_name string resource needs no account or
            // role check, and the click is never consumed.
            if (context.getResources().getString(R.string.hua_wei_name)
                    .equals(groups.get(groupPosition).getBusinessName())) {
                adapter.collapseGroupIfOpen(groupPosition);
            } else {
                boolean checkRole;
                if (hasAccount()) {
                    checkRole = checkRole();
                } else {
                    // Without an account, login is started and the click is consumed. When login
                    // reports back, the group is expanded in code, but only if the role check
                    // passes at that point.
                    LoginManager.startCartTask(context, 
                            new IntResultListener() {
                        
                        @Override
                        public void onResult(int arg) {
                            if (checkRole()) {
                                expandList.expandGroup(groupPosition);
                                adapter.collapseGroupIfOpen(groupPosition);
                            }
                            
                        }
                    }, loginCallback);
                    checkRole = false;
                }
                if (checkRole) {
                    adapter.collapseGroupIfOpen(groupPosition);
                }
                // Example: with an account and role "3", checkRole is true, so false is returned
                // and the list toggles the group. With role "5", the toast appears and true is
                // returned, leaving the group as it is.
                collapseDefault = !checkRole;
            }

            return collapseDefault;
        }
    };

    /**
     * These ProgressListener callbacks from ProductListLoader bracket the load.
     */
    @Override
	public void onStart() {
		showLoading(true);
	}

	@Override
	public void onFinish() {
	    showLoading(false);
	}
	
	/**
	 * Adapter over the enclosing window's groups field, with three levels. A group is a
	 * BusinessData, a child row is a DataInfo from its doc list, and a grid cell is a DataInfo
	 * from that row's sub infos. It reads groups directly, so a reload that replaces the list is
	 * picked up once setAdapter is called again.
	 */
	private final class CompareAdapter extends ExpandableGridAdapter {
	    
        private CompareAdapter(Context context, AdapterView.OnItemClickListener itemClickListener) {
            super(context, itemClickListener);
        }

        @Override
        public int getGroupCount() {
            // groups is non-null and non-empty here, because onDataLoaded attaches the adapter
            // only after that check.
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getDocList().size();
        }

        @Override
        public int getGridItemCount(int groupPosition, int childPosition) {
            // Example: if child 1 of group 0 holds three sub infos, that row gets a grid of three
            // cells.
            return getGroupItem(groupPosition).getDocList().get(childPosition).getSubInfos().size();
        }

        public BusinessData getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        public DataInfo getChildItem(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getDocList().get(childPosition);
        }

        public DataInfo getSubItem(int groupPosition, int childPosition,
                int gridPosition) {
            return getChildItem(groupPosition, childPosition).getSubInfos().get(gridPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are always 0. hasStableIds returns false, so the list does not use them to track
            // items.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call rather than reusing convertView.
            convertView = inflater.inflate(R.layout.compare_business_item, null);
            TextView name = (TextView) convertView.findViewById(R.id.compare_business_name);
            ImageView icon = (ImageView) convertView.findViewById(R.id.compare_business_iv);
            ImageView ivRight = (ImageView) convertView.findViewById(R.id.compare_business_arrow);
            BusinessData group = getGroupItem(groupPosition);
            name.setText(group.getBusinessName());
            // The logo lookup uses the exact business name. "CISCO" finds its logo, while "Cisco"
            // falls back to the default picture.
            if (logoMap.containsKey(group.getBusinessName())) {
                icon.setImageResource(logoMap.get(group.getBusinessName()));
            } else {
                icon.setImageResource(R.drawable.cpdb_logo_default_pic);
            }
            //设置右边icon
            if (isExpanded) {
            	ivRight.setImageResource(R.drawable.aroow_down);
            } else {
            	ivRight.setImageResource(R.drawable.arrow_right);
            }
            return convertView;
        }

        @Override
        public View createGroupRowView(int groupPosition, int childPosition,
                boolean isDrawDown, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.compare__item_no_gv, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.compare_icon_igv);
            TextView name = (TextView) convertView.findViewById(R.id.compare_title_tv);
            TextView tvRight = (TextView) convertView.findViewById(R.id.compare_compare);
            // isDrawDown selects the collapse label; otherwise the contrast label is shown on the
            // right side of the row.
            if (isDrawDown) {
            	tvRight.setText(context.getResources().getString(R.string.product_advantage_collapse));
            } else {
            	tvRight.setText(context.getResources().getString(R.string.product_advantage_contrast));
            }
            
            DataInfo child = getChildItem(groupPosition, childPosition);
            name.setText(child.getDocTitle());
            // A remote icon is loaded only when the URL is non-empty and the application allows
            // automatic icon download. A load exception is logged, and this code then sets no
            // placeholder.
            if (StringUtils2.isEmptyOrNullLiteral(child.getImageUrl())) {
                icon.setImageResource(R.drawable.lv_icon_default);
            } else if (((MainActivity)context).app.isAutoDownloadIcon()){
                try {
                    // Requires the context to be a MainActivity, the same as in setupWindow.
                    ImageLoaderFactory.getDefault().load(context, icon, child.getImageUrl(), 10, null);
                } catch (Exception e) {
                    LogUtils2.logError("ProductInfoAdapter displayImage fail :"
                            + e.getMessage());
                    
                }
            } else {
                icon.setImageResource(R.drawable.lv_icon_default);
            }
            return convertView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public Object getGridItem(int groupPosition, int childPosition,
                int gridPosition) {
            return getSubItem(groupPosition, childPosition, gridPosition);
        }

        @Override
        public View getGridItemView(int groupPosition, int childPosition,
                int gridPosition, View convertView, final ViewGroup parent) {
            convertView = inflater.inflate(R.layout.compare_grid_item, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.compare_grid_img);
            TextView name = (TextView) convertView.findViewById(R.id.compare_grid_txt);
            BusinessData businessData = getGroupItem(groupPosition);
            DataInfo subBean = getSubItem(groupPosition, childPosition, gridPosition);
            name.setText(subBean.getDocTitle());
            // Uses the same icon rules as the category row: default picture for an empty URL or
            // when auto download is off.
            if (StringUtils2.isEmptyOrNullLiteral(subBean.getImageUrl())) {
                icon.setImageResource(R.drawable.lv_icon_default);
            } else if (((MainActivity)context).app.isAutoDownloadIcon()){
                try {
                    ImageLoaderFactory.getDefault().load(context, icon, subBean.getImageUrl(), 10, null);
                } catch (Exception e) {
                    LogUtils2.logError("ProductInfoAdapter displayImage fail :"
                            + e.getMessage());
                    
                }
            } else {
                icon.setImageResource(R.drawable.lv_icon_default);
            }
            // productType is "N" for cells in the hua_wei_name group and "Y" for every other
            // group.
            String productType = "N";
            if (!context.getResources().getString(R.string.hua_wei_name)
                    .equals(businessData.getBusinessName())) {
                productType = "Y";
            }
            //设置数据，以备获取
            String categoryId = getChildItem(groupPosition, childPosition).getDocName();
            List<CompareProductBean> products = new ArrayList<CompareProductBean>(15);
            products.add(new CompareProductBean(subBean.getProductId(), subBean.getDocTitle(),
                    subBean.getImageUrl(), productType, categoryId));
            // itemClickListener reads this tag back when the cell is tapped and takes its first
            // element.
            convertView.setTag(products);
            return convertView;
        }
    }
	
}
