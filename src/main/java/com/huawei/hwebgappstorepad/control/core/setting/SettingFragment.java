/*
 * Runs a tablet settings screen with a left menu of rows and a right pane, contentContainer, where
 * each show method clears the pane before adding its own view, so only one detail view is visible
 * at a time. currentPage records which of about, suggestions or privacy is showing; it stays -1
 * while the initial share panel is displayed. createContentView sets rootView and context before
 * initViews and the other setup methods use them, and every MainActivity cast depends on that
 * context. The cache label is a difference from a baseline kept in the datacache preferences.
 * Version checks leave through HttpsClient and come back in callBack or callError, while camera
 * and gallery results arrive in onActivityResult, are compressed, and are handed to the
 * suggestions controller.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.util.CookieUtils;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.detail.TermsOfUseFragment;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.HomeModuleCore;
import com.huawei.hwebgappstorepad.model.core.account.CacheCleaner;
import com.huawei.hwebgappstorepad.model.core.account.DoneListener;
import com.huawei.hwebgappstorepad.model.core.account.SyncTask;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumTextItem;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.PadToastUtils;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Settings screen with a menu on the left and one detail page at a time in contentContainer.
 * initViews must run before initListeners, because the clear-cache dialog buttons it wires up
 * are created in createClearCacheDialog.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, HttpCallbacks.JsonCallback {

	private RelativeLayout suggestLayout;
	private Dialog clearCacheDialog;
	private View rootView;
	private Button cancelButton;
	private Button ackButton;
	private RelativeLayout dropCacheLayout;
	private ImageView autoDownloadIcon;
	private RelativeLayout aboutLayout;
	private TextView cacheSizeText;
	private TextView versionNameText;
	private RelativeLayout exitLoginLayout;
	private Button exitButton;
	private RelativeLayout contentContainer;
	private RelativeLayout versionLayout;
	private RelativeLayout bannerLayout;
	private ImageView newIcon;
	private ImageView privacyIcon;
	private ImageView newVersionIcon;
	private Bitmap avatarBitmap;
	private long endTime;
	private SharedPreferences prefs;
	private RelativeLayout policy1Layout;
	private RelativeLayout policy2Layout;
	/**
	 * Handler bound to the looper of the thread that builds the fragment; scheduleScrollToTop
	 * posts its delayed scroll through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Share panel created once by showCacheView and reused; onDestroy2 releases it if it exists.
	 */
	private SharePanel contentFragment;
	private CacheCleaner cacheManager;
	private Context context;
	/**
	 * About page built on the first showAbout and reused afterwards; createView is still called on
	 * every visit.
	 */
	private SettingDetailPage aboutPage;
	private CommonData userData = null;
	private SplashBannerFragment bannerFragment;
	/**
	 * Images picked for a suggestion; each camera or gallery result clears the list and refills
	 * it, so only the latest pick is kept.
	 */
	private List<ForumTextItem> photoList;
	/**
	 * In this class it is used only by logout, which calls postSubscriberAdd on it.
	 */
	private HomeModuleCore cacheCleaner;
	/**
	 * Created on the first visit to the suggestions page; it later receives speech text and photo
	 * lists.
	 */
	private SettingSuggestController suggestFragment;
	private View contentView;
	/**
	 * Replaced on every entry to the policy page, and the previous instance's WebView is released
	 * first.
	 */
	private PrivacySettingFragment policyFragment;
	/**
	 * 当前右侧显示的页面：-1 初始，0 关于，1 反馈建议，2 隐私政策
	 */
	private int currentPage = -1;
	/**
	 * Set through setCacheListener and called at the end of clearLoginState, so once per logout.
	 */
	private DoneListener cacheListener;
	/**
	 * Reset to false in createContentView and onStop; this class only writes it, and isLoadingFlag
	 * reads it.
	 */
	private boolean loadingFlag;
	private LinearLayout backLayout;
	private long startTime;
	private ShimmerFrameLayout shimmerLayout;
	private View progressView;
	private BasePopupWindow progressPopup;

	/**
	 * Finds every menu row and widget inside rootView, so createContentView must already have run.
	 * The back label shows the normal menu text when the stack holds exactly two entries, and the
	 * back text otherwise. The key for the banner's new-feature dot is "isFirstIn" plus the
	 * installed version name, so each version has its own flag. Tapping the banner row writes that
	 * flag false.
	 */
	@Override
	public void initViews() {
		
		((TextView) rootView.findViewById(R.id.common_back_show_tv))
				.setText(getStackManager().getStackSize() == 2 ?
								R.string.menu_common_nomarl : R.string.common_back_text);
		
		backLayout = (LinearLayout) rootView.findViewById(R.id.setting_main_backlayout_new);
		dropCacheLayout = (RelativeLayout) rootView
				.findViewById(R.id.setting_droplocalcache_ll_new);
		cacheSizeText = (TextView) rootView.findViewById(R.id.showcachedata_new);

		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.setting_about_ll_new);
		contentContainer = (RelativeLayout) rootView.findViewById(R.id.setting_right_layout_new);
		autoDownloadIcon = (ImageView) rootView.findViewById(R.id.setting_autodownloadicon_ig_new);
		bannerLayout = (RelativeLayout) rootView.findViewById(R.id.setting_banner_ll_new);
		newIcon = (ImageView) rootView.findViewById(R.id.new_iv_new);
		versionLayout = (RelativeLayout) rootView.findViewById(R.id.setting_version_ll_new);
		suggestLayout = (RelativeLayout) rootView.findViewById(R.id.setting_suggest_ll_new);

		policy1Layout = (RelativeLayout) rootView.findViewById(R.id.setting_huawei_policy_1_new);
		policy2Layout = (RelativeLayout) rootView.findViewById(R.id.setting_huawei_policy_2_new);

		versionNameText = (TextView) rootView.findViewById(R.id.setting_version_name_tv_new);
		exitButton = (Button) rootView.findViewById(R.id.setting_exit_bt_new);
		exitLoginLayout = (RelativeLayout) rootView.findViewById(R.id.exit_login_layout_new);
		newVersionIcon = (ImageView) rootView.findViewById(R.id.new_version_iv_new);
		privacyIcon = (ImageView) rootView.findViewById(R.id.new_privacy_iv_new);
		createClearCacheDialog();
		if (SharedPreferenceUtils.getBoolean3(getActivity(), "isFirstIn" + getAppVersionName(), true)) {
			newIcon.setVisibility(View.VISIBLE);
		} else {
			newIcon.setVisibility(View.GONE);
		}
		// The progress popup is an 88 dp square, converted to pixels, that wraps a shimmer layout.
		progressView = LayoutInflater.from(getActivity()).inflate(R.layout.pad_progressbar_layout, null );
		shimmerLayout = (ShimmerFrameLayout) progressView.findViewById(R.id.shimmer_frame_layout);
		progressPopup = new BasePopupWindow(getActivity(),progressView, false,DensityUtil2.dip2px(getActivity(), 88),DensityUtil2.dip2px(getActivity(), 88));
	}

	/**
	 * Times its own setup and reports the duration to StatService under SettingDetailFragment. It
	 * also puts the share panel into the right pane through showCacheView. That call leaves
	 * currentPage at -1, so the first tap on suggestions or policy is never skipped by their page
	 * guards.
	 */
	@Override
	public void initPageData() {
		startTime = System.currentTimeMillis();
		cacheManager = new CacheCleaner(rootView.getContext());
		versionNameText.setText(AppVersionUtil.getVersionName(rootView.getContext()));
		refreshIconVisibility();
		showCacheView();
		photoList = new ArrayList<ForumTextItem>(15);
		cacheCleaner = new HomeModuleCore(rootView.getContext());
		endTime = System.currentTimeMillis();
		long timeValue = endTime - startTime;
		// Caps the reported time at 3000 ms; for example, 4200 ms of setup is reported as 3000.
		if(timeValue > 3 * 1000){
			timeValue = 3 * 1000;
		}
		Map<String,String> mapInfo = new HashMap<String, String>(1);
		mapInfo.put("ev_l", "goal");
		StatService.onEventDuration(application, "SettingDetailFragment", timeValue, mapInfo);
	};

	/**
	 * Takes speech recognition text from the speekResult key and passes it to the suggestions
	 * controller. The suggestions page must have been opened before this runs, because that is
	 * where suggestFragment is created.
	 */
	@Override
	public void onResumeWithResult(int requestCode, Bundle resultData) {
		super.onResumeWithResult(requestCode, resultData);
		String contentAsr = resultData.getString("speekResult");
		suggestFragment.insertText(contentAsr);
		
	}

	/**
	 * Inflates the layout with no parent and stores rootView and context, which almost every other
	 * method uses. Because context is cast to MainActivity throughout, this fragment runs only
	 * inside that activity.
	 */
	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.setting_main_fragment_new, null);
		context = rootView.getContext();
		((MainActivity) getActivity()).getHeaderView().setVisibility(View.VISIBLE);
		setLoadingFlag(false);
		return rootView;
	}

	/**
	 * All menu rows and the exit button share this fragment's onClick; only the two dialog buttons
	 * get their own listeners.
	 */
	@Override
	public void initListeners() {
		backLayout.setOnClickListener(this);
		dropCacheLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		autoDownloadIcon.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		suggestLayout.setOnClickListener(this);
		bannerLayout.setOnClickListener(this);
		policy1Layout.setOnClickListener(this);
		policy2Layout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		ackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value clean returns is stored as the new baseline and the label is set to
				// zero. onResume later subtracts this baseline.
				long cleanResult = cacheManager.clean("/data/data/com.huawei.hwebgappstorepad/", 2);
				// prefs is reloaded from the datacache file both here and in onResume, so both
				// places read and write the same key, abc.
				prefs = getActivity().getSharedPreferences("datacache", Context.MODE_PRIVATE);
				SharedPreferences.Editor putDataCache = prefs.edit();
				putDataCache.putLong("abc", cleanResult);
				// commit writes synchronously, so the baseline is stored before the dialog closes
				// and before any later onResume reads it.
				putDataCache.commit();
				cacheSizeText.setText(formatSize((long) 0));
				clearCacheDialog.dismiss();
				// 清空图标缓存
				ImageLoaderFactory.getInstance().clearMemoryCache(context);
				ImageLoaderFactory.getInstance().clearDiskCache(context);
				// 添加操作日志 type=清缓存
				OperationLogManager.getInstance(application).saveOperationLog(1, "", 53, 0, "", "", "", "", 1, 1);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCacheDialog.dismiss();
			}
		});
	}

	/**
	 * Recomputes the cache label on every resume. It calls clean with the same path and mode as
	 * the dialog and shows only the growth above the stored baseline, never less than zero.
	 * Example: a baseline of 5,242,880 and a current value of 7,340,032 give 2,097,152, shown as
	 * 2.00MB. A current value at or below the baseline shows 0.00MB.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) context).getTitleText().setText("");
		SCTFragmentActivity activity = getActivity();
		prefs = activity.getSharedPreferences("datacache", Context.MODE_PRIVATE);
		long dataCache = prefs.getLong("abc", 0);
		long cleanResult = cacheManager.clean("/data/data/com.huawei.hwebgappstorepad/", 2);
		long result = cleanResult > dataCache ? cleanResult - dataCache : 0;
		userData = SCTApplication.getCommonData();
		cacheSizeText.setText(formatSize(result));
		// The logout row is shown only when the shared common data exists and its valueNum1 is 1;
		// logout sets that value to 0.
		if (userData != null && userData.getValueNum1() == 1) {
			exitLoginLayout.setVisibility(View.VISIBLE);
		} else {
			exitLoginLayout.setVisibility(View.GONE);
		}
		// Re-reads the auto-download preference on every resume. The resize soft-input mode set
		// next is switched back to pan in onDestroy2.
		initAutoDownloadIcon();
		((MainActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Flips the switch state stored in the icon's tag, which initAutoDownloadIcon seeds from the
	 * is_auto_download_icon preference.
	 */
	private void toggleAutoDownload() {
		// A missing tag counts as off, so the first tap turns auto-download on. The tag, the icon,
		// the preference and SCTApplication.autoDownloadIcon are always changed together.
		if (autoDownloadIcon.getTag() != null) {
			if (!(Boolean) autoDownloadIcon.getTag()) {
				autoDownloadIcon.setTag(true);
				autoDownloadIcon.setImageResource(R.drawable.setting_switch_on);
				SharedPreferenceUtils.putBoolean(rootView.getContext(), "is_auto_download_icon", true);
				SCTApplication.autoDownloadIcon = true;
			} else {
				autoDownloadIcon.setTag(false);
				autoDownloadIcon.setImageResource(R.drawable.seting_switch_off);
				SharedPreferenceUtils.putBoolean(rootView.getContext(), "is_auto_download_icon", false);
				SCTApplication.autoDownloadIcon = false;
			}
		} else {
			autoDownloadIcon.setTag(true);
			autoDownloadIcon.setImageResource(R.drawable.setting_switch_on);
			SharedPreferenceUtils.putBoolean(rootView.getContext(), "is_auto_download_icon", true);
			SCTApplication.autoDownloadIcon = true;
		}
	}

	/**
	 * Every click first notifies MainActivity through onPageClick, including clicks that the
	 * AppInstallChecker.isFastClick(1000) guard then drops. Actions are dispatched by view id, and
	 * ids not listed here do nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		((MainActivity)getActivity()).onPageClick();
		if (AppInstallChecker.isFastClick(1000)) {
			return;
		}
		switch (id) {
			case R.id.setting_version_ll_new:
				checkVersionUpdate();
				break;
			case R.id.setting_suggest_ll_new:
				showSuggestView();
				break;
			case R.id.setting_autodownloadicon_ig_new:
				toggleAutoDownload();
				break;
			case R.id.setting_main_backlayout_new:
				getStackManager().back();
				break;
			// Writes this version's first-in flag as false and hides the dot before opening the
			// banner fragment, so the dot stays hidden on later visits with the same version.
			case R.id.setting_banner_ll_new:
				SharedPreferenceUtils.putBoolean(getActivity(), "isFirstIn" + getAppVersionName(), false);
				newIcon.setVisibility(View.GONE);
				bannerFragment = new SplashBannerFragment();
				((MainActivity) context).addFragment(bannerFragment,
						"SettingBannerFragment");
				((MainActivity) context).loadPreferences();	
				break;
			case R.id.setting_about_ll_new:
				showAbout();
				break;
			case R.id.setting_droplocalcache_ll_new: // 清除本地缓存
				clearCacheDialog.show();
				break;
			// Sets the application's current page to 1. refreshIconVisibility shows the privacy
			// dot only while that value is 0, so the dot stays hidden once the policy has been
			// opened.
			case R.id.setting_huawei_policy_1_new:
				SCTApplication.getInstance().setCurrentPage(1);
				privacyIcon.setVisibility(View.GONE);
				((MainActivity)context).loadPreferences();
				showPolicyView();
				break;
			// The second policy opens as its own fragment through the activity rather than inside
			// contentContainer, so currentPage is left unchanged.
			case R.id.setting_huawei_policy_2_new:
				//跳转到自定义协议界面
				TermsOfUseFragment termsFragment = new TermsOfUseFragment(true);
				((MainActivity)context).addFragment(termsFragment,"termsOfUseFragment");
				break;
			case R.id.setting_exit_bt_new:
				logout();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the upgrade query only while a network is connected; otherwise it shows a toast. The
	 * operation log entry is saved right after the request is sent, before any reply arrives.
	 */
	private void checkVersionUpdate() {
		if (NetworkUtils.isNetworkConnected(getActivity())) {
			checkUpgrade();
			// 添加操作日志 type=版本更新
			OperationLogManager.getInstance(application).saveOperationLog(1, "", 54, 0, "", "", "", "", 1, 1);
		} else {
			ToastUtils.showToast(getActivity(),
					getResources2().getString(R.string.setting_network_bad), true);
		}
	}

	/**
	 * Steps run in this order. Cookies are removed and the session is logged out, and any
	 * exception there is only logged so the local cleanup still runs. Downloads are then stopped
	 * and the shared common data is cleared. If onResume loaded a user, that same object is reset
	 * and stored again, and reportUserTag(0) sends it. After that, the cart badge is set to zero,
	 * the stored avatar URLs are blanked, and the stack goes back.
	 */
	private void logout() {
		try {
			CookieUtils.removeAllCookie();
			Lark.logout();
		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());
		}
		DownloadManager2.getInstance(context).setRunning(false);
		SCTApplication.setCommonData(null);
		if (userData != null) {
			userData.setValueNum1(0);
			userData.setValueSTR4(null);
			userData.setValueNum7(0);
			SCTApplication.setCommonData(userData);
			// Must run before clearLoginState, because that method sets userData to null and
			// reportUserTag puts userData into the tag 0 parameters.
			reportUserTag(0);
		}
		clearLoginState();
		((MainActivity) getActivity()).setShoppingCountAnimate(true);
		((MainActivity) getActivity()).setShoppingCount(0);
		clearUserImage();
		cacheCleaner.postSubscriberAdd();
		getStackManager().back();
	}

	/**
	 * Unlike the suggestions and policy pages, this has no currentPage guard, so tapping about
	 * again builds a new view from the reused page object. The scroll to top is scheduled before
	 * the pane is swapped and runs 300 ms later.
	 */
	private void showAbout() {
		if (aboutPage == null) {
			aboutPage = new SettingDetailPage(context);
		}
		contentView = aboutPage.createView();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		scheduleScrollToTop();
		((MainActivity) context).setCompactMode(false);
		contentContainer.removeAllViews();
		contentContainer.setGravity(Gravity.CENTER);
		contentView.setLayoutParams( params);
		contentContainer.addView(contentView);
		currentPage = 0;
	}

	/**
	 * Sets the soft-input mode back to pan, replacing the resize mode from onResume, and releases
	 * the share panel and the privacy WebView if they were created.
	 */
	@Override
	public void onDestroy2() {
		super.onDestroy2();
		((MainActivity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (contentFragment != null) {
			contentFragment.release();
		}
		if (policyFragment != null) {
			policyFragment.releaseWebView();
		}
	}

	/**
	 * Handles only type 0, the request that checkUpgrade sends. mustUpgrade values 1 and 2 take
	 * the same path: marketUrl is used unless it is empty or a null literal, and localUrl is used
	 * in that case. The description uses the CN field when dealerType is 0 and the EN field
	 * otherwise. A reply without mustUpgrade reads as 0 and shows the no-update toast. Any other
	 * code shows nothing, but the version row is still made clickable again.
	 */
	@Override
	public void callBack(JSONObject jsonObject, int type) {
		try {
			if (type == 0) {
				int code = jsonObject.optInt("mustUpgrade", 0);
				String url = jsonObject.optString("localUrl");
				String marketUrl = jsonObject.optString("marketUrl");
				String tips = jsonObject.optString("version");
				String size = jsonObject.optString("newAppSize");
				String desc;
				if (SCTApplication.dealerType == 0) {
					desc = jsonObject.optString("bescribedCN");
				} else {
					desc = jsonObject.optString("bescribedEN");
				}
				switch (code) {
					case 1:
						if (!StringUtils2.isEmptyOrNullLiteral(marketUrl)) {
							((MainActivity) context).showUpgradeDialog(marketUrl, desc, tips, size, 0);
						} else {
							((MainActivity) context).showUpgradeDialog(url, desc, tips, size, 0);
						}
						break;
					case 2:
						if (!StringUtils2.isEmptyOrNullLiteral(marketUrl)) {
							((MainActivity) context).showUpgradeDialog(marketUrl, desc, tips, size, 0);
						} else {
							((MainActivity) context).showUpgradeDialog(url, desc, tips, size, 0);
						}
						break;
					case 0:// 无需升级
						PadToastUtils.showToast(getActivity(), getString2(R.string.setting_no_update),
								true);
						break;
					default:
						break;
				}
				versionLayout.setClickable(true);
			}
		} catch (Exception e) {
			LogUtils2.logError(e.toString());
		}
	}

	/**
	 * A failed request only makes the version row clickable again, since checkUpgrade disabled it;
	 * no message is shown.
	 */
	@Override
	public void callError(Throwable ex, int type) {
		versionLayout.setClickable(true);
	}

	/**
	 * Builds the confirm dialog from the shared delete-dialog layout with its title text replaced.
	 * The dialog has no title bar, is 368 dp wide with wrap-content height (-2), and closes when
	 * the user taps outside it.
	 */
	private void createClearCacheDialog() {
		clearCacheDialog = new Dialog(context);
		View protocolview = View.inflate(context, R.layout.forum_delete_dialog_view, null);
		cancelButton = (Button) protocolview.findViewById(R.id.dialog_cancel);// 双按钮取消
		ackButton = (Button) protocolview.findViewById(R.id.dialog_ok);// 双按钮确定
		((TextView) protocolview.findViewById(R.id.forum_delete_dialog_title))
				.setText(getResources2().getString(R.string.setting_confirm_dropcache));
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				DensityUtil2.dip2px(context, 368), -2);
		clearCacheDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		clearCacheDialog.setContentView(protocolview, layoutParams);
		clearCacheDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Converts bytes to megabytes by dividing by 1024 twice, then rounds half-up to two decimals.
	 * For example, 1,572,864 bytes gives 1.5 and is shown as "1.50MB", and 0 gives "0.00MB".
	 * Passing the value through Double.toString gives BigDecimal the short decimal form instead of
	 * the full binary fraction.
	 */
	public String formatSize(Long size) {
		double value = 0;
		value = (double) ((double) size / 1024 / 1024);
		BigDecimal bd = new BigDecimal(Double.toString(value));
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		String valueString = bd.toPlainString();
		return valueString + "MB";
	}

	/**
	 * Waits 300 ms through handler and then scrolls the activity to the top on its UI thread.
	 * Callers post this before they swap the pane, so the scroll runs after the new view has been
	 * added.
	 */
	private void scheduleScrollToTop() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((MainActivity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity) context).scrollToTop(0);
					}
				});
			}
		}, 300);
	}

	/**
	 * Returns the installed version name, or an empty string if the package lookup fails; in that
	 * case the first-in key is plain "isFirstIn".
	 */
	private String getAppVersionName() {
		PackageManager packageManager = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();

		String versionName = "";
		try {
			versionName = packageManager.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils2.logError(e.toString());
		}
		return versionName;
	}

	/**
	 * Posts one field, paramaters, holding JSON with type "2" and the current version name to
	 * upgrade/appUpgrade, tagged as request type 0. The version row is disabled only after post
	 * returns, and callBack or callError enable it again. If building the request throws, the row
	 * stays enabled and the message is logged at info level.
	 */
	public void checkUpgrade() {// 查询升级文件
		try {
			Map<String, String> params = new HashMap<String, String>(15);
			JSONObject json = new JSONObject();
			json.put("type", "2");
			json.put("version", AppVersionUtil.getVersionName(getActivity()));
			params.put("paramaters", json.toString());

			HttpsClient client = new HttpsClient("upgrade/appUpgrade", this, getActivity(), 0);
			client.post(params);
			versionLayout.setClickable(false);
		} catch (Exception e) {
			LogUtils2.logInfo(e.getMessage());
		}
	}

	public void setLoadingFlag(boolean loadingFlag) {
		this.loadingFlag = loadingFlag;
	}

	public boolean isLoadingFlag() {
		return loadingFlag;
	}

	/**
	 * Puts the initial right-pane content in place. SharePanel is created once with this fragment
	 * and reused. No layout params are set and currentPage is left unchanged.
	 */
	private void showCacheView() {
		if (contentFragment == null) {
			contentFragment = new SharePanel(context,this);
		}
		contentView = contentFragment.createView();
		scheduleScrollToTop();
		((MainActivity) context).setCompactMode(false);
		contentContainer.removeAllViews();
		contentContainer.setGravity(Gravity.CENTER);
		contentContainer.addView(contentView);
	}

	/**
	 * Does nothing when the suggestions page is already showing, so a repeated tap leaves the
	 * current view in place. The view fills the pane with MATCH_PARENT params, and the container's
	 * gravity is left as it was.
	 */
	private void showSuggestView() {
		if (currentPage != 1) {
			((MainActivity) context).setCompactMode(false);
			contentContainer.removeAllViews();
			if (suggestFragment == null) {
				suggestFragment = new SettingSuggestController(context);
			}
			contentView = suggestFragment.createView();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentView.setLayoutParams(params);
			scheduleScrollToTop();
			contentContainer.addView(contentView);
			currentPage = 1;
		}
	}

	/**
	 * A new PrivacySettingFragment is built on every entry, after the old one's WebView has been
	 * released. Tapping the row again while the policy is showing does nothing.
	 */
	private void showPolicyView() {
		if (currentPage != 2) {
			if (policyFragment != null) {
				policyFragment.releaseWebView();
			}
			policyFragment = new PrivacySettingFragment(context);
			contentView = policyFragment.createView();
			scheduleScrollToTop();
			((MainActivity) context).setCompactMode(false);
			contentContainer.removeAllViews();
			contentContainer.setGravity(Gravity.CENTER);
			contentContainer.addView(contentView);
			currentPage = 2;
		}
	}

	/**
	 * Drops the local user reference, hides the logout row, clears stored login data through
	 * LoginManager, and then notifies the registered listener, if there is one.
	 */
	private void clearLoginState() {
		userData = null;
		exitLoginLayout.setVisibility(View.GONE);
		LoginManager.clearUserData(getActivity());
		if (cacheListener != null) {
			cacheListener.onDone();
		}
	}

	/**
	 * Runs SyncTask through the unit action helper with the tag and, for tag 0 only, the current
	 * userData. The callback ignores the result.
	 */
	private void reportUserTag(int tag) {
		SyncTask syncTask = new SyncTask();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("tag", tag);
		if (tag == 0) {
			params.put("user", userData);
		}
		getUnitActionUtil().runTask(syncTask, new ObjectCallback() {
			@Override
			public void onResult(Object result) {
			}
		}, params);
	}

	/**
	 * Blanks both stored avatar keys before asking the activity to refresh, so the refresh reads
	 * empty values.
	 */
	private void clearUserImage() {
		SharedPreferenceUtils.putString(getActivity(), "userImageUrl", "");
		SharedPreferenceUtils.putString(context, "imageUrl", "");
		((MainActivity) getActivity()).refreshUserImage();
	}

	/**
	 * Results without data are ignored. Request 110 is a camera capture, and 111 is a gallery pick
	 * whose paths come back under Photos. Each result replaces photoList instead of adding to it,
	 * and the list is handed on only if the suggestions controller exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
				case 110:// 拍照上传
					handleCameraResult(data);
					break;
				case 111:
					// 从客户端图片缩略图中获取的路径
					ArrayList<String> paths = data.getStringArrayListExtra("Photos");
					// An empty or missing path list leaves the previous photoList as it was.
					if (paths == null || paths.size() == 0) {
						break;
					}
					photoList.clear();
					int size = paths.size();
					// Each loaded bitmap is compressed when it is over 400 KB and inserted into
					// the media store, and the returned URI string becomes the item's path.
					// avatarBitmap is overwritten on each pass, so after the loop it holds the
					// last image.
					for (int i = 0; i < size; i++) {
						// 使用相册图片路径对图片进行压缩照片
						avatarBitmap = ImageLoaderFactory.getInstance().loadBitmap(context, paths.get(i));
						// 图片本地缩略图路径; a path whose bitmap fails to load is kept as it was
						String stringUrl = avatarBitmap == null ? paths.get(i) : MediaStore.Images.Media.insertImage(getActivity()
										.getContentResolver(),
								compressBitmap(avatarBitmap), null, null);
						ForumTextItem item = new ForumTextItem(stringUrl, false, false);
						photoList.add(item);
					}
					if(suggestFragment!=null){
						suggestFragment.updatePhotoList(photoList);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 处理拍照后的图片
	 *
	 * @param data
	 *
	 */
	private void handleCameraResult(Intent data) {
		// A thumbnail found under the data extra is compressed first. The intent's URI is used
		// when present; otherwise the thumbnail is inserted into the media store to obtain one.
		// The image at that URI is then loaded, compressed and inserted again. If the resulting
		// URI string is not empty, it replaces photoList as a single item.
		Bundle bundle = data.getExtras();
		Uri uri = null;
		if (bundle != null) {
			if (bundle.containsKey("data")) {
				avatarBitmap = bundle.get("data") == null ? null : (Bitmap) bundle.get("data");
				avatarBitmap = compressBitmap(avatarBitmap);
			}
		}
		if (data.getData() != null) {
			uri = data.getData();
		} else {
			String inserted = MediaStore.Images.Media.insertImage(
					getActivity().getContentResolver(), avatarBitmap, null, null);
			if (inserted != null) {
				uri = Uri.parse(inserted);
			}
		}
		if (uri != null) {
			if (!StringUtils2.isEmptyOrNullLiteral(uri.toString())) {
				avatarBitmap = ImageLoaderFactory.getInstance().loadBitmap(context, uri.toString());
				uri = Uri.parse(MediaStore.Images.Media.insertImage(
						getActivity().getContentResolver(), compressBitmap(avatarBitmap), null,
						null));
			}
			// 压缩图片保存的地址。
			String url = uri == null ? "" : uri.toString();
			if (!StringUtils2.isEmptyOrNullLiteral(url)) {
				photoList.clear();
				photoList.add(new ForumTextItem(url, false, false));
				if(suggestFragment!=null){
					suggestFragment.updatePhotoList(photoList);
				}
			}
		}
	}

	/**
	 * 压缩图片
	 *
	 * @param bitmap
	 * @return bitmap
	 */
	private Bitmap compressBitmap(Bitmap bitmap) {
		// Measures the size by encoding as JPEG at quality 100 and dividing the byte count by 1024
		// with integer division. Above 400 KB, each side is divided by the square root of
		// size/400. For example, 1600 KB gives a ratio of 4 and a square root of 2, so 2000x1500
		// becomes 1000x750. At or below 400 KB the same bitmap is returned.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		long length = output.toByteArray().length;
		length = length / 1024;
		double imgMax = 400;
		if (length > imgMax) {
			// 超过 400KB 时按面积比例等比缩小
			double percent = length / imgMax;
			bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(percent),
					bitmap.getHeight() / Math.sqrt(percent));
		}
		return bitmap;
	}

	/**
	 * 将图片缩放到指定的宽高
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, double widthScale, double heightScale) {
		// 获取这个图片的宽和高
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		// 创建操作图片用的 matrix 对象
		Matrix matrix = new Matrix();
		// widthScale and heightScale are target sizes in pixels; dividing them by the current
		// width and height turns them into matrix factors. createBitmap then draws the whole
		// source through that matrix with filtering to produce the resized copy.
		matrix.postScale(Double.valueOf(widthScale).floatValue() / width,
						Double.valueOf(heightScale).floatValue() / height);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, Float.valueOf(width).intValue(),
				Float.valueOf(height).intValue(), matrix, true);
	}

	/**
	 * 刷新图标显示
	 */
	public void refreshIconVisibility() {
		// The new-version dot follows MainActivity.isFirstRunDoneStatic, and the privacy dot shows
		// only while the application's current page is 0.
		if (MainActivity.isFirstRunDoneStatic()) {
			newVersionIcon.setVisibility(View.VISIBLE);
		} else {
			newVersionIcon.setVisibility(View.GONE);
		}
		if (SCTApplication.getInstance().getCurrentPage() == 0) {
			privacyIcon.setVisibility(View.VISIBLE);
		} else {
			privacyIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Seeds the icon's tag and image from the preference, read with true as the fallback argument;
	 * toggleAutoDownload later flips the state starting from this tag.
	 */
	public void initAutoDownloadIcon() {
		if (SharedPreferenceUtils.getBoolean3(rootView.getContext(), "is_auto_download_icon", true)) {
			autoDownloadIcon.setTag(true);
			autoDownloadIcon.setImageResource(R.drawable.setting_switch_on);
		} else {
			autoDownloadIcon.setTag(false);
			autoDownloadIcon.setImageResource(R.drawable.seting_switch_off);
		}
	}

	/**
	 * Resets loadingFlag to false, the same as createContentView does.
	 */
	@Override
	public void onStop() {
		super.onStop();
		setLoadingFlag(false);
	}

	/**
	 * The listener is called once per logout, at the end of clearLoginState.
	 */
	public void setCacheListener(DoneListener cacheListener) {
		this.cacheListener = cacheListener;
	}

}
