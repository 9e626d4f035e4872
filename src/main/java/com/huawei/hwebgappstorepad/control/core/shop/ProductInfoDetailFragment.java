/*
 * Shows one product as a two-page vertical pager: page 0 holds an image carousel, a description
 * that folds past six lines and a grid of product variants, and page 1 hosts a DetailView for
 * comments, praise, collecting, sharing and download. initPageData resets state and configures the
 * DetailView, then requests images and description (request code 1). That reply chains the
 * variant-list request (code 0), and the variant reply fills the grid and ends the loading state.
 * Picking a variant sets selectedProduct, which add-to-cart and ask-price both require. Cart
 * writes first query the existing row and then save it, capped at 9999, on the application work
 * handler. Background runnables sleep and then post numbered messages to uiHandler, and
 * MainActivity's canShowPopup flag blocks repeated cart and ask-price actions until each one
 * finishes.
 */
package com.huawei.hwebgappstorepad.control.core.shop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DAO.DataExtAttrDao;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ViewPagerAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.InputListener;
import com.huawei.hwebgappstorepad.control.common.callback.PairActionListener;
import com.huawei.hwebgappstorepad.control.common.callback.ToggleListener;
import com.huawei.hwebgappstorepad.control.core.compare2.ComparePopupWindow;
import com.huawei.hwebgappstorepad.control.core.detail.BackListener;
import com.huawei.hwebgappstorepad.control.core.detail.DetailView;
import com.huawei.hwebgappstorepad.control.core.dealer.DealerSearchFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.PopupTouchInterceptor;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.collect.CollectDataDao;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.DataInfoAction;
import com.huawei.hwebgappstorepad.model.core.shop.ProductInfoAction;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.view.AutoScrollViewPager;
import com.huawei.hwebgappstorepad.view.CommonCommentLayout;
import com.huawei.hwebgappstorepad.view.FixGridLayout;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.ProductCountLayout;
import com.huawei.hwebgappstorepad.view.VerticalPagerAdapter;
import com.huawei.hwebgappstorepad.view.VerticalViewPager;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.UiUtils;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoDetailFragment extends BaseFragment implements
		OnPageChangeListener, OnClickListener,
		OnDismissListener, HttpCallbacks.JsonCallback,
		DaoExecuter.DaoExecuterCallBack, ToggleListener, PairActionListener,
		ActionCallback, InputListener, BackListener,
		IntResultListener, ProductCountLayout.OnProductCountLayoutKeyBordListener {

	/**
	 * Serves a fixed list of prebuilt views as vertical pages. Each page's key is the view itself,
	 * so isViewFromObject is a plain identity check. Exceptions while adding or removing a page
	 * are logged and not rethrown.
	 */
	@SuppressWarnings("deprecation")
	private static final class ViewListPagerAdapter extends VerticalPagerAdapter {

		private List<View> viewList;

		private ViewListPagerAdapter(List<View> viewLists) {
			viewList = viewLists;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				
				// A View can have only one parent, so a page still attached to an earlier
				// container is detached before it is added at index 0 of the new one.
				if (viewList.get(position).getParent()==null) {
					container.addView(viewList.get(position), 0);
				}else {
					((ViewGroup)viewList.get(position).getParent()).removeView(viewList.get(position));
					container.addView(viewList.get(position), 0);
				}
			} catch (Exception exception) {
				LogUtils2.logInfo(exception.toString());
			}
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				container.removeView(viewList.get(position));// 删除页卡
			} catch (Exception exception) {
				LogUtils2.logError(exception.toString());
			}
		}

	}

	private View rootView;
	
	private Context context;
	private BtnClickLayout topRightLayout;
	private LinearLayout backLayout;
	private LinearLayout compareLayout;
	private LinearLayout findPartnerLayout;
	private LinearLayout nearPartnerLayout;
	private LinearLayout downloadVideoLayout;
	private LinearLayout shareLayout;
	private LinearLayout commentTopLayout;
	private LinearLayout commentTopChildLayout;
	private TextView commentCountTv;
	private LinearLayout bottomCommentLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout bottomZanLayout;
	private LinearLayout bottomCollectLayout;
	private LinearLayout addToShoppingCartLayout;
	private LinearLayout askPriceLayout;
	private LinearLayout bottomLinearLayout;
	private CommonCommentLayout commentLayout;
	private ImageView collectIv;
	private ImageView praiseIv;
	private TextView collectTv;
	private TextView praiseTv;

	/**
	 * Holds two pages in the order initData puts them in pageViews: index 0 is detailPageView and
	 * index 1 is commonDetailView.
	 */
	private VerticalViewPager verticalViewPager;
	
	/**是否评论状态。*/
	private boolean commentVisible = false;
	
	private View detailPageView;
	private View commonDetailView;
	private AutoScrollViewPager productViewPager; // 产品详情中间图片
	private LinearLayout pointGroupLayout; // viewpage标识
	private TextView productNameTv; // 产品名称
	private ScrollView scrollView;
	
	/**
	 * Index of the highlighted grid item, or -1 when none is chosen. The grid click handler
	 * compares against it, so tapping the same item a second time deselects it.
	 */
	private int selectedProductId = -1;
	private TextView profileFoldTv;
	private TextView profileUnfoldTv; 
	/**
	 * Page index recorded on every vertical page selection. The drag check blocks leaving page 0
	 * while offline, and onPerform uses it to decide whether back goes to the DetailView or pops
	 * the fragment.
	 */
	private int lastVerticalPage = 0;
	
	private LinearLayout foldToggleLayout;
	private TextView foldToggleTv;
	private ImageView foldToggleIv;
	/**
	 * expanded and canFold together drive toggleDescription. uiHandler message 0 sets them to
	 * false/true when the text is clamped, and an expand sets them to true/false.
	 */
	private boolean expanded = false;
	private boolean canFold = false;
	
	
	private FixGridLayout productGridLayout;
	private FrameLayout hasDataLayout;
	private MyLoadingView loadingView;

	private TextView selectProductTv;
	private LinearLayout selectProductLayout;
	private TextView selectProductNameTv;
	
	private ProductCountLayout productCountLayout;
	
	private LinearLayout addSuccessLayout;

	private LinearLayout commonAddSuccessLayout;
	
	private TextView shopCommentCountTv;
	private boolean isNewShopping = false;

	/**
	 * Reset to 0 in initData. updatePageIndicator enables the dot at this index when it rebuilds
	 * the indicator.
	 */
	private int currentPosition;
	/**
	 * Index of the indicator dot currently enabled. onPageSelected moves it, and deselecting a
	 * variant resets it to 0.
	 */
	private int lastSelectedIndex;
	private List<View> productViews;
	private LinearLayout popVsLayout;
	private LinearLayout popPartnerLayout;
	private LinearLayout popBuyLayout;
	private LinearLayout popDownloadLayout;
	private LinearLayout popShareLayout;

	private ImageView moreIv;
	private PopupWindow morePopupWindow;
	private View morePopView;
		
	/**
	 * Every image URL from the code-1 reply. The carousel shows them again when a selected variant
	 * is tapped a second time.
	 */
	private List<String> imageUrls;

	private DaoExecuter daoExecuter;

	private DetailView detailController;
	private String docName;
	/**
	 * Product passed to the constructor. initData and most handlers dereference it without a null
	 * check.
	 */
	private DataInfo productInfo;

	/**
	 * 是否已收藏
	 */
	private boolean isCollected = false;

	
	private OperationLogManager statisticsTracker;
	/**
	 * Comment-input flags kept by the keyboard and pair-action callbacks. inCommentMode decides
	 * whether back or showCommentInput has to hide or show the soft keyboard.
	 */
	private boolean commentFocused = false;
	private boolean inCommentMode = false;
	/**
	 * Set by updateCartCount when the cart total would pass 9999. When it is set, onCartQueried
	 * skips the save and only releases the popup gate.
	 */
	private boolean cartLimitReached = false;
	/**
	 * 点赞
	 */
	private boolean isPraised = false;

	@TargetApi(16)
	private void resetCommentState() {

	}

	private View netErrorView;
	private View networkCnView;
	
	private View networkEnView;
	
	
	private ViewListPagerAdapter pageAdapter;
	private List<View> pageViews;
	
	/**
	 * Message 1 reruns initPageData, which reloads the whole screen.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch(message.what) {
			// 初始化新数据
			case 1 :
				initPageData();
				break;
				default :
					break;
			}
		}
	};
	/**
	 * Work handler taken from the application in initData. Both cart checker steps run through it.
	 */
	private Handler requestHandler;
	/**
	 * Created without a looper argument, so it is bound to the thread that builds the fragment.
	 * Executor runnables post numbered messages to it to get back to that thread. The codes are: 0
	 * fold check, 1 delayed 4, 2 compare popup, 3 hide success banners, 4 open ask price, 5
	 * select-product toast.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch(message.what) {
			case 0 :
				// This runs from a post after the text is set, so getLineCount reflects the
				// laid-out text. For 9 lines the view is clamped to 6, the toggle shows a down
				// arrow, and the state becomes expanded=false, canFold=true. For 4 lines the
				// toggle is hidden.
				if (profileFoldTv.getLineCount() > 6) {
					profileFoldTv.setMaxLines(6);
					foldToggleLayout.setVisibility(View.VISIBLE);
					foldToggleIv.setImageResource(R.drawable.cpxq_arrow_down);// image change
					foldToggleTv.setText("展开");
					expanded = false;
					canFold = true;
				} else {
					foldToggleLayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Sleeps 300 ms on the executor and then posts message 4, so the ask-price screen
				// opens after a short delay and never from the background thread.
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(300);
						uiHandler.sendEmptyMessage(4);
					}
				});
				break;
			case 2:
				// When login is required, the compare popup opens only once the login sync reports
				// back. The result code is not inspected. Both branches anchor the popup to
				// compareLayout at the bottom right.
				if(AppInstallChecker.isLoginRequired()) {
					LoginManager.startSyncTask(context,
							new IntResultListener() {
								@Override
								public void onResult(int resultCode) {
									ComparePopupWindow comparePopupWindow = new ComparePopupWindow(
											context, null, null,
											productInfo.getDocName());
									comparePopupWindow.showAtLocation(compareLayout,
											Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
								}
							});
				} else {
					ComparePopupWindow comparePopupWindow = new ComparePopupWindow(
							context, null, null,
							productInfo.getDocName());
					comparePopupWindow.showAtLocation(compareLayout,
							Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
				}
				break;
			case 3:
				// Hides both add-success banners. saveToCart posts this message 1500 ms after a
				// save.
				commonAddSuccessLayout.setVisibility(View.GONE);
				addSuccessLayout.setVisibility(View.GONE);
				break;
			case 4:
				// Wraps askPriceProduct, with the quantity currently entered in
				// productCountLayout, into a one-element list for the ask-price screen.
				List<DataInfo> askPriceEntities = new ArrayList<DataInfo>(15);
				askPriceProduct.setProductCount(
						String.valueOf(productCountLayout.getProductCount()));
				askPriceEntities.add(askPriceProduct);

				Bundle bundle = new Bundle();
				bundle.putBoolean("isNeedDeleteFromDb", false);
				bundle.putSerializable("askPriceItem", (Serializable) askPriceEntities);
				bundle.putBoolean("isFromNewlyProductInfo", true);
				ShopAskPriceFragment shopAskPriceFragment = new ShopAskPriceFragment();
				shopAskPriceFragment.setParams(bundle);
				// If an ask-price screen is already on top, it is popped first so only one stays
				// on the stack. The gate closed in askPrice or onResult is reopened at the end of
				// this case.
				if(((MainActivity)context).getFragmentAt() instanceof ShopAskPriceFragment) {
					getStackManager().back();
				}
				((MainActivity)context).showFragmentThrottled(shopAskPriceFragment, "shopAskPriceFragment");
				((MainActivity)context).setCanShowPopup(true);
				break;
			case 5:
				ToastUtils.showToast(context, getResources2()
						.getString(R.string.product_info_select_product), true);
				break;
				default :
					break;
			}
		}
	};
	
	private DataExtAttrDao dataExtAttrDao;
	private String productDesc;
	
	private DataInfo selectedProduct;
	private DataInfo askPriceProduct;

	/**
	 * The product given here is what every request, cart row and detail view in this screen is
	 * based on.
	 */
	public ProductInfoDetailFragment(DataInfo info) {
		productInfo = info;
	}

	@Override
	public void setActivity(SCTFragmentActivity activity) {
		super.setActivity(activity);
		context = activity;
	}

	@Override
	public void initViews() {
		((MainActivity)context).applyTheme(true);
		compareLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_fragment_compare);
		findPartnerLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_fragment_findpartner);
		nearPartnerLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_fragment_near_partner);
		downloadVideoLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_fragment_download_video);
		shareLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_fragment_share);
		commentTopLayout = (LinearLayout)rootView.findViewById(R.id.product_info_detail_fragment_comment_top);
		commentTopChildLayout = (LinearLayout)rootView.findViewById(R.id.product_info_detail_fragment_comment_top_child);
		commentCountTv = (TextView) rootView.findViewById(R.id.product_info_detail_comment_count);
		bottomCommentLayout = (LinearLayout) rootView.findViewById(R.id.product_info_detail_bottom_comment_layout);
		bottomLayout = (RelativeLayout) rootView
				.findViewById(R.id.product_info_detail_bottom_layout_1);
		bottomZanLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_bottom_zan_layout);
		bottomCollectLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_bottom_collect_layout);
		addToShoppingCartLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_bottom_add_to_shoppingcart);
		askPriceLayout = (LinearLayout) rootView
				.findViewById(R.id.product_info_detail_bottom_ask_price);

		bottomLinearLayout = (LinearLayout) rootView.findViewById(R.id.product_info_detail_fragment_bottom_linear_layout);
		commentLayout = (CommonCommentLayout) rootView
				.findViewById(R.id.product_info_detail_common_comment_layout);
		// Starts with an empty comment box. onInputClear may later restore a saved draft.
		commentLayout.clearComment();

		collectIv = (ImageView) rootView.findViewById(R.id.product_info_detail_bottom_collect_iv);
		praiseIv = (ImageView) rootView.findViewById(R.id.product_info_detail_bottom_praise_iv);
		collectTv = (TextView) rootView.findViewById(R.id.product_info_detail_bottom_collect_tv);
		praiseTv = (TextView) rootView.findViewById(R.id.product_info_detail_bottom_praise_tv);

		verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.product_info_detail_fragment_vertical_viewpager);
		
		// These two detached views become vertical pages 0 and 1 in initData.
		detailPageView = View.inflate(context, R.layout.product_info_detail_fragment_1, null);
		commonDetailView = View.inflate(context, R.layout.common_detail_view_new, null);
		productViewPager = (AutoScrollViewPager) detailPageView.findViewById(R.id.product_info_detail_viewpager);
		pointGroupLayout = (LinearLayout) detailPageView
				.findViewById(R.id.product_info_detail_point_group_ll);
		productNameTv = (TextView) detailPageView
				.findViewById(R.id.product_info_detail_fragment_product_name);
		scrollView = (ScrollView) detailPageView
				.findViewById(R.id.product_info_detail_fragment_scroll);
		profileFoldTv = (TextView) detailPageView
				.findViewById(R.id.product_info_detail_profile_folder);
		profileUnfoldTv = (TextView) detailPageView
				.findViewById(R.id.product_info_detail_profile_unfolder);
		foldToggleLayout = (LinearLayout) detailPageView
				.findViewById(R.id.product_info_detail_folder_unfolder_layout);
		foldToggleTv = (TextView) detailPageView
				.findViewById(R.id.product_info_detail_dolder_unfolder);
		foldToggleIv = (ImageView) detailPageView
				.findViewById(R.id.product_info_detail_folder_unfolder_iv);
		productGridLayout = (FixGridLayout) detailPageView
				.findViewById(R.id.product_info_detail_fragment_gridview);

		hasDataLayout = (FrameLayout) detailPageView
				.findViewById(R.id.product_info_detail_hasdata_layout);
		loadingView = (MyLoadingView) detailPageView
				.findViewById(R.id.product_info_detail_loading_view);

		selectProductTv = (TextView) detailPageView
				.findViewById(R.id.product_info_detail_fragment_select_product_tv);
		selectProductLayout = (LinearLayout) detailPageView
				.findViewById(R.id.product_info_detail_fragment_select_product_layout);
		selectProductNameTv = (TextView) detailPageView
				.findViewById(R.id.product_info_detail_fragment_select_product_name);

		productCountLayout = (ProductCountLayout) detailPageView
				.findViewById(R.id.product_info_detail_product_count);

		addSuccessLayout = (LinearLayout) detailPageView
				.findViewById(R.id.product_info_detail_fragment_add_success_view);

		commonAddSuccessLayout = (LinearLayout) commonDetailView
				.findViewById(R.id.common_detail_view_add_success_view);

		shopCommentCountTv = (TextView) rootView.findViewById(R.id.shop_comment_count_tv);
		moreIv = (ImageView)rootView.findViewById(R.id.shop_more_iv);
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		netErrorView = rootView.findViewById(R.id.net_error_view);

		networkCnView = netErrorView.findViewById(R.id.network_cn);
		networkEnView = netErrorView.findViewById(R.id.network_en);
		
		morePopView = View.inflate(context,R.layout.shop_more_pop_view, null);
		popVsLayout = (LinearLayout)morePopView.findViewById(R.id.shop_pop_vs_iv);
		popPartnerLayout = (LinearLayout)morePopView.findViewById(R.id.shop_pop_partner_iv);
		popBuyLayout = (LinearLayout)morePopView.findViewById(R.id.shop_pop_buy_iv);
		// Buy and download start hidden. Download is shown again in onStartPlayback.
		popBuyLayout.setVisibility(View.GONE);
		popDownloadLayout = (LinearLayout)morePopView.findViewById(R.id.shop_pop_download_iv);
		popDownloadLayout.setVisibility(View.GONE);
		popShareLayout = (LinearLayout)morePopView.findViewById(R.id.shop_pop_share_iv);

		((TextView)rootView.findViewById(R.id.common_back_show_tv)).setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
		topRightLayout = (BtnClickLayout)rootView.findViewById(R.id.product_info_detail_top_right_layout);
		initPopupWindow();
	}

	private void initPopupWindow() {
		// Popup 56 dp wide. A transparent background plus focusable makes outside touches dismiss
		// it, and the dismiss listener restores the "more" icon.
		morePopupWindow = new PopupWindow(morePopView,
				DensityUtil2.dip2px(context, 56), ViewGroup.LayoutParams.WRAP_CONTENT);
		morePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		morePopupWindow.setFocusable(true);
		morePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		morePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		morePopupWindow.setOnDismissListener(this);
		morePopupWindow.setTouchInterceptor(new PopupTouchInterceptor(morePopupWindow));
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void showMorePopup(){
		// The expanded icon set here is switched back in onDismiss. showAsDropDown with a gravity
		// argument needs API 19, which the annotation declares.
		moreIv.setImageResource(R.drawable.shop_more_expand);
		morePopupWindow.showAsDropDown(moreIv, 0, 0, Gravity.CENTER);
	}

	/**
	 * true hides the content, starts the shimmer, and gives the vertical pager a touch listener
	 * that consumes every event so the user cannot swipe to page 1. false reverses these steps,
	 * except that topRightLayout stays hidden in both branches.
	 */
	private void showLoadingState(boolean isLoading) {
		if (isLoading) {
			hasDataLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			
			
			topRightLayout.setVisibility(View.GONE);
			morePopView.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);

			loadingView.getShimmerFrameLayout().startShimmerAnimation();
			
			verticalViewPager.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			hasDataLayout.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			
			topRightLayout.setVisibility(View.GONE);
			morePopView.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);

			loadingView.getShimmerFrameLayout().stopShimmerAnimation();
			
			verticalViewPager.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}

	}

	@Override
	public void initPageData() {
		
		Bundle argBundle = getParams();
		if(argBundle != null) {
			isNewShopping = argBundle.getBoolean("isNewShopping", false);
		}

		initData();

		showProductDetailPanel(productInfo);
		refreshHeader();

		// Returns the quantity box to its default value and drops its focus so the keyboard does
		// not reopen.
		if(productCountLayout != null) {
			productCountLayout.resetCount();
			productCountLayout.getmCountEdit().clearFocus();
		}
		refreshPraiseAndCollect();

		setupVerticalPager();
		
        // Offline, requestProductImages skipped the loading state but still sent its request. The
        // error view covers the page, and a failed request reaches callError.
        if (!NetworkUtils.isNetworkAvailable(context)) {
			showNetError();
		}
        // The flow id joins the same three numbers that are passed to saveAction just below.
        String flowID = 26006 + "_" + 10 + "_" + 0;
        AppFlags.saveFlowId(getActivity(), flowID);

        statisticsTracker.saveAction("", "", 26006, 10, 0);
	}
	
	
	/**
	 * Hides the top-right area, the popup content and the bottom bar, and shows the error view.
	 * The click handler set in setupListeners retries from there.
	 */
	private void showNetError() {
		List<View> subViews = new ArrayList<View>(15);
		subViews.add(0, netErrorView);
		topRightLayout.setVisibility(View.GONE);
		morePopView.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		netErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * The praise state comes straight from the loaded product. The collected state is read from
	 * the database and arrives asynchronously.
	 */
	private void refreshPraiseAndCollect() {
		updatePraiseState(isPraised);

		queryCollectState();
	}

	/**
	 * Queued with tag 5. onExecuterCallBack casts that result to Boolean and redraws the collect
	 * button. Exceptions are logged and the button keeps its current look.
	 */
	private void queryCollectState() {
		try {
			daoExecuter.add(dataExtAttrDao, "isEnshrine", this, 5, SCTApplication.appLanguage, productInfo.getDocName());
		} catch (Exception exception) {
			LogUtils2.logError("ProductInfoDetailFragment-->showCollectState: "
							+ exception.getMessage());
		}
	}

	/**
	 * Switches the praise icon and label. initData's flag, DetailView's onToggled and the bottom
	 * bar all go through this method.
	 */
	private void updatePraiseState(boolean isPraised) {
		if (isPraised) {
			praiseIv.setImageResource(R.drawable.shop_praised_icon);
			praiseTv.setText(R.string.product_info_detail_7);
		} else {
			praiseIv.setImageResource(R.drawable.shop_no_praise_icon);
			praiseTv.setText(R.string.praise_1);
		}
	}

	private void refreshHeader() {
		setProductTitle();
		loadProductDetails();
	}

	/**
	 * Request code 0, asked for all products of this docName. It is sent only from the code-1
	 * reply, so variants load after the images and description.
	 */
	private void requestProductCompareList() {
		Map<String, String> paramsMap =new HashMap<String, String>(15);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("language", String.valueOf(SCTApplication.appLanguage));
			jsonObject.put("docName", productInfo.getDocName());
			jsonObject.put("isAllProduct", "Y");
		
			paramsMap.put("requestParamaters", jsonObject.toString());
			HttpsClient httpsClient = new HttpsClient(
					String.valueOf("productCompare/findProductList"),
					this, context, 0, false);
			httpsClient.getWithAccessToken(paramsMap);
		} catch (JSONException exception) {
			LogUtils2.logError(exception.getMessage());
		} 
	}
	
	private void loadProductDetails() {
		requestProductImages();
	}

	/**
	 * Posting to the view defers the line-count check until the new text has been laid out.
	 * uiHandler message 0 then decides whether to clamp it.
	 */
	private void setProfileText(String profile) {
		profileFoldTv.setText(profile);
		profileFoldTv.post(new Runnable() {
			
			@Override
			public void run() {
				uiHandler.sendEmptyMessage(0);
			}
		});
		
	}

	/**
	 * Uses request code 1. Loading is shown only when online; offline, the error view from
	 * initPageData covers the page.
	 */
	private void requestProductImages() {
		// Request code 1. Its reply supplies the description and image list and then starts
		// request 0.
		if (NetworkUtils.isNetworkAvailable(context)) {
			showLoadingState(true);
		}
		
		Map<String, String> paramsMap =new HashMap<String, String>(15);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("language", String.valueOf(SCTApplication.appLanguage));
			jsonObject.put("docName", productInfo.getDocName());
			
			paramsMap.put("requestParamaters", jsonObject.toString());
			HttpsClient httpsClient = new HttpsClient(
					"productInfo/pdtimgdes", this, context, 1, false);
			httpsClient.getWithAccessToken(paramsMap);
		} catch (JSONException exception) {
			LogUtils2.logError(exception.getMessage());
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
		if(detailController!=null){
			detailController.onResumeView();
		}
		((MainActivity) context).getSearchTextView().setText(getResources2().getString(R.string.product_list_tv_default));

		((MainActivity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	public void onResumeWithResult(int resultCode, Bundle bundle) {
		super.onResumeWithResult(resultCode, bundle);
		LogUtils2.logError("csc productinfodetail onBackResume ");
		if(detailController!=null){
			detailController.onBackResume(bundle);
		}
	}

	private void setProductTitle() {
		productNameTv.setText(productInfo.getDocTitle());
	}

	/**
	 * 根据VIEW list 设置指示器及事件监听
	 */
	private void setupProductPager(final List<View> viewLists) {
		int size = viewLists.size();
		final ViewPagerAdapter productAdapter = new ViewPagerAdapter(viewLists, context);
		productViewPager.setAdapter(productAdapter);
		updatePageIndicator(size);
		productViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Draws 10x10 px dots with a 20 px left margin. A single page hides the indicator. For size 3
	 * with currentPosition 0, the dots are enabled, disabled, disabled. Size 0 leaves the
	 * indicator visible but empty.
	 */
	private void updatePageIndicator(int size) {
		pointGroupLayout.removeAllViews();
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
		params.leftMargin = 20;
		if(1 == size) {
			pointGroupLayout.setVisibility(View.GONE);
		} else {
			pointGroupLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				View pointView = new View(context);
				pointView
						.setBackgroundResource(R.drawable.s_poing_product_detail_background);
				pointView.setLayoutParams(params);
				if (i == currentPosition) {
					pointView.setEnabled(true);
				} else {
					pointView.setEnabled(false);
				}
				pointGroupLayout.addView(pointView);
			}
		}
	}

	/**
	 * pageViews is created in initData, so this must run after it.
	 */
	private void setupVerticalPager() {
		pageAdapter = new ViewListPagerAdapter(pageViews);
		verticalViewPager.setAdapter(pageAdapter);
	}
	
	/**
	 * Creates the DetailView once and reuses it on reloads. typeId is 1 when appLanguage is 0 and
	 * 5 otherwise. This fragment registers as both its state callback and its detail listener,
	 * which is how praise, collect, playback and comment events come back here.
	 */
	private void showProductDetailPanel(DataInfo entity) {
		if(entity == null) {
			return;
		}
		if(detailController == null) {
			detailController = new DetailView((SCTFragmentActivity) context, this, commonDetailView);
		}
		detailController.setKeyBackDisabled(true);
		entity.setIsClickFlag(1);
		Bundle bundle = new Bundle();
		bundle.putInt("typeId", SCTApplication.appLanguage == 0 ? 1 : 5);
		bundle.putSerializable("entity", entity);
		detailController.setStateCallback(this);
		detailController.setSourceType(28);
		detailController.setBottomVisible(false);
		detailController.setDetailStateListener(this);

		detailController.setParams(bundle);
		detailController.loadDetail();
		detailController.onResumeView();
	}

	/**
	 * Resets per-load state. A fresh imageUrls list keeps a retry from piling more URLs onto the
	 * old ones, and pageViews is rebuilt in page order. The network error view shows only the text
	 * variant that matches the app language.
	 */
	private void initData() {
		daoExecuter = DaoExecuter.getNewInstance();
		commentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));
		shopCommentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));
		dataExtAttrDao = new DataExtAttrDao(DatabaseManager.getInstance(context));
		imageUrls = new ArrayList<String>(15);
		currentPosition = 0;
		isPraised = (productInfo.getIsPraise() == 1);
		requestHandler = SCTApplication.getWorkHandler();
		cartLimitReached = false;
		docName = productInfo.getDocName();
		askPriceProduct = new DataInfo();
		productViews = new ArrayList<View>(15);
		statisticsTracker = OperationLogManager.getInstance(context.getApplicationContext());
		pageViews = new ArrayList<View>(15);
		pageViews.add(detailPageView);
		pageViews.add(commonDetailView);
		if(SCTApplication.appLanguage == 0) {
			networkCnView.setVisibility(View.VISIBLE);
			networkEnView.setVisibility(View.GONE);
		} else {
			networkCnView.setVisibility(View.GONE);
			networkEnView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListeners() {
		popVsLayout.setOnClickListener(this);
		popPartnerLayout.setOnClickListener(this);
		popBuyLayout.setOnClickListener(this);
		popDownloadLayout.setOnClickListener(this);
		popShareLayout.setOnClickListener(this);
		moreIv.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		productCountLayout.setOnProductCountLayoutKeyBordListener(this);

		((MainActivity) getActivity()).registerBackListener("ProductInfoDetailFragment", this);
		// Hides the keyboard, then opens the compare popup through message 2 on the UI thread
		// about 500 ms later.
		compareLayout.setOnClickListener(new ThrottledClickListener() {
			
			@Override
			public void onClick(View view, int flags) {
				((MainActivity)context).hideSoftInput();
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(500);
						uiHandler.sendEmptyMessage(2);
					}
				});
				
			}
		});
		findPartnerLayout.setOnClickListener(this);
		nearPartnerLayout.setOnClickListener(this);
		downloadVideoLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		commentTopLayout.setOnClickListener(this);
		bottomCommentLayout.setOnClickListener(this);
		bottomZanLayout.setOnClickListener(this);
		bottomCollectLayout.setOnClickListener(this);
		askPriceLayout.setOnClickListener(this);
		commentLayout.setOnLayoutItemClick(this);
		foldToggleLayout.setOnClickListener(this);
		commentLayout.setOnCommonComentLayoutKeyBordListener(this);

		setupListeners();
	}

	private void setupListeners() {
		// A retry happens only when a network is available. Otherwise the tap does nothing and the
		// error view stays up.
		netErrorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(NetworkUtils.isNetworkAvailable(context)){
					netErrorView.setVisibility(View.GONE);
					initPageData();
				}
			}
		});
		// Shares addToCart with the onClick branch, but the throttled listener limits rapid repeat
		// taps.
		addToShoppingCartLayout.setOnClickListener(new ThrottledClickListener() {

			@Override
			public void onClick(View v, int clickCount) {
				addToCart();
			}
		});
		verticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Page 1 lets the child scroll.
				lastVerticalPage = verticalViewPager.getCurrentItem();
				switch (position){
					case 1:
						verticalViewPager.setChildCanScroll(true);
						detailController.setBottomEnabled(false);
						break;
					default:
						verticalViewPager.setChildCanScroll(false);
						detailController.setBottomEnabled(false);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state){
					case VerticalViewPager.SCROLL_STATE_DRAGGING:
						// Starting a drag from page 0 while offline shows a toast and locks the
						// pager. Any other drag unlocks it again.
						if(lastVerticalPage == 0 && !NetworkUtils.isNetworkAvailable(context)){
							UiUtils.showToast(context, context.getResources().getString(R.string.setting_network_bad), true);
							verticalViewPager.setIsCanScroll(false);
						}else{
							verticalViewPager.setIsCanScroll(true);
						}
						break;
				}
			}
		});

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.product_info_detail_fragment,
				null);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back_layout:
				// Back hides the keyboard when comment mode is on. When commentVisible is set it
				// only resets comment state; otherwise it pops this screen and, for a new-shopping
				// entry, sends message 6 to the main activity's handler.
				if(inCommentMode) {
					((MainActivity)context).hideSoftInput();
				}
				if(commentVisible) {
					resetCommentState();
				} else {
					getStackManager().back();
					if(isNewShopping){
						((MainActivity)getActivity()).getMessageHandler().sendEmptyMessage(6);
					}
				}
				break;
			case R.id.product_info_detail_folder_unfolder_layout:
				toggleDescription();
				break;
			case R.id.shop_pop_partner_iv:
				morePopupWindow.dismiss();
				openPartnerList();
				break;
			case R.id.product_info_detail_fragment_findpartner:
				openPartnerList();
				break;
			case R.id.product_info_detail_fragment_near_partner:
				openDealerList();
				break;
			case R.id.product_info_detail_fragment_download_video:
				detailController.startDownload();
				break;
			case R.id.shop_pop_download_iv:
				morePopupWindow.dismiss();
				detailController.startDownload();
				break;
			case R.id.product_info_detail_fragment_share:
				detailController.showSharePanel();
				break;
			// Moves to page 1 and asks the DetailView to scroll to the comments, hiding the
			// keyboard first if the comment box had focus.
			case R.id.product_info_detail_fragment_comment_top:
				if(commentFocused) {
					((MainActivity)context).hideSoftInput();
				}
				verticalViewPager.setCurrentItem(1);
				verticalViewPager.setChildCanScroll(true);
				detailController.saveAndScrollToComment();
				break;
			case R.id.product_info_detail_bottom_comment_layout:
				// From page 0 the first tap only moves to the comments page. A tap made while
				// already on page 1 opens the comment input.
				if(!commentVisible) {
					if(verticalViewPager.getCurrentItem() != 1) {
						verticalViewPager.setCurrentItem(1);
						LogUtils2.logError("csc  canscroll = false");
						verticalViewPager.setChildCanScroll(true);
						detailController.saveAndScrollToComment();
					} else {
						LogUtils2.logError("csc  execComment");
						showCommentInput();
					}
				}
				break;
			case R.id.product_info_detail_bottom_collect_layout:
				collectProduct(productInfo);
				break;
			case R.id.product_info_detail_bottom_zan_layout:
				detailController.praiseDocument();
				break;
			case R.id.product_info_detail_bottom_add_to_shoppingcart:
				addToCart();
				break;
			case R.id.product_info_detail_bottom_ask_price:
				askPrice();
				break;
			case R.id.shop_pop_share_iv:
				morePopupWindow.dismiss();
				detailController.showSharePanel();
				break;
			// Same delayed compare flow as compareLayout's listener: dismiss, hide keyboard, then
			// message 2 after 500 ms.
			case R.id.shop_pop_vs_iv:
				morePopupWindow.dismiss();
				((MainActivity)context).hideSoftInput();
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(500);
						uiHandler.sendEmptyMessage(2);
					}
				});
				break;
			case R.id.shop_more_iv:
				showMorePopup();
				break;
				default :
					break;
		}

	}

	/**
	 * Both fragments are built, but only one is shown: the DealerSearchFragment when appLanguage
	 * is 1, the list fragment otherwise. It differs from openPartnerList in the list fragment's
	 * third argument and in the tags.
	 */
	private void openDealerList() {
		SearchDealerListFragment searchDealerListFragment =
				new SearchDealerListFragment(0, false,false);
		DealerSearchFragment chineseSearchFragment = new DealerSearchFragment(0);


		Bundle bundle = new Bundle();
		bundle.putString("fragmentFrom", "BuyAskFragment");
		bundle.putSerializable("entity", productInfo);

		if (1 == SCTApplication.appLanguage) {

			chineseSearchFragment.setParams(bundle);
			((MainActivity) getActivity()).showFragmentThrottled(chineseSearchFragment,
					"SearchEnglishFragment1");

		} else {
			searchDealerListFragment.setParams(bundle);
			((MainActivity) getActivity()).showFragmentThrottled(searchDealerListFragment,
					"SearchDealersListFragment1");
		}
	}

	/**
	 * Does nothing unless the product type is 1 or 5.
	 */
	private void openPartnerList() {
		if(productInfo.getType() == 1 || productInfo.getType() == 5) {
			SearchDealerListFragment searchDealerListFragment = new SearchDealerListFragment(0, false, true);
			DealerSearchFragment chineseSearchFragment = new DealerSearchFragment(0);

			Bundle bundle = new Bundle();
			bundle.putString("fragmentFrom", "BuyAskFragment");
			bundle.putSerializable("entity", productInfo);

			if (1 == SCTApplication.appLanguage) {

				chineseSearchFragment.setParams(bundle);
				((MainActivity) getActivity()).showFragmentThrottled(chineseSearchFragment, "SearchEnglishFragment2");

			} else {
				searchDealerListFragment.setParams(bundle);
				((MainActivity) getActivity()).showFragmentThrottled(searchDealerListFragment, "SearchDealersListFragment2");
			}
		}
	}

	/**
	 * Tag 3. The callback makes sure a product row exists before the DetailView toggles the
	 * collected state.
	 */
	private void collectProduct(DataInfo entity) {
		CollectDataDao collectDataDao = new CollectDataDao(
				DatabaseManager.getInstance(context));
		try {
			if(entity!=null){
				daoExecuter.add(collectDataDao, "isHaveCollectDataInfo", this, 3,entity.getDocName(), SCTApplication.appLanguage);
			}
		} catch (Exception exception) {
			LogUtils2.logError(exception.getMessage());
		}
	}
	
	/**
	 * Needs a selected variant. The popup gate closes here and reopens in uiHandler case 4, which
	 * message 1 reaches after a 300 ms delay.
	 */
	private void askPrice() {
		if(selectedProduct == null) {
			ToastUtils.showToast(context, getResources2()
					.getString(R.string.product_info_select_product), true);
		} else {
			if(((MainActivity)context).canShowPopup()) {
				statisticsTracker.saveAction("", "", 26001, 2, 13000);
				String flowID = 26001 + "_" + 2 + "_" + 13000;
				AppFlags.saveFlowId(context, flowID);

				((MainActivity) context).setCanShowPopup(false);
				askPriceProduct = selectedProduct;
				uiHandler.obtainMessage(1).sendToTarget();
			}
		}

	}
	/**
	 * Clears the limit flag from any earlier attempt. The gate closed here reopens in saveToCart's
	 * callback, or in onCartQueried when the limit is hit.
	 */
	private void addToCart() {
		this.cartLimitReached = false;
		if(selectedProduct == null) {
			ToastUtils.showToast(context, getResources2()
					.getString(R.string.product_info_select_product), true);
		} else {
				if(((MainActivity)context).canShowPopup()) {
					
					((MainActivity) context).setCanShowPopup(false);
					addToCartRecord(selectedProduct);
					statisticsTracker.saveAction("", "", 26001, 2, 12000);
					String flowID = 26001 + "_" + 2 + "_" + 12000;
					AppFlags.saveFlowId(context, flowID);
				}
		}
	}
	
	/**
	 * Queries the existing cart row (tag 7) for this user, language and variant. The where values
	 * follow the placeholder order: TYPE, VALUE_NUM2, VALUE_STR1, VALUE_STR4.
	 */
	private void addToCartRecord(final DataInfo dataInfo) {
		List<String> where = new ArrayList<String>(15);
		where.add(String.valueOf(13));
		where.add(String.valueOf(SCTApplication.appLanguage));
		where.add(((MainActivity) context).getUserName());
		where.add(dataInfo.getDocName());

		ShoppingCarChecker<Object> addToShoppingCarChecker = new ShoppingCarChecker<Object>();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("CommonDataDao", new AddToShoppingCarDao(
				DatabaseManager.getInstance(context)));
		params.put("tag", 7);
		params.put("context", context);
		params.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? and VALUE_STR4 = ? ");
		params.put("whereValues", where);

		getUnitActionUtil().executeWithHandler(addToShoppingCarChecker, requestHandler, new ObjectCallback() {

			@Override
			public void onResult(Object data) {
				onCartQueried(data,dataInfo);
			}
		}, params);
	}

	/**
	 * If a row exists, updateCartCount merges the quantities. With no row, the entered quantity is
	 * used. A null result keeps whatever count the variant already holds; the variant reply set it
	 * to "1". The save runs only when no limit was hit.
	 */
	private void onCartQueried(Object queryResult, DataInfo dataInfo) {
		List<CommonData> dataInfoList = new ArrayList<CommonData>(15);
		if (queryResult != null) {
			dataInfoList.addAll((List<CommonData>) queryResult);
			if (dataInfoList.size() > 0) {
				updateCartCount(dataInfoList,dataInfo);
			} else {
				dataInfo.setProductCount(
						String.valueOf(productCountLayout.getProductCount()));
			}
		}
		if(cartLimitReached) {
			((MainActivity) context).setCanShowPopup(true);
		} else {
			saveToCart(dataInfo, cartLimitReached);
		}
	}

	/**
	 * Example: a stored 9990 plus an entered 5 gives 9995, which becomes the count. A stored 9998
	 * plus 5 gives 10003, which shows the limit toast and sets the flag, so nothing is saved.
	 */
	private void updateCartCount(List<CommonData> dataInfoList,DataInfo dataInfo) {
		if (dataInfoList.get(0).getValueNum1() + productCountLayout.getProductCount() > 9999) {
			UiUtils.showToast(context,
					context.getString(R.string.shopping_top_limit), true);
			cartLimitReached = true;
		} else {
			dataInfo.setProductCount(
					String.valueOf(dataInfoList.get(0).getValueNum1() + productCountLayout.getProductCount()));
			cartLimitReached = false;
		}
		// A stored value of exactly 9999 sets the flag even when the sum passed the first check,
		// for example 9999 plus 0.
		if (dataInfoList.get(0).getValueNum1() == 9999) {
			UiUtils.showToast(context,
					context.getString(R.string.shopping_top_limit), true);
			cartLimitReached = true;
		}
	}

	/**
	 * Writes the cart row (tag 1) built from the chosen variant, the user and the language. Its
	 * only caller passes false, so after the save the success banners appear and message 3 hides
	 * them 1500 ms later.
	 */
	private void saveToCart(final DataInfo dataInfo, final boolean needShowDone) {
		ShoppingCarChecker<Object> addToShoppingCarChecker = new ShoppingCarChecker<Object>();
		Map<String, Object> params = new HashMap<String, Object>(15);

		params.put("CommonDataDao", new AddToShoppingCarDao(
				DatabaseManager.getInstance(context)));
		params.put("tag", 1);
		CommonData commonData = new CommonData();
		commonData.setType(13);
		commonData.setValueSTR1(((MainActivity)context).getUserName());
		commonData.setValueSTR2(String.valueOf(dataInfo.getDocId()));
		commonData.setValueSTR3(String.valueOf(dataInfo.getDocTitle()));
		commonData.setValueSTR4(String.valueOf(dataInfo.getDocName()));
		commonData.setValueSTR5(DateUtils.format(System.currentTimeMillis(), DateUtils.FORMAT_DATE_TIME));
		commonData.setValueSTR6(dataInfo.getImageUrl());
		// STR4 holds the variant's docName and STR7 the docName of the product this screen opened.
		commonData.setValueSTR7(docName);
		// Parses the count string set in onCartQueried, updateCartCount or the variant reply.
		commonData.setValueNum1(Integer.parseInt(dataInfo.getProductCount()));
		commonData.setValueNum2(SCTApplication.appLanguage);
		commonData.setValueNum3(0);
		params.put("commonData", commonData);
		params.put("context", context);
		getUnitActionUtil().executeWithHandler(addToShoppingCarChecker, requestHandler, new ObjectCallback() {

			@Override
			public void onResult(Object data) {
				if (!needShowDone) {
					showShoppingCartDone();
					addSuccessLayout.setVisibility(View.VISIBLE);
					commonAddSuccessLayout.setVisibility(View.VISIBLE);
					TaskExecutor.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(1500);
							uiHandler.sendEmptyMessage(3);
						}
					});
				}
				((MainActivity)context).setCanShowPopup(true);
			}
		}, params);
	}

	/**
	 * Dims the activity background while the add-success banner is shown.
	 */
	private void showShoppingCartDone() {
		((MainActivity)getActivity()).applyDimBackground2(true);
		((MainActivity)getActivity()).setLightBackground(true);
	}
	
	/**
	 * When not expanded, the full text goes into the scrollable unfold view. When expanded and not
	 * foldable, the clamped view comes back and setProfileText reruns the six-line check. An
	 * expand sets canFold to false, so the next tap collapses.
	 */
	private void toggleDescription() {
		if (!expanded) {
			profileFoldTv.setVisibility(View.GONE);
			profileUnfoldTv.setVisibility(View.VISIBLE);
			profileUnfoldTv.setText(productDesc);
			foldToggleLayout.setVisibility(View.VISIBLE);
			foldToggleIv.setImageResource(R.drawable.cpxq_arrow_up);// image change
			foldToggleTv.setText("收起");
			profileUnfoldTv.setMovementMethod(ScrollingMovementMethod.getInstance());
			expanded = true;
			canFold = false;
		} else if (!canFold) {
			profileFoldTv.setVisibility(View.VISIBLE);
			profileUnfoldTv.setVisibility(View.GONE);
			profileFoldTv.setText(productDesc);
			setProfileText(productDesc);
			foldToggleLayout.setVisibility(View.VISIBLE);
			foldToggleIv.setImageResource(R.drawable.cpxq_arrow_down);// image change
			foldToggleTv.setText("展开");
			expanded = false;
			canFold = true;
		}
	}

	/**
	 * Swaps the bottom bar for the comment box. The keyboard is opened only when comment mode is
	 * not already on.
	 */
	private void showCommentInput() {
		bottomLinearLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.VISIBLE);
		commentLayout.getEditComment().requestFocus();
		if(!inCommentMode) {
			((MainActivity)context).showSoftInput();
		}
	}

	@Override
	public void onToggled(boolean state) {
		updatePraiseState(state);
	}

	@Override
	public void onCollectChanged(boolean state) {
		updateCollectState(state);
	}

	@Override
	public void onStartPlayback() {
		downloadVideoLayout.setVisibility(View.VISIBLE);
		popDownloadLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCommentSubmitted() {
		commentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));
		shopCommentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));

		commentLayout.clearComment();
		commentLayout.getAddFaceToolView().setVisibility(View.GONE);
		if(1 == verticalViewPager.getAdapter().getCount()) {
			detailController.showCommentDetail();
		} else {
			onSecondAction();
			resetCommentState();
		}
	}
	
	@Override
	public void onExecuterCallBack(Object object, int tag) {
		try {
			switch(tag) {
			case 3:// 收藏
				List<DataInfo> queryResults = (List<DataInfo>) object;
				if (queryResults == null || queryResults.size() == 0) {
					final DataInfoDao daoInstance = new DataInfoDao(DatabaseManager.getInstance(context));
					productInfo.setType(1);
					daoInstance.insert(productInfo);
				} 
				detailController.onCollectClick();
			 	break;
			case 5:
				 isCollected = (Boolean) object;
				 updateCollectState(isCollected);
				 break;
			 }
		} catch (Exception exception) {
			LogUtils2.logError("ProductInfoDetailFragmentNew-->onExecuterCallBack: " + exception.getMessage());
		}
	}
	
	/**
	 * Switches the collect icon and label. Both the database query and DetailView changes feed
	 * into this method.
	 */
	private void updateCollectState(boolean isCollected) {
		if (isCollected) {
			collectIv.setImageResource(R.drawable.shop_collected_icon);
			collectTv.setText(R.string.product_info_detail_8);
		} else {
			collectIv.setImageResource(R.drawable.shop_no_collect_icon);
			collectTv.setText(R.string.product_info_detail_9);
		}
	}

	@Override
	public void onExecuterCallBack(int tag) {

	}

	@Override
	public void onInputStart() {
		
	}

	@Override
	public void onInputEnd() {
		
	}

	@Override
	public void onInputChanged(CharSequence sequence) {
		detailController.onInputChanged(sequence);
	}

	@Override
	public void onInputClear() {
		if(productInfo.getDocName().equals(SharedPreferenceUtils.getString3(context, "TEMP_CONVERSATION_DOC_NAME", ""))) {
			if(!StringUtils2.isEmptyOrNullLiteral(commentLayout.getEditComment().getText().toString().trim())) {
				commentLayout.getEditComment().setSelection(commentLayout.getEditComment().getText().length());
			}
		} else {
			commentLayout.getEditComment().setText("");
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int selectedPosition) {// 获取当前页的位置
		if (pointGroupLayout.getChildCount() > lastSelectedIndex) {
			pointGroupLayout.getChildAt(lastSelectedIndex).setEnabled(false);
			pointGroupLayout.getChildAt(selectedPosition).setEnabled(true);
			lastSelectedIndex = selectedPosition;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void callBack(final JSONObject jsonObject, final int requestCode) {
		switch (requestCode) {
			case 0:
				DataInfoAction productInfoAction = new DataInfoAction();
				Map<String, Object> opMap = new HashMap<String, Object>(15);
				opMap.put("jsonData", jsonObject);
				getUnitActionUtil().execute(productInfoAction, new ObjectCallback() {
					@Override
					public void onResult(Object object) {
						List<DataInfo> entityList = (List<DataInfo>)object;
						// An empty variant list is replaced by one entry copied from the product.
						// That gives the grid a single item, which showProductGrid selects
						// automatically.
						if(entityList.size() == 0) {
							DataInfo emptyModel = new DataInfo();
							emptyModel.setDocTitle(productInfo.getDocTitle());
							emptyModel.setDocName(productInfo.getDocName());
							emptyModel.setImageUrl(productInfo.getImageUrl());
							entityList.add(emptyModel);
						}
						final int size = entityList.size();
						for(int i=0;i<size;i++) {
							// Each variant gets the parent docName as its summary and a starting
							// count of "1".
							entityList.get(i).setSummary(productInfo.getDocName());

							entityList.get(i).setProductCount(String.valueOf(1));
						}

						showLoadingState(false);
						profileFoldTv.post(new Runnable() {

							@Override
							public void run() {
								uiHandler.sendEmptyMessage(0);
							}
						});
						showProductGrid(entityList);
						scrollView.smoothScrollTo(0, 0);
					}
				}, opMap);
				break;
			case 1:
				ProductInfoAction productInfoAction2 = new ProductInfoAction();
				Map<String, Object> opMap2 = new HashMap<String, Object>(15);
				opMap2.put("jsonData", jsonObject);
				getUnitActionUtil().execute(productInfoAction2, new ObjectCallback() {
					@Override
					public void onResult(Object object) {
						// The reply map carries the description under "pdtDes" and the image URL
						// list under "imgList".
						productDesc = (String) ((Map<String, Object>) object).get("pdtDes") ;
						setProfileText(productDesc);
						imageUrls.addAll((List<String>)((Map<String, Object>) object).get("imgList"));

						showImages(imageUrls);
						requestProductCompareList();
					}
				}, opMap2);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds one carousel page per URL. A blank URL, or auto-download turned off in the app, shows
	 * the default icon. A load failure is logged and that page keeps its image view as is.
	 */
	private void showImages(List<String> imageUrls2) {
		int size = imageUrls2.size();
		final List<View> viewLists = new ArrayList<View>(15);
		for (int i = 0; i < size; i++) {
			View productView = View
					.inflate(context,
							R.layout.product_info_detail_viewpager_iv,
							null);
			ImageView productBigIv = (ImageView) productView
					.findViewById(R.id.product_info_detail_iv);
			String imgPath = imageUrls2.get(i);
			if (StringUtils2.isEmptyOrNullLiteral(imgPath)) {
				productBigIv.setImageResource(R.drawable.lv_icon_default);
			} else {
				if (((MainActivity) context).app.isAutoDownloadIcon()) {
					try {
						ImageLoaderFactory
								.getDefault()
								.displayImage(context, productBigIv, imgPath, 1, null);
					} catch (Exception exception) {
						LogUtils2.logError("ProductInfoDetailFragment displayImage fail :"
								+ exception.getMessage());
					}
				} else {
					productBigIv.setImageResource(R.drawable.lv_icon_default);
				}
			}
			viewLists.add(productView);
		}
		setupProductPager(viewLists);
	}

	/**
	 * Item width is half the measured root width minus 30 dp. For example, a root 1200 px wide at
	 * density 2 gives 600 - 60 = 540 px. Each item's view id is its list index, which the click
	 * handler uses to find its DataInfo.
	 */
	private void showProductGrid(final List<DataInfo> dataInfoList) {
		productGridLayout.removeAllViews();
		productViews.clear();
		int pWidth = rootView.getMeasuredWidth() / 2 - DensityUtil2.dip2px(context, 30);
		productGridLayout.setPWidth(pWidth);
		productGridLayout.setViewMargin(DensityUtil2.dip2px(context, 10));
		int size = dataInfoList.size();
		for (int i = 0,j=0; i != size; i++,j++) {
			final DataInfo entity = dataInfoList.get(i);
			final View productItemView = View.inflate(context,
					R.layout.product_info_detail_child_product, null);
			final TextView productNameTextView = (TextView) productItemView.findViewById(R.id.panding_text);
			productNameTextView.setText(entity.getDocTitle());
			productNameTextView.setTextSize(DensityUtil2.px2sp(context, productGridLayout.getResources().getDimension(R.dimen.defualt_textsize_2)));
			productItemView.setId(j);
			productItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Selecting a new item shows only that variant's image. Tapping the selected
					// item again clears the selection and restores every product image.
					if(view.getId() != selectedProductId) {
						selectedProduct = dataInfoList.get(view.getId());
						highlightProductItem(view.getId(),true);
						selectedProductId = view.getId();

						List<String> viewImages = new ArrayList<String>(15);
						viewImages.add(dataInfoList.get(view.getId()).getImageUrl());
						showImages(viewImages);

					} else {
						selectedProduct = null;
						highlightProductItem(view.getId(),false);
						lastSelectedIndex = 0;
						showImages(imageUrls);
					}
				}
			});
			productGridLayout.addTypedView(productItemView, FixGridLayout.FixGrid_ViewType.TEXT_VIEW);
			productViews.add(productItemView);
			// With exactly one variant it is selected and shown without a tap, so cart and
			// ask-price work at once.
			if(1 == size) {
				selectedProduct = dataInfoList.get(0);
				highlightProductItem(0,true);
				selectedProductId = 0;
				List<String> viewImages = new ArrayList<String>(15);
				viewImages.add(dataInfoList.get(0).getImageUrl());
				showImages(viewImages);
			}
		}
		productGridLayout.reset();
	}

	/**
	 * false also resets selectedProductId to -1, which keeps the grid's toggle logic consistent
	 * after a deselect.
	 */
	private void setSelectedProductView(TextView nameTextView, boolean isShow) {
		if(isShow) {
			selectProductTv.setVisibility(View.GONE);
			selectProductLayout.setVisibility(View.VISIBLE);
			selectProductNameTv.setText(nameTextView.getText());
		} else {
			selectProductTv.setVisibility(View.VISIBLE);
			selectProductLayout.setVisibility(View.GONE);
			selectProductNameTv.setText("");
			selectedProductId = -1;
		}
	}
	
	/**
	 * Each grid item is cast to a LinearLayout whose first child is the name TextView. Only the
	 * matching item changes to red or back to normal; every other item is set to normal.
	 */
	private void highlightProductItem(int selectedItemViewId, boolean isChoose) {
		TextView productNameTextView;
		for(View child : productViews) {
			productNameTextView = (TextView)((LinearLayout)child).getChildAt(0);
			if(selectedItemViewId == child.getId()) {
				if(isChoose) {
					child.setBackgroundResource(R.drawable.shopping_product_flowlayout_item_bg_red);
					productNameTextView
							.setTextColor(getResources2().getColor(R.color.white));
					setSelectedProductView(productNameTextView, true);
				} else {
					child.setBackgroundResource(R.drawable.shopping_product_flowlayout_item_bg);
					productNameTextView
							.setTextColor(getResources2().getColor(R.color.shop_product_list_doc_title));
					setSelectedProductView(productNameTextView, false);
				}
			} else {
				child.setBackgroundResource(R.drawable.shopping_product_flowlayout_item_bg);
				productNameTextView
						.setTextColor(getResources2().getColor(R.color.shop_product_list_doc_title));
			}
		}
	}

	@Override
	public void callError(Throwable error, int requestCode) {
		showLoadingState(false);
		showNetError();
	}

	@Override
	public void onResult(int resultCode) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				if(selectedProduct == null) {
					uiHandler.obtainMessage(5).sendToTarget();
				} else {
					askPriceProduct = selectedProduct;
					uiHandler.obtainMessage(1).sendToTarget();
				}
			}
		});
	}

	@Override
	public void onFirstAction() {
		commentFocused = false;
		inCommentMode = true;
	}

	@Override
	public void onSecondAction() {
		commentFocused = false;
		inCommentMode = false;
		bottomLinearLayout.setVisibility(commentVisible ? View.GONE : View.VISIBLE);
		commentLayout.setVisibility(!commentVisible ? View.GONE:View.VISIBLE);
		if(!commentVisible) {
			if(!StringUtils2.isEmptyOrNullLiteral(commentLayout.getEditComment().getText().toString())) {
				SharedPreferenceUtils.putString(
						context, "TEMP_CONVERSATION_DOC_NAME", productInfo.getDocName());
				SharedPreferenceUtils.putString(context,
								SharedPreferenceUtils.getString3(context, "TEMP_CONVERSATION_DOC_NAME", ""),
								commentLayout.getEditComment().getText().toString()
						);
			}
			commentLayout.clearComment();
		}
		commentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));
		shopCommentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));
	}

	@Override
	public void onKeyBoardShown() {
		commentFocused = true;
		inCommentMode = true;
	}

	@Override
	public void onBack() {
		commentFocused = false;
		inCommentMode = false;
		bottomLinearLayout.setVisibility(commentVisible ? View.GONE : View.VISIBLE);
		commentLayout.setVisibility(!commentVisible ? View.GONE : View.VISIBLE);
		commentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));
		shopCommentCountTv.setText(UiUtils.formatCount(context, productInfo.getCommentCount()));
	}

	/**
	 * Also hides the emoji panel so the next open starts without it.
	 */
	private void hideCommentInput() {
		bottomLinearLayout.setVisibility(View.VISIBLE);
		commentLayout.setVisibility(View.GONE);
		commentLayout.setIsVisbilityFace(false);
	}

	@Override
	public void onPerform() {
		boolean isNeedReset = isNewShopping;
		if(commentVisible) {
			if(commentLayout != null && commentLayout.getAddFaceToolView() != null) {
				if(commentLayout.getAddFaceToolView().getVisibility() == View.VISIBLE) {
					hideCommentInput();
				}
			}
			resetCommentState();
		} else {

			if(1 == lastVerticalPage){
				if(detailController.handleBackPress()){
					isNeedReset = isNeedReset && true;
				}else{
					isNeedReset = isNeedReset && false;
				}
			}else{
				getStackManager().back();
				isNeedReset = isNeedReset && true;
			}
			if(isNeedReset){
				((MainActivity)context).getMessageHandler().sendEmptyMessage(6);
			}
		}
	}

	@Override
	public void onDismiss() {
		moreIv.setImageResource(R.drawable.shop_more_no_expand);
	}

	@Override
	public void onKeyBoardHidden() {
		commentFocused = false;
		inCommentMode = false;
		bottomLinearLayout.setVisibility(View.VISIBLE);
		commentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPause(){
		super.onPause();
		SharedPreferenceUtils.putString(context, SharedPreferenceUtils.getString(context, "TEMP_CONVERSATION_DOC_NAME"), "");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// detailController is created in initPageData, so this relies on that having run. The
		// window goes back to pan mode and the main view and tab 0 are restored.
		detailController.onStopView();
		((MainActivity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		((MainActivity)context).restoreMainView();
		((MainActivity)context).hideSoftInput();
		((MainActivity) getActivity()).setCurrentTab(0);
	}

	@Override
	public void onDestroy2() {
		// Lets the DetailView release its resources after the base class cleanup.
		super.onDestroy2();
		detailController.onDestroyView();
	}
}
