/*
 * Builds and runs a purchase-inquiry form made of text fields, drop-down popups (job,
 * country/province/city, two industry levels, project scale, relationship, products), a privacy
 * checkbox and a submit button. initPageData loads the option lists, requests the first region
 * level and builds the popups. Taps on the frames open popups through showPopupBelow, and a tap on
 * an item writes its title and value into the form state through applySelection. Region and
 * industry data arrive asynchronously in callBack, keyed by request tag, and they cascade: picking
 * a new country or province clears the levels below it and requests the next level. onConfirm
 * validates the fields, encrypts a JSON body and posts it, and a successful post resets the form
 * and shows a dialog.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.HttpCallbacks.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.entity.BuyAskIndustryBean;
import com.huawei.hwebgappstore.model.industry.BuyAskIndustryLoader;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.dealer.DealerSearchFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.option.SelectOptionLoader;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.StatsHelper;
import com.huawei.hwebgappstorepad.view.image.TextLimitWatcher;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays three callback roles. As JsonCallback it receives every request it starts (tags 2 to 7).
 * As ActionCallback, onPerform handles the title's right-bar tap. Its own onClick handles only the
 * privacy and terms links; every other clickable view uses clickListener.
 */
public class BuyAskFragment extends BaseFragment implements
		View.OnClickListener, JsonCallback, ActionCallback {

	private EditText projectDescEdit;
	private EditText phoneEdit;
	private EditText mailEdit;
	private SelectOptionLoader dataLoader;

	private TextView foundNumberText;
	private View confirmButton;

	/**
	 * Form values. The text fields are copied in at submit time, and the selections are set by
	 * applySelection. All start as empty strings, so the "" + field concatenations in
	 * buildRequestJson never meet a null.
	 */
	private String firstName = "";
	private String lastName = "";
	private String companyName = "";
	private String businessType = "";
	private String phone = "";
	private String email = "";
	private String itemSummary = "";
	/**
	 * Holds the country id from before the latest pick. applySelection compares it with the new id
	 * and clears province and city only on a real change.
	 */
	private String previousCountryId = "";
	private String countryId = "";
	private String countryName = "";
	/**
	 * Province id from before the latest pick; city is cleared and re-requested only when it
	 * differs from the new provinceId.
	 */
	private String previousProvinceId = "";
	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";
	private String industryName = "";
	private String projectScope = "";
	private String relationHw = "";
	private EditText realNameEdit;
	private EditText lastNameEdit;
	private EditText unitNameEdit;
	/**
	 * Rebuilt by confirmProductSelection as the comma-joined checked names shown in productText.
	 */
	private StringBuffer selectedProductNames = null;
	/**
	 * The checked product names, excluding the select-all entry, that buildProductArray sends.
	 */
	private List<String> selectedProducts = new ArrayList<String>(15);

	private TextView jobNameText;
	private TextView countryText;
	private TextView provinceText;
	private TextView cityText;
	private TextView productText;
	private TextView projectScaleText;
	private TextView withHuaweiText;
	private TextView customWebText;
	private TextView privacyText;
	private FrameLayout jobNameFrame;
	private FrameLayout countryFrame;
	private FrameLayout provinceFrame;
	private FrameLayout cityFrame;
	private FrameLayout productFrame;
	private FrameLayout firstIndustryFrame;
	private FrameLayout industryFrame;
	private FrameLayout projectScaleFrame;
	private TextView privacyPolicyText;
	private TextView termsText;
	private LinearLayout backLayout;
	private LinearLayout cnLayout;
	private LinearLayout enLayout;
	private LinearLayout searchLayout;
	private RelativeLayout allLayout;
	private LinearLayout mainLayout;
	private LayoutInflater inflater;
	private Context context;
	private Dialog successDialog;

	/**
	 * Option rows as maps with "title" (shown text) and "value" (sent value). productList rows
	 * also carry "isChecked" as "0" or "1", and index 0 of productList is the select-all row.
	 */
	private List<Map<String, String>> jobList;
	private List<Map<String, String>> countryList;
	private List<Map<String, String>> provinceList;
	private List<Map<String, String>> cityList;
	private List<Map<String, String>> industryList;
	private List<Map<String, String>> projectScaleList;
	private List<Map<String, String>> withHuaweiList;
	private List<Map<String, String>> productList;
	
	private PopupWindow jobPopup;
	private PopupWindow countryPopup;
	private PopupWindow provincePopup;
	private PopupWindow cityPopup;
	private PopupWindow industryPopup;
	private PopupWindow projectScalePopup;
	private PopupWindow withHuaweiPopup;
	private PopupWindow productPopup;

	private InputMethodManager inputMethodManager;
	/**
	 * Used only to delay a popup show by 200 ms while the soft keyboard closes.
	 */
	private Handler handler = new Handler();
	private BuyAskIndustryLoader requestTask;
	private boolean isHomeMode;
	/**
	 * Stops textWatcher from trimming again when its own setText re-enters onTextChanged.
	 * afterTextChanged sets it back to true.
	 */
	private boolean inputTrimming = true;
	private DataInfo dataInfo;

	private List<BuyAskIndustryBean> firstIndustryList = new ArrayList<BuyAskIndustryBean>(15);
	private TextView firstIndustryText;
	private PopupWindow firstIndustryPopup;
	private ImageView secondIndustryArrow;
	private TextView secondIndustryText;
	private PopupWindow secondIndustryPopup;
	private String firstIndustryId = "";

	/**
	 * True when the second-level popup must be rebuilt from selectedIndustry's children. It starts
	 * true, so the first open builds the popup.
	 */
	private boolean industryChanged = true;
	/**
	 * The first-level industry bean picked last, whose children fill the second-level popup. It is
	 * null until a pick is made and is set back to null when the pick is cleared.
	 */
	private BuyAskIndustryBean selectedIndustry;
	private List<BuyAskIndustryBean> secondIndustryList = new ArrayList<BuyAskIndustryBean>(15);
	private String secondIndustryId = "";

	/**
	 * The popup last shown by showPopupBelow. The touch and click handlers dismiss it before doing
	 * anything else.
	 */
	private PopupWindow currentPopup;

	private View rootView;

	private OperationLogManager statsModel;
	/**
	 * Set when a region frame is tapped while its list is still empty. handleRegionResponse then
	 * opens the popup once the list arrives and clears the flag after that single show.
	 */
	private boolean pendingCountrySelect = false;
	/**
	 * Handed to ScoreDispatcher after a successful submit; the result it receives is ignored.
	 */
	private ObjectCallback callback = new ObjectCallback() {
		@Override
		public void onResult(Object obj) {

		}
	};

	/**
	 * The no-argument form behaves as home mode. isHomeMode only picks the right-bar text in
	 * onResume.
	 */
	public BuyAskFragment() {
		super();
		this.isHomeMode = true;
	}

	/**
	 * isHomeMode false makes onResume show the alternative right-bar text.
	 */
	public BuyAskFragment(boolean isHomeMode) {
		super();
		this.isHomeMode = isHomeMode;
	}

	/** 隐私声明复选框状态：0 未选中，1 选中。 **/
	private int privacyAccepted = 0;
	private ImageView privacyCheckIcon;
	private TextView space1;
	private TextView space2;
	private TextView space3;
	/**
	 * Set in initPageData; onDestroy2 logs the time elapsed since then.
	 */
	private long openTime;

	/**
	 * onTouch监听器，当弹出PopupWindow时，EditText获取焦点,此监听器捕获手指在屏幕的点击，当点击在非PopupWindow &
	 * EditText，关闭弹出窗口.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// The anonymous touch listener behaves as follows. Returning false lets the touched field
		// still take focus and place its cursor after any popup has closed.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touch projectDesc et for scroll
			if (v.getId() == R.id.projectDesc_et) {
				// When the description holds more text than it can show, the parent is asked not
				// to intercept the gesture so the field can scroll itself. ACTION_UP releases that
				// request so the outer layout scrolls normally again.
				if (isTextScrollable((EditText) v)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (MotionEvent.ACTION_UP == event.getAction()) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
			}
			
			if (null != currentPopup && currentPopup.isShowing()) {
				currentPopup.dismiss();
			}
			// Confirming the product popup also writes the checked names into productText before
			// the field takes the touch.
			if (null != productPopup && productPopup.isShowing()) {
				confirmProductSelection();
			}
			return false;
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// A tap while any popup is open only closes that popup, confirming products first for
			// the product popup. The tapped view's own action needs a second tap.
			if (null != currentPopup && currentPopup.isShowing()) {
				currentPopup.dismiss();
			} else if (null != productPopup && productPopup.isShowing()) {
				confirmProductSelection();
			} else {
				switch (v.getId()) {
				case R.id.common_back_layout:
					goBack();
					break;
				case R.id.confirm_btn:
					onConfirm();
					break;
				case R.id.ll_search:
					// Logs the search action, then opens the dealer search that matches
					// dealerType.
					statsModel.saveAction("", "", 12001, 0, 0);
					openSearch();
					break;
				case R.id.jump_customweb:
					String url = "";
					// dealerType 0 is the Chinese-language mode throughout this class (cnLayout,
					// "lang":"cn"); any other value uses the English site. The page opens in an
					// external viewer through ACTION_VIEW.
					if (SCTApplication.dealerType == 0) {
						url = "https://www.vendor.example/cn/";
					} else {
						url = "https://www.vendor.example/en/";
					}
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					getActivity().startActivity(it);
					break;
				case R.id.with_huawei_tex:
					showPopupBelow(withHuaweiPopup, withHuaweiText);
					break;
				case R.id.huawei_privice_iv_subscriber:
					// Toggles between 0 and 1 and swaps the icon to match. buildRequestJson sends
					// the value as "isAccepted".
					if (privacyAccepted == 0) {
						privacyAccepted = 1;
						privacyCheckIcon
								.setImageResource(R.drawable.purchase_diolog_selected);
					} else {
						privacyAccepted = 0;
						privacyCheckIcon
								.setImageResource(R.drawable.purchase_diolog_unselected);
					}
					break;
				case R.id.job_name_fr:
					showPopupBelow(jobPopup, jobNameText);
					break;
				case R.id.country_fr:
					// With no countries loaded yet, non-Chinese mode requests them again (tag 5)
					// and sets pendingCountrySelect so the popup opens when they arrive. While
					// offline only the toast appears, because requestRegionList sends nothing
					// then.
					if (ListUtils.isEmpty(countryList)) {
						if (!NetworkUtils.isNetworkConnected(getActivity())) {
							ToastUtils.showToast(getActivity(),
									R.string.setting_network_bad, true);
						}
						if (SCTApplication.dealerType != 0) {
							pendingCountrySelect = true;
							requestRegionList(5, null, false);
						}
					} else {
						showPopupBelow(countryPopup, countryText);
					}
					break;
				case R.id.province_fr:
					// In Chinese mode provinces are the top level, so they are requested again
					// with no parent node. In the other mode provinces depend on a country, so an
					// empty country only brings a prompt.
					if (ListUtils.isEmpty(provinceList)) {
						if (!NetworkUtils.isNetworkConnected(getActivity())) {
							ToastUtils.showToast(getActivity(),
									R.string.setting_network_bad, true);
						}
						if (SCTApplication.dealerType == 0) {
							pendingCountrySelect = true;
							requestRegionList(6, null, false);
						}
						if (SCTApplication.dealerType != 0
								&& TextUtils.isEmpty(countryText.getText())) {
							ToastUtils.showToast(context,
									R.string.buy_ask_select_country_first);
						}
					} else {
						showPopupBelow(provincePopup, provinceText);
					}
					break;
				case R.id.city_fr:
					if (ListUtils.isEmpty(cityList)) {
						// An empty city list only leads to a prompt when no province is chosen.
						// Cities are requested by applySelection when a province is picked, not
						// here.
						if (TextUtils.isEmpty(provinceText.getText())) {
							ToastUtils.showToast(context,
									R.string.buy_ask_select_province_first);
						}
					} else {
						if (!NetworkUtils.isNetworkConnected(getActivity())) {
							ToastUtils.showToast(getActivity(),
									R.string.setting_network_bad, true);
						}
						showPopupBelow(cityPopup, cityText);
					}
					break;
				case R.id.product_fr:
					showPopupBelow(productPopup, productText);
					break;
				case R.id.first_industry_fr:
					// The first-level popup is built lazily. Until it exists, checkIndustryUpdate
					// asks the server whether the industry data changed, and callBack tag 3 or 4
					// then builds the popup and shows it.
					if (null != firstIndustryPopup) {
						showPopupBelow(firstIndustryPopup, firstIndustryText);
					} else {
						checkIndustryUpdate();
					}
					break;
				case R.id.second_industry_fr:
					// The second level opens only when the chosen first-level bean has children.
					// The popup is rebuilt only after the first level changed, so reopening it
					// keeps the earlier highlight.
					if (null != selectedIndustry
							&& !ListUtils.isEmpty(selectedIndustry
									.getChildren())) {
						if (industryChanged || null == secondIndustryPopup) {
							industryChanged = false;
							secondIndustryList = selectedIndustry.getChildren();
							secondIndustryPopup = createIndustryPopup(
									secondIndustryList, 6);
							showPopupBelow(secondIndustryPopup,
									secondIndustryText);
						} else {
							showPopupBelow(secondIndustryPopup,
									secondIndustryText);
						}
					}
					break;
				case R.id.project_scale_fr:
					showPopupBelow(projectScalePopup, projectScaleText);
					break;
				default:
					break;
				}
			}
			
		}
		
	};
	
	/**
	 * Attached to the product popup's confirm button; it writes the checked products and closes
	 * the popup.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirmProductSelection();
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		private CharSequence watcher = "";

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int number = s.toString().length();
			// Past 660 characters, the text is cut to the length getLimitedLength returns for 660
			// and set back into the field, with the cursor at the end. That setText calls this
			// method again, so inputTrimming is cleared first to skip a second trim until
			// afterTextChanged runs.
			if (number > 660 && inputTrimming) {
				inputTrimming = false;
				watcher = s.subSequence(
						0,
						AppInstallChecker.getLimitedLength(s.toString(),
								660));
				projectDescEdit.setText(watcher);
				projectDescEdit.setSelection(watcher.length());
			} else {
				watcher = s;
			}
			// Shows how many characters remain. For example, 650 characters typed gives 660 - 650
			// = 10.
			foundNumberText.setText(getResources2().getString(
					R.string.suggest_can_input)
					+ (660 - watcher.length())
					+ getResources2().getString(
							R.string.suggest_can_input_somewords));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			inputTrimming = true;
		}
	};

	// 点击title right_bar_tv_big回调activity中的fragment方法
	@Override
	public void onPerform() {
		// Same effect as tapping the back layout.
		goBack();

	}

	@Override
	public void setActivity(SCTFragmentActivity activity) {
		// Keeps the activity as the context for inflaters, toasts and MainActivity casts. It also
		// fetches the log manager from the application context so click handlers can log from then
		// on.
		super.setActivity(activity);
		this.context = activity;
		this.statsModel = OperationLogManager.getInstance(getActivity()
				.getApplicationContext());
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.buy_ask_fargment, null);
		return rootView;
	}

	@Override
	public void initViews() {
		backLayout = (LinearLayout) rootView
				.findViewById(R.id.common_back_layout);
		TextView backText = ((TextView) rootView
				.findViewById(R.id.common_back_show_tv));
		// When the stack holds exactly two fragments, the back label uses the menu text instead of
		// the generic back text.
		backText.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);

		searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
		allLayout = (RelativeLayout) rootView.findViewById(R.id.ll_all);
		mainLayout = (LinearLayout) rootView.findViewById(R.id.ll_main);
		confirmButton = rootView.findViewById(R.id.confirm_btn);
		projectDescEdit = (EditText) rootView.findViewById(R.id.projectDesc_et);
		realNameEdit = (EditText) rootView.findViewById(R.id.realname_et);
		lastNameEdit = (EditText) rootView.findViewById(R.id.last_realname_et);
		jobNameText = (TextView) rootView.findViewById(R.id.job_name_tex);
		productText = (TextView) rootView.findViewById(R.id.product_tex);
		projectScaleText = (TextView) rootView
				.findViewById(R.id.project_scale_tex);
		withHuaweiText = (TextView) rootView.findViewById(R.id.with_huawei_tex);
		customWebText = (TextView) rootView.findViewById(R.id.jump_customweb);

		firstIndustryText = (TextView) rootView
				.findViewById(R.id.first_industry_tex);
		secondIndustryArrow = (ImageView) rootView
				.findViewById(R.id.second_industry_iv);
		secondIndustryText = (TextView) rootView
				.findViewById(R.id.second_industry_tex);
		secondIndustryArrow
				.setImageResource(R.drawable.arrow_buy_ask_disable);

		jobNameFrame = (FrameLayout) rootView.findViewById(R.id.job_name_fr);
		cnLayout = (LinearLayout) rootView.findViewById(R.id.buy_ask_cn);
		enLayout = (LinearLayout) rootView.findViewById(R.id.buy_ask_en);
		LinearLayout whichLayout;
		// The region, company, phone and mail views exist in both language layouts. They are
		// looked up only in the visible one, so the hidden layout's copies are never read.
		whichLayout = SCTApplication.dealerType == 0 ? cnLayout : enLayout;
		if (SCTApplication.dealerType == 0) {
			cnLayout.setVisibility(View.VISIBLE);
			enLayout.setVisibility(View.GONE);
		} else {
			cnLayout.setVisibility(View.GONE);
			enLayout.setVisibility(View.VISIBLE);
		}
		countryFrame = (FrameLayout) whichLayout.findViewById(R.id.country_fr);
		countryText = (TextView) whichLayout.findViewById(R.id.country_tex);
		provinceFrame = (FrameLayout) whichLayout
				.findViewById(R.id.province_fr);
		provinceText = (TextView) whichLayout.findViewById(R.id.province_tex);
		cityFrame = (FrameLayout) whichLayout.findViewById(R.id.city_fr);
		cityText = (TextView) whichLayout.findViewById(R.id.city_tex);
		unitNameEdit = (EditText) whichLayout.findViewById(R.id.unit_name_edt);
		phoneEdit = (EditText) whichLayout.findViewById(R.id.phone_number_et);
		mailEdit = (EditText) whichLayout.findViewById(R.id.purchase_mail_et);

		productFrame = (FrameLayout) rootView.findViewById(R.id.product_fr);
		projectScaleFrame = (FrameLayout) rootView
				.findViewById(R.id.project_scale_fr);
		firstIndustryFrame = (FrameLayout) rootView
				.findViewById(R.id.first_industry_fr);
		industryFrame = (FrameLayout) rootView
				.findViewById(R.id.second_industry_fr);
		// Second-level industry stays disabled until applySelection receives a non-empty
		// first-level value.
		industryFrame.setEnabled(false);
		privacyCheckIcon = (ImageView) rootView
				.findViewById(R.id.huawei_privice_iv_subscriber);
		privacyPolicyText = (TextView) rootView
				.findViewById(R.id.huawei_privice_tv_1_buy);
		termsText = (TextView) rootView.findViewById(R.id.huawei_privice_tv_2_buy);
		space1 = (TextView) rootView.findViewById(R.id.bug_ask_space1);
		space2 = (TextView) rootView.findViewById(R.id.bug_ask_space2);
		space3 = (TextView) rootView.findViewById(R.id.bug_ask_space3);
		foundNumberText = (TextView) rootView
				.findViewById(R.id.showFoundNunber);
		privacyText = (TextView) rootView
				.findViewById(R.id.huawei_privice_tv);
	}

	@Override
	public void initPageData() {

		startTime = System.currentTimeMillis();
		openTime = System.currentTimeMillis();
		// The three spacer views show only in the non-Chinese layout.
		boolean isCN = SCTApplication.dealerType == 0;
		space1.setVisibility(isCN ? View.GONE : View.VISIBLE);
		space2.setVisibility(isCN ? View.GONE : View.VISIBLE);
		space3.setVisibility(isCN ? View.GONE : View.VISIBLE);

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inflater = LayoutInflater.from(context);
		// An optional serialized "entity" from the caller is kept so openSearch can pass it on.
		Bundle data = getParams();
		if (null != data && data.containsKey("entity")) {
			dataInfo = (DataInfo) data.getSerializable("entity");
		}
		// Order matters here. The lists must be loaded before the popups iterate them, and
		// inflater (set above) must exist before the dialog and the popups are inflated.
		dataLoader = new SelectOptionLoader();
		loadLists();
		createSuccessDialog();
		createPopups();
		buildProductPopup();
		// Adjust-resize makes the window shrink when the keyboard opens, and the keyboard starts
		// hidden. showPopupBelow relies on this when it waits for the keyboard to close.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		OperationLogManager.getInstance(application).saveOperationLog(
				1, "", 7, 0, "", "", "", "", 1,
				1);
		endTime = System.currentTimeMillis();
		// The load duration is capped at 3000 ms before it is reported; for example, 4500 ms is
		// reported as 3000.
		long duration =(endTime - startTime) > 3000 ? 3000
				: (endTime - startTime);
		Map<String,String> parameters = new HashMap<String,String>(1);
		parameters.put("ev_l", "goal");
		StatsHelper.onEventDuration(application, "BuyAskFragment", duration, parameters);
	}

	@Override
	public void onResume() {
		super.onResume();
		StringBuffer buffer = new StringBuffer();
		// The cast assumes the host is MainActivity, as all the other MainActivity casts in this
		// class do.
		final TextView textView = ((MainActivity) context).getRightBarTextView();
		textView.setText(context.getResources().getString(
				isHomeMode ? R.string.home_more_modle
						: R.string.common_nomarl_choose11));
		String pageTitle = getActivity().getResources().getString(
				R.string.pagetitle_common_purchaseconsult);
		AppFlags.setToken(pageTitle);
		// Builds the string "12000_0_0" for AppFlags.configure.
		buffer.append(12000).append('_').append(0).append('_').append(0);
		AppFlags.configure(getActivity(), buffer.toString());
		// The soft input mode is applied again on each resume. The right-bar callback registered
		// next routes taps to onPerform, and onStop removes it.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		((MainActivity) getActivity()).setRightBarCallback("BuyAskFragment", BuyAskFragment.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		String pt = getActivity().getResources().getString(
				R.string.pagetitle_common_purchaseconsult);
		// Clears the token set in onResume for the same page title.
		AppFlags.clearToken(pt);
	}

	@Override
	public void onStop() {
		super.onStop();
		((MainActivity) getActivity()).clearRightBarCallback();

		// Closes each named popup that is showing. dismissAllPopups then handles the current and
		// product popups, so no popup stays attached after the page leaves view.
		if (null != jobPopup && jobPopup.isShowing()) {
			jobPopup.dismiss();
		}
		if (null != industryPopup && industryPopup.isShowing()) {
			industryPopup.dismiss();
		}
		if (null != countryPopup && countryPopup.isShowing()) {
			countryPopup.dismiss();
		}
		if (null != projectScalePopup && projectScalePopup.isShowing()) {
			projectScalePopup.dismiss();
		}
		if (null != withHuaweiPopup && withHuaweiPopup.isShowing()) {
			withHuaweiPopup.dismiss();
		}

		dismissAllPopups();
	}

	@Override
	public void onDestroy2() {
		super.onDestroy2();
		// Logs the time since initPageData as the stay on this page.
		statsModel.saveActionWithTime("", "", 12000, 0, 0, (System.currentTimeMillis() - openTime));

		// Popups are closed and the keyboard is hidden using the root view's window token, so
		// neither outlives the page.
		dismissAllPopups();
		inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	@Override
	public void initListeners() {
		// 点击屏幕其他部分时关闭弹出框
		allLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissAllPopups();
				return false;
			}
		});
		// Both the outer and inner containers close popups on touch and return false, so scrolling
		// and clicks beneath them still work.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissAllPopups();
				return false;
			}
		});
		// Most views share clickListener, so an open popup is closed before any action. The
		// privacy and terms texts go to this fragment's onClick, which dismisses popups itself.
		backLayout.setOnClickListener(clickListener);
		searchLayout.setOnClickListener(clickListener);
		withHuaweiText.setOnClickListener(clickListener);
		customWebText.setOnClickListener(clickListener);
		jobNameFrame.setOnClickListener(clickListener);
		countryFrame.setOnClickListener(clickListener);
		provinceFrame.setOnClickListener(clickListener);
		cityFrame.setOnClickListener(clickListener);
		productFrame.setOnClickListener(clickListener);
		projectScaleFrame.setOnClickListener(clickListener);
		firstIndustryFrame.setOnClickListener(clickListener);
		industryFrame.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
		privacyCheckIcon.setOnClickListener(clickListener);
		// Every edit field gets touchListener, so touching it closes any open popup.
		realNameEdit.setOnTouchListener(touchListener);
		lastNameEdit.setOnTouchListener(touchListener);
		unitNameEdit.setOnTouchListener(touchListener);
		mailEdit.setOnTouchListener(touchListener);
		phoneEdit.setOnTouchListener(touchListener);
		projectDescEdit.setOnTouchListener(touchListener);
		projectDescEdit.addTextChangedListener(textWatcher);
		privacyPolicyText.setOnClickListener(this);
		termsText.setOnClickListener(this);
		privacyText.setOnClickListener(this);
		// Each field's TextLimitWatcher gets its own number: 15 for both names, 100 for company,
		// 30 for mail and 16 for phone. The description is limited to 660 by textWatcher instead.
		realNameEdit.addTextChangedListener(new TextLimitWatcher(
				(EditText) realNameEdit,
				15, getActivity(),
				null));
		lastNameEdit.addTextChangedListener(new TextLimitWatcher(
				(EditText) lastNameEdit,
				15, getActivity(),
				null));
		unitNameEdit.addTextChangedListener(new TextLimitWatcher(
				(EditText) unitNameEdit, 100,
				getActivity(), null));
		mailEdit.addTextChangedListener(new TextLimitWatcher(
				(EditText) mailEdit, 30,
				getActivity(), null));
		phoneEdit.addTextChangedListener(new TextLimitWatcher(
				(EditText) phoneEdit,
				16, getActivity(), null));
	}

	private boolean isTextScrollable(EditText view) {
		// Compares the text layout height with the visible height inside the compound padding. For
		// example, a 500 px layout in a 300 px field gives 200, reduced to 199, and scrollY 0 is
		// below 199, so the field is scrollable. Shorter text gives a negative value, so both
		// tests fail.
		int scrollY = view.getScrollY();
		Layout layout = view.getLayout();
		int height = view.getHeight() - view.getCompoundPaddingTop()
				- view.getCompoundPaddingBottom();
		int totalHeight = layout.getHeight() - height;
		if (totalHeight == 0) {
			return false;
		}
		totalHeight = totalHeight - 1;
		return scrollY > 0 || scrollY < totalHeight;
	}

	private void dismissAllPopups() {
		// The product popup is confirmed first so its checked names reach productText; the current
		// popup is dismissed after that.
		if (null != productPopup && productPopup.isShowing()) {
			confirmProductSelection();
		}
		if (null != currentPopup && currentPopup.isShowing()) {
			currentPopup.dismiss();
		}
	}
	
	//点击搜索
	private void openSearch() {
		SearchDealerListFragment fragment;
		// Both fragments are built, but only one is shown. dealerType 1 uses the English search
		// and any other value uses the dealer list. Each receives "fragmentFrom" and, when
		// present, the entity.
		fragment = new SearchDealerListFragment(0, false, true);
		
		DealerSearchFragment search = new DealerSearchFragment(0);
		Bundle bundle = new Bundle();
		if (this.dataInfo != null) {
			bundle.putSerializable("entity", this.dataInfo);
		}
		bundle.putString("fragmentFrom", "BuyAskFragment");
		if (1 == SCTApplication.dealerType) {
			search.setParams(bundle);
			((MainActivity) getActivity()).showFragmentThrottled(search,
					"SearchEnglishFragment");
		} else {
			fragment.setParams(bundle);
			((MainActivity) getActivity()).showFragmentThrottled(fragment,
					"SearchDealersListFragment");
		}
	}

	@Override
	public void callBack(JSONObject json, int tag) {
		// Tags: 2 is the form submit, 3 the industry last-update check, 4 the full industry list,
		// and 5, 6 and 7 are country, province and city.
		switch (tag) {
		case 5:
		case 6:
		case 7:
			handleRegionResponse(json, tag);
			break;
		case 2:
			// The success toast appears only when no user is logged in. resetForm, called below,
			// shows the success dialog in every case.
			if (SCTApplication.getLoginUser() == null) {
				ToastUtils
						.showToast(getActivity(), R.string.post_success, true);
			}

			ScoreDispatcher.dispatch(context, callback, 90);
			resetForm();

			break;
		case 3:
			// A lastUpdate that differs from the stored "industry_lastUpdate" is saved, the cached
			// popup is dropped and a fresh list is fetched (tag 4). An equal value reuses the list
			// saved in the file. A response without lastUpdate does nothing.
			if (null != json && json.has("lastUpdate")) {
				String lastUpdate = json.optString("lastUpdate");
				if (!SharedPreferenceUtils
						.getString3(getActivity(),
								"industry_lastUpdate", "").equals(
								lastUpdate)) {
					SharedPreferenceUtils.putString(getActivity(),
							"industry_lastUpdate", lastUpdate);
					firstIndustryPopup = null;
					requestIndustryStats();
				} else {
					BuyAskIndustryLoader loader = new BuyAskIndustryLoader();
					List<BuyAskIndustryBean> list = loader
							.loadIndustriesFromFile(getActivity());
					showIndustryPopup(list, firstIndustryText);
				}
			}
			break;
		case 4:
			if (null != json) {
				// The popup is set to null so showIndustryPopup rebuilds it from the newly parsed
				// list instead of reusing the old one.
				BuyAskIndustryLoader loader = new BuyAskIndustryLoader();
				List<BuyAskIndustryBean> industryList = loader.parseIndustries(
						json, getActivity());
				firstIndustryPopup = null;
				showIndustryPopup(industryList, firstIndustryText);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 地区列表响应处理（5：国家；7：市；其他：省）。
	 * 
	 * @param json
	 * @param tag
	 */
	private void handleRegionResponse(JSONObject json, int tag) {
		// Tag 6 falls into the last branch and is treated as provinces. The country and province
		// branches open their popup only when a tap was waiting for the list. A city list is only
		// stored until the next tap on the city frame.
		if (tag == 5) {
			countryList = dataLoader.parseJsonOptions(json);
			countryPopup = createOptionPopup(1, countryList, countryName);
			if (pendingCountrySelect) {
				showPopupBelow(countryPopup, countryText);
				pendingCountrySelect = false;
			}
		} else if (tag == 7) {
			cityList = dataLoader.parseJsonOptions(json);
			cityPopup = createOptionPopup(8, cityList, cityName);
		} else {
			provinceList = dataLoader.parseJsonOptions(json);
			provincePopup = createOptionPopup(7, provinceList, provinceName);
			if (pendingCountrySelect) {
				showPopupBelow(provincePopup, provinceText);
				pendingCountrySelect = false;
			}
		}
	}

	/**
	 * 重置界面。
	 */
	private void resetForm() {
		// Runs after a successful submit. It unchecks privacy and shows the success dialog, then
		// empties every field, id and name so the next submit starts from scratch.
		privacyAccepted = 0;
		privacyCheckIcon
				.setImageResource(R.drawable.purchase_diolog_unselected);
		successDialog.show();
		mailEdit.setText("");
		projectDescEdit.setText("");
		realNameEdit.setText("");
		lastNameEdit.setText("");
		phoneEdit.setText("");
		unitNameEdit.setText("");
		jobNameText.setText("");
		countryText.setText("");
		provinceText.setText("");
		cityText.setText("");
		productText.setText("");
		projectScaleText.setText("");
		withHuaweiText.setText("");
		businessType = "";
		countryId = "";
		countryName = "";
		cityId = "";
		cityName = "";
		provinceId = "";
		provinceName = "";
		industryName = "";
		projectScope = "";
		relationHw = "";
		selectedIndustry = null;
		firstIndustryPopup = null;
		secondIndustryPopup = null;
		firstIndustryText.setText("");
		secondIndustryText.setText("");

		industryFrame.setEnabled(false);
		secondIndustryArrow
				.setImageResource(R.drawable.arrow_buy_ask_disable);
		firstIndustryId = "";
		secondIndustryId = "";
		// Popups are rebuilt so no item stays highlighted. The top-level region popup is rebuilt
		// from the list already loaded, while the lower lists are emptied because they depended on
		// the cleared selection.
		createPopups();
		if (SCTApplication.dealerType == 0) {
			provincePopup = createOptionPopup(7, provinceList, provinceName);
			cityList.clear();
		} else {
			countryPopup = createOptionPopup(1, countryList, countryName);
			provinceList.clear();
			cityList.clear();
		}
		// Checks are reset before buildProductPopup, because it reads each row's isChecked to draw
		// its icon.
		resetProductChecks();
		selectedProducts.clear();
		buildProductPopup();
	}

	@Override
	public void callError(Throwable t, int tag) {

		// When an industry request fails, the list saved in the file is used instead, and the
		// network toast appears only if that list is empty. Every other tag, including region
		// requests, shows the post-failure toast.
		if (3 == tag
				|| 4 == tag) {

			BuyAskIndustryLoader loader = new BuyAskIndustryLoader();
			List<BuyAskIndustryBean> list = loader
					.loadIndustriesFromFile(getActivity());
			if (ListUtils.isEmpty(list)) {
				ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
			} else {
				showIndustryPopup(list, firstIndustryText);
			}
		} else {
			ToastUtils.showToast(getActivity(), R.string.post_failure, true);
		}
	}

    private PopupWindow createOptionPopup(int popupType, List<Map<String, String>> dataList, String currentId) {
        // Reuses the product-screen layout with its confirm button hidden. Rows are added to the
        // inner vertical layout in list order, so child index i matches dataList index i.
        View punchView = inflater.inflate(R.layout.buy_ask_product_screen, null);
        TextView togglePopupButton = (TextView) punchView.findViewById(R.id.product_screen_confirm);
        togglePopupButton.setVisibility(View.GONE);
        LinearLayout slide = (LinearLayout) punchView.findViewById(R.id.buy_ask_product_screen_layout);

        // The popup width is half of the screen width minus 576 dp. For example, a 2048 px screen
        // at density 2 gives (2048 - 1152) / 2 = 448 px.
        int displayWidth = (DensityUtil2.getScreenSize((MainActivity) context)[0] - DensityUtil2.dip2px(context, 576.0f)) / 2;
        PopupWindow popup = new PopupWindow(punchView, displayWidth, DensityUtil2.dip2px(context, 338.0f));

        int size = dataList.size();
        for (int i = 0; i < size; i++) {

            Map<String, String> temp = dataList.get(i);
            String popuName = temp.get("title");
            String popuValue = temp.get("value");

            View popusPunchViews = inflater.inflate(R.layout.buy_ask_job_popu_itme, null);

            TextView popuText = (TextView) popusPunchViews.findViewById(R.id.tex);
            ImageView popIcon = (ImageView) popusPunchViews.findViewById(R.id.check_image);

            popuText.setText(popuName);

            popusPunchViews.setBackgroundResource(R.drawable.download_spinner_selector);
            popIcon.setVisibility(View.GONE);
            // Each row's listener carries the popup type, which applySelection uses to decide
            // which field the row's title and value go to.
            View.OnClickListener closePopupListener = new IndustryItemListener(popupType, i, slide, popuName, popuValue, popup);
            popusPunchViews.setOnClickListener(closePopupListener);
            LinearLayout.LayoutParams mIndustryCheckParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dip2px(context, 45.0f));
            mIndustryCheckParams.gravity = Gravity.CENTER_VERTICAL;
            popusPunchViews.setLayoutParams(mIndustryCheckParams);

            slide.addView(popusPunchViews);
        }
        return popup;
    }

	/**
	 * 保存当前选项，设置值。
	 * 
	 * @param type
	 *            0：工作；1：国家；2：行业；3：项目规模；4：与华为合作关系；5：一级行业；6：二级行业；7：省；8：市。
	 * @param popuText
	 * @param popuValue
	 */
	private void applySelection(int type, String popuText, String popuValue) {
		switch (type) {
		case 0:
			businessType = popuValue;
			jobNameText.setText(popuText);
			break;
		case 1:
			// The old id is saved first so the change test below can compare it with the new one.
			previousCountryId = countryId;
			countryId = popuValue;
			countryName = popuText;
			countryText.setText(popuText);
			// Only a different country clears the province and city text and ids and requests
			// provinces for it (tag 6). Choosing the same country again keeps the lower levels.
			if(!previousCountryId.equals(countryId)){
				if(null!=provinceList){
					provinceList.clear();
					provinceText.setText("");
					previousProvinceId = provinceId;
					provinceId = "";
					provinceName = "";
				}
				if(null != cityList){
					cityList.clear();
					cityText.setText("");
				}
				if(!TextUtils.isEmpty(popuValue)){
					requestRegionList(6, countryId, true);
				}
			}
			break;
		case 3:
			projectScope = popuValue;
			projectScaleText.setText(popuText);
			break;
		case 4:
			relationHw = popuValue;
			withHuaweiText.setText(popuText);
			break;
		case 5:
			firstIndustryId = popuValue;
			firstIndustryText.setText(popuText);
			// An empty value means the first level was deselected. The second level is cleared
			// with it, and the frame is disabled with the grey arrow.
			if (TextUtils.isEmpty(popuValue)) {
				selectedIndustry = null;
				industryChanged = true;
				secondIndustryId = popuValue;
				secondIndustryText.setText(popuText);
				industryFrame.setEnabled(false);
				secondIndustryArrow
						.setImageResource(R.drawable.arrow_buy_ask_disable);
			} else {
				industryFrame.setEnabled(true);
				secondIndustryArrow
						.setImageResource(R.drawable.arrow_buy_ask_normal);
			}
			break;
		case 6:
			secondIndustryId = popuValue;
			secondIndustryText.setText(popuText);
			break;
		case 7:
			previousProvinceId = provinceId;
			provinceId = popuValue;
			provinceName = popuText;
			provinceText.setText(popuText);
			// A new province clears the cities and requests the ones under it (tag 7).
			// Deselecting, which gives an empty value, clears them without a request.
			if(!previousProvinceId.equals(provinceId)){
				if(null != cityList){
					cityList.clear();
					cityText.setText("");
				}
				if(!TextUtils.isEmpty(popuValue)){
					requestRegionList(7, provinceId, true);
				}
			}
			break;
		case 8:
			cityId = popuValue;
			cityName = popuText;
			cityText.setText(popuText);
			break;
		default:
			break;
		}
	}


	/**
	 * 读取文件（包含内置和后台返回数据）。
	 */
	private void loadLists() {
		// Loads each option list by name for the current dealerType. It then requests the top
		// region level: provinces in Chinese mode, countries otherwise.
		jobList = dataLoader.loadSelectOptions(getActivity(),
				"joblist", SCTApplication.dealerType);
		industryList = dataLoader.loadSelectOptions(getActivity(),
				"industrylist", SCTApplication.dealerType);
		projectScaleList = dataLoader.loadSelectOptions(getActivity(),
				"projectscalelist", SCTApplication.dealerType);
		productList = dataLoader.loadSelectOptions(getActivity(),
				"productlist", SCTApplication.dealerType);
		withHuaweiList = dataLoader.loadSelectOptions(getActivity(),
				"withhuaweilist", SCTApplication.dealerType);
		if (SCTApplication.dealerType == 0) {
			requestRegionList(6, null, false);
		} else {
			requestRegionList(5, null, false);
		}
		resetProductChecks();
	}

	private void createPopups() {
		// The third argument passed to createOptionPopup is the current selection for each popup.
		jobPopup = createOptionPopup(0, jobList, businessType);
		industryPopup = createOptionPopup(2, industryList, industryName);
		projectScalePopup = createOptionPopup(3, projectScaleList, projectScope);
		withHuaweiPopup = createOptionPopup(4, withHuaweiList, relationHw);
	}

    private void buildProductPopup() {
        // The popup is created only when productList exists; otherwise productPopup stays null.
        View punchView = inflater.inflate(R.layout.buy_ask_product_screen, null);

        TextView togglePopupButton = (TextView) punchView.findViewById(R.id.product_screen_confirm);

        LinearLayout slide = (LinearLayout) punchView.findViewById(R.id.buy_ask_product_screen_layout);
        if (productList != null) {

            int screenWidth = (DensityUtil2.getScreenSize((MainActivity) context)[0] - DensityUtil2.dip2px(context, 576.0f)) / 2;
            productPopup = new PopupWindow(punchView, screenWidth, DensityUtil2.dip2px(context, 302.0f));

            int size = productList.size();
            for (int i = 0; i < size; i++) {

                Map<String, String> temp = productList.get(i);
                String name = temp.get("title");

                View punchViews = inflater.inflate(R.layout.screen_item_layout, null);

                ImageView buttonCheckView = (ImageView) punchViews.findViewById(R.id.screen_btn);
                TextView textView = (TextView) punchViews.findViewById(R.id.screen_str);

                textView.setText(name);
                // isChecked must hold a number string; resetProductChecks, run in loadLists, sets
                // it to "0" for every row beforehand.
                int isChecked = Integer.parseInt(temp.get("isChecked"));
                buttonCheckView
                        .setBackgroundResource(isChecked == 0 ? R.drawable.not_selected_btn : R.drawable.selected_btn);

                // Rows are added in list order, so ScreenItemListener can reach the matching row
                // as slide.getChildAt(i).
                View.OnClickListener mScreenOnClickListener = new ScreenItemListener(i, buttonCheckView, slide);

                punchViews.setOnClickListener(mScreenOnClickListener);

                LinearLayout.LayoutParams mScreenSelectorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtil2.dip2px(context, 45.0f));
                mScreenSelectorParams.setMargins(DensityUtil2.dip2px(context, 16.0f), 0, 0, 0);
                punchViews.setLayoutParams(mScreenSelectorParams);

                slide.addView(punchViews);
            }
            togglePopupButton.setOnClickListener(dismissListener);
            // Closing the popup by any route, including a tap outside it, writes the checked
            // products.
            productPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    confirmProductSelection();
                }
            });
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huawei_privice_tv_1_buy:
			// Popups are closed before leaving for the privacy or terms page, so none stays over
			// the new fragment.
			dismissAllPopups();
			CommandQueryToolFragment fr = new CommandQueryToolFragment();
			((MainActivity) getActivity()).showFragmentThrottled(fr,
					"privacyFragment");
			break;
		case R.id.huawei_privice_tv_2_buy:
			dismissAllPopups();
			TermsOfUseFragment termsFragment = new TermsOfUseFragment();
			((MainActivity) getActivity()).showFragmentThrottled(termsFragment,
					"termsOfUseFragment");
			break;
		default:
			break;
		}
	}

	/**
	 * 点击确认释放弹出框。
	 * 
	 */
	private void confirmProductSelection() {
		// Rebuilds everything from the isChecked flags, so running it more than once gives the
		// same text. Index 0, the select-all row, is skipped. For example, with rows 1 and 3
		// checked, productText reads "name1,name3," including the trailing comma.
		selectedProducts.clear();
		selectedProductNames = new StringBuffer();
		productPopup.dismiss();
		int productListSize = productList.size();
		for (int i = 1; i < productListSize; i++) {
			Map<String, String> temp = productList.get(i);
			String name = temp.get("title");

			int checkedValue = Integer.parseInt(temp.get("isChecked"));
			if (checkedValue == 1) {
				selectedProducts.add(name);
				selectedProductNames.append(name + ",");
			}
		}
		productText.setText(selectedProductNames.toString());
	}

	/**
	 * 清空选中结果。
	 */
	private void resetProductChecks() {
		// Unchecks every row, select-all included. The icons are only redrawn when
		// buildProductPopup next runs.
		int size = productList.size();
		for (int j = 0; j < size; j++) {
			Map<String, String> temp = productList.get(j);
			temp.put("isChecked", "0");
		}
	}

	/**
	 * 提交数据。
	 * 
	 */
	private void submitForm() {
		// Values are trimmed, so input made only of spaces counts as empty in isFormEmpty.
		firstName = realNameEdit.getText().toString().trim();
		lastName = lastNameEdit.getText().toString().trim();
		companyName = unitNameEdit.getText().toString().trim();
		email = mailEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		itemSummary = projectDescEdit.getText().toString().trim();

		// The checks run in this order. The first one that fails shows its toast, and nothing is
		// posted.
		if (isFormEmpty()) {
			ToastUtils.showToast(context, R.string.buy_tex_null, true);
		} else if (!AppInstallChecker.isEmailValid(email)) {
			ToastUtils.showToast(context, R.string.buy_ask_email_format, true);
		} else if (!isPhoneValid()) {
			ToastUtils.showToast(context, R.string.buy_ask_phone_format, true);
		} else if (isNameTooLong(firstName)) {
			ToastUtils.showToast(context, R.string.buy_ask_name_format, true);
		} else if (isNameTooLong(lastName)) {
			ToastUtils.showToast(context, R.string.buy_ask_name_format, true);
		} else if (isCompanyTooLong()) {
			ToastUtils
					.showToast(context, R.string.buy_ask_company_format, true);
		} else if (isPhoneTooLong()) {
			ToastUtils.showToast(context, R.string.buy_ask_phone_format, true);
		} else {
			String bundles = buildRequestJson().toString();
			Map<String, String> postMap = new HashMap<String, String>(15);

			// The JSON is encrypted by ContentCipher and then encoded as UTF-8 before being sent
			// under "requestParamaters". The region requests, by contrast, send plain JSON.
			String encoded = HttpEncoder.encode(ContentCipher.encrypt(context, bundles),
					"utf-8");
			postMap.put("requestParamaters", encoded);
			// The result returns to callBack or callError with tag 2.
			requestTask = new BuyAskIndustryLoader(
					"partnerInfo/submitPurchaseIntentPost", BuyAskFragment.this,
					getActivity(), 2);
			requestTask.post(postMap);
		}
	}

	private boolean isPhoneTooLong() {
		return null != email && email.length() > 100;
	}

	/**
	 * 验证电话号码格式。
	 * 
	 * @return true 正确；false 错误。
	 */
	private boolean isPhoneValid() {
		if (null != email && !"".equals(email)) {
			// Accepts exactly 11 digits, or 7–8 digits, or a 3–4 digit area code, a dash and 7–8
			// digits. The last two forms can take a dash and a 1–4 digit extension. For example,
			// "010-1234567" and "12345678-12" match, but "123-45" does not.
			Pattern pattern = Pattern
					.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})"
							+ "|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})"
							+ "|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
			Matcher matcher = pattern.matcher(phone);
			return matcher.matches();
		} else {
			return false;
		}
	}

	private boolean isCompanyTooLong() {
		// Trimmed company names over 100 characters are refused.
		return null != companyName
				&& companyName.length() > 100;
	}

	private boolean isNameTooLong(String str) {
		// Used for both first and last names; more than 100 characters is refused.
		return null != str && str.length() > 100;
	}

	/**
	 * 创建JSON。
	 * 
	 * @return
	 */
	private JSONObject buildRequestJson() {
		JSONObject jobj = new JSONObject();
		try {
			// The language key differs by mode: "lang":"cn" in Chinese mode and "language":"en"
			// otherwise.
			if (SCTApplication.dealerType == 0) {
				jobj.put("lang", "cn");
			} else {
				jobj.put("language", "en");
			}
			jobj.put("firstName", "" + firstName);
			jobj.put("lastName", "" + lastName);
			jobj.put("business", "" + businessType);
			jobj.put("companyName", "" + companyName);
			jobj.put("email", "" + email);
			jobj.put("phone", "" + phone);
			jobj.put("industry", "" + firstIndustryId);
			jobj.put("industry1", "" + secondIndustryId);
			// Two separate arrays with the same product names are sent under both keys.
			jobj.put("productArray", buildProductArray());
			jobj.put("selectItemproductArray", buildProductArray());
			jobj.put("itemSummarize", "" + itemSummary);
			jobj.put("projectScope", "" + projectScope);
			jobj.put("relationHw", "" + relationHw);
			jobj.put("interestOther", "");
			jobj.put("account", "");
			jobj.put("isAccepted", "" + privacyAccepted);
			jobj.put("countryId", "" + countryId);
			jobj.put("countryName", "" + countryName);
			jobj.put("provinceId", "" + provinceId);
			jobj.put("provinceName", "" + provinceName);
			jobj.put("cityId", "" + cityId);
			jobj.put("cityName", "" + cityName);
		} catch (JSONException e) {
			// Do nothing
		}

		return jobj;
	}

	private JSONArray buildProductArray() {
		JSONArray array = new JSONArray();
		// No checked products gives an empty array, not a missing key.
		if (ListUtils.isEmpty(selectedProducts)) {
			return array;
		}
		int size = selectedProducts.size();
		for (int i = 0; i < size; i++) {
			array.put(selectedProducts.get(i));
		}
		return array;
	}

	/**
	 * 检查用户数据是否填写完整（仅检查必须项）。
	 * 
	 * @return
	 */
	private boolean isFormEmpty() {

		// The required fields are checked in order, and the first empty one returns true. The job
		// is checked through its displayed text, and country is required only outside Chinese
		// mode. When all are filled it returns false.
		boolean flag = StringUtils2.isEmpty(firstName);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(lastName);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(companyName);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(email);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(phone);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(itemSummary);
		if (flag) {
			return flag;
		}
		String jobName = jobNameText.getText().toString().trim();
		flag = StringUtils2.isEmpty(jobName);
		if (flag) {
			return flag;
		}
		if (SCTApplication.dealerType != 0) {
			flag = StringUtils2.isEmpty(countryId);
			if (flag) {
				return flag;
			}
		}
		flag = StringUtils2.isEmpty(provinceId);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(cityId);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(firstIndustryId);
		if (flag) {
			return flag;
		}
		flag = StringUtils2.isEmpty(secondIndustryId);
		if (flag) {
			return flag;
		}
		return flag;

	}

	/**
	 * 创建提交成功对话框。
	 */
	private void createSuccessDialog() {
		// The success dialog has no title. It is 300 dp wide and 237 dp tall, or 280 dp outside
		// Chinese mode. Its button only dismisses it.
		successDialog = new Dialog(getActivity(), R.style.buy_ask_dialog);
		successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.buy_ask_success_screen, null);
		TextView submit = (TextView) v.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successDialog.dismiss();
			}
		});
		float height = 237;
		if (SCTApplication.dealerType != 0) {
			height = 280;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtil2.dip2px(context, 300), DensityUtil2.dip2px(
						context, height));
		successDialog.addContentView(v, params);
	}

	private void goBack() {
		// Leaves with an empty bundle and back code 101 for the previous fragment.
		setBackBundle(new Bundle());
		setBackCode(101);
		getStackManager().back();
	}

	private void onConfirm() {
		// Offline, only a toast appears. Otherwise the action and the stored privacy version are
		// logged before submitForm, so they are logged even when validation then fails.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			ToastUtils.showToast(getActivity(), getResources2().getString(
					R.string.setting_network_bad), true);
		} else {
			statsModel.saveAction("", "", 12000, 0, 3000);
			String privacyVersion = SharedPreferenceUtils.getString4(
					getActivity(), "sp_key_privacy_version");
			OperationLogManager.getInstance(getActivity())
					.saveOperationLog(
							4,
							privacyVersion, 1, 0, "", "", "", "", 1, 1);
			submitForm();
		}

	}

	private void showPopupBelow(final PopupWindow popup, final View targetView) {
		// While the keyboard is active it is hidden first, and the show waits 200 ms because
		// adjust-resize moves the anchor as the window grows back. currentPopup is set only once
		// the popup is shown, so a touch during the delay does not close it.
		if (inputMethodManager.isActive()) {
			if (null != getActivity().getCurrentFocus()) {
				inputMethodManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(), 0);
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					popup.showAsDropDown(targetView);
					currentPopup = popup;
				}
			}, 200L);
		} else {
			popup.showAsDropDown(targetView);
			currentPopup = popup;
		}
	}

	private void requestIndustryStats() {
		// Fetches the full industry list with {"type":"industry"} URL-encoded; the answer arrives
		// as tag 4.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			ToastUtils.showToast(getActivity(), getResources2().getString(
					R.string.setting_network_bad), true);
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("type", "industry");
				String param = URLEncoder.encode(json.toString(),
						"UTF-8");
				Map<String, String> postMap = new HashMap<String, String>(15);
				postMap.put("requestParamaters", param);
				new HttpsClient("inquiry/findIndustryStatList",
						BuyAskFragment.this, getActivity(),
						4).post(postMap);
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}

    private PopupWindow createIndustryPopup(List<BuyAskIndustryBean> dataList, final int industryType) {
        // Rows show the industry name, and the name is also passed as the value. firstIndustryId
        // and secondIndustryId therefore hold names.
        String name = "", value = "";
        View punchView = inflater.inflate(R.layout.buy_ask_product_screen, null);
        TextView togglePopupButton = (TextView) punchView.findViewById(R.id.product_screen_confirm);
        togglePopupButton.setVisibility(View.GONE);

        LinearLayout slide = (LinearLayout) punchView.findViewById(R.id.buy_ask_product_screen_layout);

        int screenWidth = (DensityUtil2.getScreenSize((MainActivity) context)[0] - DensityUtil2.dip2px(context, 576.0f)) / 2;
        PopupWindow popup = new PopupWindow(punchView, screenWidth, DensityUtil2.dip2px(context, 338.0f));
        int size = dataList.size();
        String showText = "";
        // The row matching the text already shown for this level is highlighted, so reopening
        // marks the current pick.
        if (5 == industryType) {
            showText = StringUtils2.isEmpty(firstIndustryText.getText().toString()) ? "" : firstIndustryText
                    .getText().toString();
        } else {
            showText = StringUtils2.isEmpty(secondIndustryText.getText().toString()) ? "" : secondIndustryText.getText()
                    .toString();
        }

        for (int i = 0; i < size; i++) {
            BuyAskIndustryBean bean = dataList.get(i);
            name = bean.getIndustryName();
            value = bean.getIndustryName();
            View popusPunchViews = inflater.inflate(R.layout.buy_ask_job_popu_itme, null);

            TextView popuText = (TextView) popusPunchViews.findViewById(R.id.tex);
            ImageView popIcon = (ImageView) popusPunchViews.findViewById(R.id.check_image);

            popuText.setText(name);
            // Determine whether the background color needs to be set
            popusPunchViews.setBackgroundResource(name.equals(showText) ? R.drawable.clr_pressed
                    : R.drawable.download_spinner_selector);
            popIcon.setVisibility(View.GONE);
            // The dialog listener
            View.OnClickListener closePopupListener = new IndustryItemListener(industryType, i, slide, name, value, popup);
            popusPunchViews.setOnClickListener(closePopupListener);
            LinearLayout.LayoutParams mIndustryCheckParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil2.dip2px(context, 45.0f));
            mIndustryCheckParams.gravity = Gravity.CENTER_VERTICAL;
            popusPunchViews.setLayoutParams(mIndustryCheckParams);

            slide.addView(popusPunchViews);
        }
        return popup;
    }

	/**
	 * 一级行业数据处理。
	 * 
	 * @param list
	 */
	private void showIndustryPopup(List<BuyAskIndustryBean> list, View targetView) {
		// Expects exactly two top-level entries: index 0 supplies the first level in Chinese mode
		// and index 1 otherwise. Any other size shows nothing. An existing popup is reused unless
		// the caller has set it to null.
		if (list.size() == 2) {
			if (SCTApplication.dealerType == 0) {
				firstIndustryList = list.get(0).getChildren();
			} else {
				firstIndustryList = list.get(1).getChildren();
			}
			if (null == firstIndustryPopup) {
				firstIndustryPopup = createIndustryPopup(firstIndustryList,
						5);
			}
			showPopupBelow(firstIndustryPopup, targetView);
		}
	}

	/**
	 * 
	 * @param businessType
	 *            5：国家；7：市；其他：省。
	 * @param countryId
	 */
	private void requestRegionList(int businessType, String countryId, boolean keep) {
		// The tag picks the category and also becomes the callback tag. A null parent is dropped
		// from the JSON by JSONObject.put, so top-level requests carry no parentNode.
		String country = "";
		if (businessType == 5) {
			country = "COUNTRY";
		} else if (businessType == 7) {
			country = "CITY";
		} else {
			country = "PROVINCE";
		}

		// Offline, nothing is sent and no callback follows, so callers that rely on a reply get
		// none.
		if (NetworkUtils.isNetworkConnected(getActivity())) {
			Map<String, String> postMap = new HashMap<String, String>(15);
			JSONObject json = new JSONObject();
			try {
				json.put("language", SCTApplication.dealerType);
				json.put("categoryName", country);
				json.put("parentNode", countryId);
				json.put("appType", "2");
				json.put("interfaceVersion", "3.0.0.004");
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}
			postMap.put("requestParamaters", json.toString());
			new HttpsClient("partnerInfo/findMdmRegionList", BuyAskFragment.this,
					getActivity(), businessType, keep).post(postMap);
		}
	}

	private void checkIndustryUpdate() {
		// Asks for the industry data's last-update stamp; callBack tag 3 compares it with the
		// stored one.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			ToastUtils.showToast(getActivity(), getResources2().getString(
					R.string.setting_network_bad), true);
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("type", "industry");
				String param = URLEncoder.encode(json.toString(),
						"UTF-8");
				Map<String, String> postMap = new HashMap<String, String>(15);
				postMap.put("requestParamaters", param);
				new HttpsClient("inquiry/findIndustryLastUpdate",
						BuyAskFragment.this, getActivity(),
						3).post(postMap);
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}
	
	/**
	 * Handles taps on a product row. Row 0 checks or unchecks every row. Any other row toggles
	 * itself and keeps row 0 consistent: checking the last unchecked row also checks row 0, and
	 * unchecking any row unchecks row 0. Both the maps and the icons are updated, found by child
	 * index.
	 */
	private final class ScreenItemListener implements View.OnClickListener {
		private int position = 0;
		private ImageView imageView = null;
		private LinearLayout slid = null;
		private ScreenItemListener(int position, ImageView imageView,
				LinearLayout slid) {
			this.position = position;
			this.imageView = imageView;
			this.slid = slid;
		}

		@Override
		public void onClick(View v) {
			boolean flag = true;
			Map<String, String> temp = productList.get(position);
			int isChecked = Integer.parseInt(temp.get("isChecked"));

			// When click ALL
			if (position == 0) {
				int size = productList.size();
				if (isChecked == 0) {
					for (int j = 0; j < size; j++) {
						Map<String, String> tempMap = productList.get(j);
						tempMap.put("isChecked", "1");
						View child = slid.getChildAt(j);
						ImageView checkImage = (ImageView) child
								.findViewById(R.id.screen_btn);
						checkImage.setBackgroundResource(R.drawable.selected_btn);
					}
				} else {
					for (int j = 0; j < size; j++) {
						Map<String, String> tempMap = productList.get(j);
						tempMap.put("isChecked", "0");
						View child = slid.getChildAt(j);
						ImageView checkImage = (ImageView) child
								.findViewById(R.id.screen_btn);
						checkImage
								.setBackgroundResource(R.drawable.not_selected_btn);
					}
				}
			} else {
				if (isChecked == 0) {
					temp.put("isChecked", "1");
					imageView.setBackgroundResource(R.drawable.selected_btn);
					// Scans rows 1 onward; one unchecked row is enough to leave select-all off.
					for (int j = 1; j < productList.size(); j++) {
						Map<String, String> tempMap = productList.get(j);
						int checkedValue = Integer.parseInt(tempMap.get("isChecked"));
						if (checkedValue == 0) {
							flag = false;
							break;
						}
					}
					if (flag) {
						Map<String, String> firstItem = productList.get(0);
						firstItem.put("isChecked", "1");
						View child = slid.getChildAt(0);
						ImageView screenButton = (ImageView) child
								.findViewById(R.id.screen_btn);
						screenButton.setBackgroundResource(R.drawable.selected_btn);
					}
				} else {
					// ( first data )
					Map<String, String> firstItem = productList.get(0);
					firstItem.put("isChecked", "0");
					View child = slid.getChildAt(0);
					ImageView screenButton = (ImageView) child
							.findViewById(R.id.screen_btn);
					screenButton.setBackgroundResource(R.drawable.not_selected_btn);

					temp.put("isChecked", "0");
					imageView.setBackgroundResource(R.drawable.not_selected_btn);
				}
			}
		}
	}
	
	/**
	 * Handles taps on a single-choice row. Tapping the selected row again (its layout tag is true)
	 * clears the choice through applySelection with empty text and value. Tapping another row
	 * applies it and moves the highlight, check icon and true tag to that row only.
	 */
	private final class IndustryItemListener implements View.OnClickListener {
		private int type = 0;
		private int position = 0;
		private LinearLayout slide = null;
		private String name = "";
		private String value = "";
		private PopupWindow popu = null;
		private IndustryItemListener(int type, int position, LinearLayout slide,
				String name, String value, PopupWindow popup) {
			this.type = type;
			this.position = position;
			this.slide = slide;
			this.name = name;
			this.value = value;
			popu = popup;
		}
		@Override
		public void onClick(View v) {
			// setting popup
			popu.dismiss();

			View child = slide.getChildAt(position);
			LinearLayout layout = (LinearLayout) child
					.findViewById(R.id.layout);
			ImageView checkImage = (ImageView) child
					.findViewById(R.id.check_image);
			Object value = layout.getTag(R.id.data);

			if (null != value && (Boolean) value) {
				applySelection(type, "", "");
				layout.setTag(R.id.data, false);
				checkImage.setVisibility(View.GONE);
				layout.setBackgroundResource(R.drawable.download_spinner_selector);
			} else {
				// For industry change
				// Jude the selected one is different from previous one.
				if (5 == type) {
					// For the first level, a different industry id clears the second-level pick
					// and marks the second popup for rebuilding. Picking the same industry keeps
					// it.
					if (null != selectedIndustry) {
						industryChanged = !selectedIndustry.getIndustryId()
								.equals(
										firstIndustryList.get(position)
												.getIndustryId());
						if (industryChanged) {
							secondIndustryId = "";
							secondIndustryText.setText("");
						}
					}
					selectedIndustry = firstIndustryList.get(position);
				}
				applySelection(type, name, this.value);

				int count = slide.getChildCount();
				for (int i = 0; i < count; i++) {
					checkImage = (ImageView) slide.getChildAt(i).findViewById(
							R.id.check_image);
					layout = (LinearLayout) slide.getChildAt(i).findViewById(
							R.id.layout);

					layout.setTag(R.id.data, i == position);
					layout.setBackgroundResource(i == position ? R.drawable.clr_pressed
							: R.drawable.download_spinner_selector);
					int visibleFlag = i == position ? View.VISIBLE
							: View.GONE;
					checkImage.setVisibility(visibleFlag);
				}
			}
		}
	}
	
	/**
	 * Read only in initPageData to measure and report its duration.
	 */
	private long startTime;
	private long endTime;

}
