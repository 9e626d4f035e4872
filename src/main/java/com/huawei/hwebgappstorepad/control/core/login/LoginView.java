/*
 * Builds and runs a login dialog for the main activity: account/password sign-in through
 * Lark.login, and QQ or Weibo sign-in through their SDKs. createView inflates the layout, binds
 * the views, builds the popup and wires the listeners; show then sets up the SDKs and displays the
 * popup, so it needs createView to have run first. A successful password login fetches user info,
 * stores the encrypted credentials, merges the local cart into the user's cart and notifies the
 * listeners. Repeated failures on certain codes lock the account locally for five minutes. The
 * shared flags loggingIn, accountEmpty and passwordEmpty decide which controls are enabled.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.common.web.UrlBuffer;
import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstorepad.DownloadPaths;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ViewClickListener;
import com.huawei.hwebgappstorepad.control.core.main.DownloadFileSync;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.SettingLegalAndPrivacy;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.core.HomeModuleCore;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.account.LoginAction;
import com.huawei.hwebgappstorepad.model.core.account.LoginHandler;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.account.UserInfoAction;
import com.huawei.hwebgappstorepad.model.core.account.WeiboUserInfo;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;
import com.huawei.hwebgappstorepad.view.ClearEditText;
import com.huawei.hwebgappstorepad.view.PrivateAndLawLayout;
import com.huawei.hwebgappstorepad.view.dialog.DialogManager;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.EditTextLimitWatcher;
import com.huawei.hwebgappstorepad.view.image.StatService;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView implements View.OnClickListener, ViewClickListener {

	/**
	 * Created in initData and shared by the password, cart and third-party requests, so those
	 * paths only work after createView.
	 */
	private PresenterLauncher requester;

	private Oauth2AccessToken weiboToken;

	private ImageView pwdVisibleIcon;
	private Drawable clearDrawable;
	private ClearEditText accountEdit;
	private ClearEditText passwordEdit;

	/**
	 * Both start true so the submit button stays disabled until onViewClick has seen text in both
	 * fields.
	 */
	private boolean accountEmpty = true;
	private boolean passwordEmpty = true;
	private LinearLayout submitLayout;
	private TextView loginText;
	private TextView privacyText;
	private ProgressBar loginProgress;
	private TextView registerText;
	private TextView forgetPwdText;
	private TextView disclaimerText;
	private Tencent tencent;

	/**
	 * Set to 2 by the QQ button and 3 by the Weibo button; the privacy agree handler branches on
	 * it, and loginThirdParty sends it as userType.
	 */
	private int loginType = 0;
	/**
	 * Passed unchanged to profileListener.onProgress2 after a successful login.
	 */
	private int startMode = 0;

	private ImageButton wechatLoginButton;
	private ImageButton weiboLoginButton;
	private ImageButton qqLoginButton;
	private ImageButton linkedinLoginButton;

	private ImageButton smsLoginButton;
	private RelativeLayout thirdPartyLoginLayout;
	/**
	 * Dialog width in dp; hideThirdPartyLogin sets it and initData converts it to pixels.
	 */
	private int dialogWidth;

	/**
	 * True between showLoggingIn and hideLoggingIn; cancelLogin only cancels requests while it is
	 * set.
	 */
	private boolean loggingIn = false;
	private boolean cancelled = false;
	private HomeModuleCore sessionHelper;
	private View titleCancelLayout;

	private Context context;
	private Handler handler;
	private IntResultListener loginStatusListener;
	private CommonHelper trackerHelper;

	/**
	 * Filled in by the QQ and Weibo listeners just before loginThirdParty reads them into its
	 * request.
	 */
	private String nickName = null;
	private String userName = null;
	private String userImageUrl = null;

	/**
	 * Kept in a field so cancelLogin can cancel a third-party login that is still running.
	 */
	private LoginHandler thirdPartyRequest;

	private ProgressListener profileListener;
	private View loginView;
	private DialogManager loadingPopup;
	private LoginCloseListener closeListener;
	private LoginAction cancelableRequest;
	private SsoHandler weiboSsoHandler;
	private boolean passwordVisible = false;

	private RelativeLayout loginBodyLayout;
	private RelativeLayout permissionLayout;
	private Button privacyAgreeButton;
	private Button privacyDisagreeButton;
	private ImageView qqLoginIcon;
	private ImageView weiboLoginIcon;
	private Intent privacyIntent;

	/**
	 * The context is cast to MainActivity, so it must be one. Soft-input pan mode keeps the
	 * focused field visible, and the keyboard starts hidden.
	 */
	public LoginView(Context context) {
		this.context = context;
		((MainActivity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * launchType is stored as startMode and reported back through profileListener after login.
	 */
	public LoginView(Context context, int launchType) {
		this.context = context;
		this.startMode = launchType;
		((MainActivity) context).getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public void setLoginStatusListener(IntResultListener listener) {
		this.loginStatusListener = listener;
	}

	public void setProfileListener(ProgressListener listener) {
		this.profileListener = listener;
	}

	public void setCloseListener(LoginCloseListener listener) {
		this.closeListener = listener;
	}

	/**
	 * Order matters: initData reads dialogWidth set in bindViews and builds loadingPopup, and
	 * bindListeners reads the popup's root and layout to keep them above the keyboard.
	 */
	@SuppressLint("InflateParams")
	public View createView() {
		loginView = LayoutInflater.from(context).inflate(R.layout.login_dailog_layout, null);
		bindViews();
		initData();
		bindListeners();
		return loginView;
	}

	/**
	 * Looks up every view the class uses; the submit layout starts disabled and is enabled only by
	 * onViewClick or hideLoggingIn.
	 */
	private void bindViews() {
		this.privacyIntent = new Intent(context, SettingLegalAndPrivacy.class);
		qqLoginIcon = (ImageView) loginView.findViewById(R.id.qq_login_iv);
		weiboLoginIcon = (ImageView) loginView.findViewById(R.id.weibo_login_iv);
		privacyAgreeButton = (Button) loginView.findViewById(R.id.privacy_agree);
		privacyDisagreeButton = (Button) loginView.findViewById(R.id.privacy_disagree);

		registerText = (TextView) loginView.findViewById(R.id.regest_tv);
		forgetPwdText = (TextView) loginView.findViewById(R.id.forget_pwd_tv);
		accountEdit = (ClearEditText) loginView.findViewById(R.id.login_dailog_account);
		accountEdit.setSpeechDrawableVisible(false);
		passwordEdit = (ClearEditText) loginView.findViewById(R.id.login_dailog_pwd);
		passwordEdit.setSpeechDrawableVisible(false);
		passwordEdit.setbPwdText(true);
		submitLayout = (LinearLayout) loginView.findViewById(R.id.login_dailog_submit);
		submitLayout.setEnabled(false);

		loginText = (TextView) loginView.findViewById(R.id.tv_login);
		loginProgress = (ProgressBar) loginView.findViewById(R.id.pb_login);

		titleCancelLayout = loginView.findViewById(R.id.login_title_cancel_layout);
		clearDrawable = context.getResources().getDrawable(R.drawable.search_delete);
		// Draws the clear icon at half its intrinsic size, e.g. a 48x48 image gets 24x24 bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() / 2, clearDrawable.getIntrinsicHeight() / 2);
		privacyText = (TextView) loginView.findViewById(R.id.tv_declare_pt2);
		disclaimerText = (TextView) loginView.findViewById(R.id.tv_declare_pt4);

		wechatLoginButton = (ImageButton) loginView.findViewById(R.id.wechat_login);
		weiboLoginButton = (ImageButton) loginView.findViewById(R.id.weibo_login);
		qqLoginButton = (ImageButton) loginView.findViewById(R.id.qq_login);
		linkedinLoginButton = (ImageButton) loginView.findViewById(R.id.linkedin_login);
		smsLoginButton = (ImageButton) loginView.findViewById(R.id.sms_login);
		thirdPartyLoginLayout = (RelativeLayout) loginView.findViewById(R.id.third_party_login_rl);

		loginBodyLayout = (RelativeLayout) loginView.findViewById(R.id.login_body_layout);
		permissionLayout = (RelativeLayout) loginView.findViewById(R.id.rl_primission_get);
		// This must run before initData, which reads dialogWidth when sizing the popup.
		hideThirdPartyLogin();
		pwdVisibleIcon = (ImageView) loginView.findViewById(R.id.image_pwd_isvisible);
		PrivateAndLawLayout privateAndLawLayout = (PrivateAndLawLayout) loginView
				.findViewById(R.id.login_dailog_privatelaw_ll);
		privateAndLawLayout.setButtonState(submitLayout);
	}

	/**
	 * Locks the inputs and shows progress while a request is running, so the account, password and
	 * login buttons cannot be changed or pressed again mid-request.
	 */
	private void showLoggingIn() {
		Log.i("LoginTrace", "login start");
		loggingIn = true;
		accountEdit.setEnabled(false);
		passwordEdit.setEnabled(false);

		pwdVisibleIcon.setEnabled(false);
		registerText.setEnabled(false);
		forgetPwdText.setEnabled(false);
		privacyText.setEnabled(false);
		disclaimerText.setEnabled(false);
		submitLayout.setEnabled(false);
		loginText.setText(R.string.logining);
		loginProgress.setVisibility(View.VISIBLE);
		qqLoginButton.setEnabled(false);
		weiboLoginButton.setEnabled(false);
		linkedinLoginButton.setEnabled(false);

	}

	/**
	 * Restores the controls after a request. Submit is not simply re-enabled: it follows the empty
	 * flags, so clearing a field during the request keeps it disabled.
	 */
	private void hideLoggingIn() {
		Log.i("LoginTrace", "login done");
		loggingIn = false;
		accountEdit.setEnabled(true);
		passwordEdit.setEnabled(true);

		pwdVisibleIcon.setEnabled(true);
		registerText.setEnabled(true);
		forgetPwdText.setEnabled(true);
		privacyText.setEnabled(true);
		disclaimerText.setEnabled(true);
		loginText.setText(R.string.login);
		loginProgress.setVisibility(View.GONE);
		qqLoginButton.setEnabled(true);
		weiboLoginButton.setEnabled(true);
		linkedinLoginButton.setEnabled(true);

		if (accountEmpty || passwordEmpty) {
			submitLayout.setEnabled(false);
		} else {
			submitLayout.setEnabled(true);
		}
	}

	/**
	 * With the third-party row gone, the dialog uses a width of 385 dp, which initData turns into
	 * pixels.
	 */
	private void hideThirdPartyLogin() {
		thirdPartyLoginLayout.setVisibility(View.GONE);
		dialogWidth = 385;
	}

	/**
	 * The popup is sized 385 x 340 dp here (after hideThirdPartyLogin) and centered on screen.
	 */
	private void initData() {
		Log.i("LoginTrace", "initData");
		this.handler = new Handler();
		loadingPopup = new DialogManager.Builder(context).setContentView(loginView)
				.setSize(DensityUtil2.dp2px(context, dialogWidth), DensityUtil2.dp2px(context, 340F)).setCenter()
				.build();
		// Hiding the popup cancels any running login, so a dismissed dialog does not go on to
		// finish a sign-in.
		loadingPopup.setHideListener(new DialogManager.OnHideListener() {
			@Override
			public void onHide() {
				cancelLogin();
			}
		});
		this.requester = new PresenterLauncher(context);
		this.trackerHelper = CommonHelper.getInstance(context.getApplicationContext());
		this.sessionHelper = new HomeModuleCore(context);
		submitLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_exit_btstyle));
	}

	/**
	 * Cancels both the password request holder and the third-party handler when a login is in
	 * progress; cancelled is set either way.
	 */
	private void cancelLogin() {
		Log.i("LoginTrace", "cancel login");
		if (loggingIn) {
			if (cancelableRequest != null) {
				cancelableRequest.cancelRequest();
			}
			if (this.thirdPartyRequest != null) {
				this.thirdPartyRequest.cancel();
			}
		}
		this.cancelled = true;
	}

	private void bindListeners() {
		registerText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		// A throttled listener guards the submit button, and the keyboard is hidden before the
		// fields are read.
		submitLayout.setOnClickListener(new ThrottledClickListener() {

			@Override
			public void onClick(View view, int clickCount) {
				((MainActivity) context).hideSoftKeyboard();
				submitLogin();
			}
		});
		titleCancelLayout.setOnClickListener(this);
		trackerHelper.keepViewAboveKeyboard(loadingPopup.getDialogRoot(), loadingPopup.getDialogLayout());
		// The watchers report text changes back through onViewClick, which keeps the empty flags
		// and the submit button state up to date.
		accountEdit.addTextChangedListener(new EditTextLimitWatcher(accountEdit, 50, context, this));
		passwordEdit.addTextChangedListener(new EditTextLimitWatcher(passwordEdit, 60, context, this));
		privacyText.setOnClickListener(this);
		disclaimerText.setOnClickListener(this);
		wechatLoginButton.setOnClickListener(this);
		weiboLoginButton.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		linkedinLoginButton.setOnClickListener(this);
		smsLoginButton.setOnClickListener(this);
		pwdVisibleIcon.setOnClickListener(this);
		// Agreeing hides the permission panel, clears both provider icons and starts the
		// provider's auth flow chosen by loginType.
		privacyAgreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLoginViewVisible(false);
				setLoginTypeIcon(1000);
				// QQ auth uses the "all" scope. Weibo auth runs only if initSdks built an
				// SsoHandler, which needs a MainActivity context; the handler is also registered
				// with the activity.
				if (2 == LoginView.this.loginType) {
					LoginView.this.tencent.login((MainActivity) LoginView.this.context, "all",
							new LoginView.QqLoginListener());
					LoginView.this.showLoggingIn();
				} else {
					if (LoginView.this.weiboSsoHandler != null) {
						LoginView.this.weiboSsoHandler.authorize(new LoginView.WeiboLoginListener());
						((MainActivity) LoginView.this.context).setSsoHandler(LoginView.this.weiboSsoHandler);
						LoginView.this.showLoggingIn();
					}
				}
			}
		});
		// Declining only returns to the login body; no login is started.
		privacyDisagreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setLoginViewVisible(false);
				setLoginTypeIcon(1000);
			}
		});

	}

	/**
	 * Must run after createView, because it focuses accountEdit and shows loadingPopup.
	 * closeDialog drops the popup, so reopening needs a new createView.
	 */
	public void initSdks() {
		if (this.context instanceof MainActivity) {
			this.weiboSsoHandler = new SsoHandler((MainActivity) this.context);
		}
		// Loads any Weibo token stored earlier; WeiboLoginListener replaces it on a successful
		// auth.
		this.weiboToken = AccessTokenKeeper.readAccessToken(this.context);
		this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);

		this.accountEdit.requestFocus();
		this.loadingPopup.show();
	}

	public void show() {
		initSdks();
	}

	/**
	 * Provider buttons open the permission panel instead of logging in at once. Buttons without a
	 * case here, such as wechat and SMS, do nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.qq_login:
			// QQ login requires the QQ app; without it only a toast is shown and loginType is left
			// unchanged.
			if (!AppInstallChecker.isQqInstalled(context)) {
				ToastUtils.showToast(context, R.string.no_installed_qq, false);
			} else {
				loginType = 2;
				setLoginViewVisible(true);
				setLoginTypeIcon(loginType);
			}
			break;
		case R.id.weibo_login:
			loginType = 3;
			setLoginViewVisible(true);
			setLoginTypeIcon(loginType);
			break;
		case R.id.image_pwd_isvisible:
			// Switching between the password and visible-password input types shows or masks the
			// text; the selected state drives the eye icon.
			if (passwordVisible) {
				pwdVisibleIcon.setSelected(false);
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordVisible = false;
			} else {
				pwdVisibleIcon.setSelected(true);
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordVisible = true;
			}
			// Moves the cursor back to the end of the text after the input type changes.
			passwordEdit.setSelection(passwordEdit.getText().toString().length());
			break;
		// The dialog is closed first so the forget-password and register pages open in its place.
		case R.id.forget_pwd_tv:
			closeDialog();
			((MainActivity) context).showFragmentThrottled(new ForgetPwdPage(), "ForgetPwdActivity");
			break;

		case R.id.regest_tv:
			closeDialog();
			((MainActivity) context).showFragmentThrottled(new RegisterPage(), "RegisterActivity");
			break;
		// The privacy and disclaimer links reuse the same intent and differ only in the action
		// string they set.
		case R.id.tv_declare_pt2:
			this.privacyIntent.setAction("隐私保护");
			this.context.startActivity(privacyIntent);
			break;
		case R.id.tv_declare_pt4:
			this.privacyIntent.setAction("免责声明");
			this.context.startActivity(privacyIntent);
			break;
		case R.id.login_title_cancel_layout:
			closeDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Nulls loadingPopup after dismissing it, so a second call only hides the keyboard and
	 * notifies closeListener again.
	 */
	private void closeDialog() {
		((MainActivity) context).hideSoftKeyboard();
		if (closeListener != null) {
			closeListener.onClose();
		}
		if (loadingPopup != null) {
			loadingPopup.dismiss();
			loadingPopup = null;
		}
	}

	/**
	 * Runs the checks in order: non-empty fields, network, then the local lockout for this
	 * account. Only then does it call doLogin.
	 */
	private void submitLogin() {
		final String account = accountEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		// 验证用户输入
		if (!validateInput(account, password)) {
			return;
		}
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.showToast(context, context.getResources().getString(R.string.setting_network_bad), true);
			return;
		}
		// 判断是否锁定帐号
		if (SharedPreferenceUtils.getBoolean2(context, account + "isLockAccount")) {
			// 开始锁定时间
			long startTime = SharedPreferenceUtils.getLong2(context, account + "inputTime");
			// 当前时间
			long currenTime = DateUtils.getCurrentTimeMillis();
			// Lockout lasts 5 minutes (300000 ms). E.g. locked 120000 ms ago: (300000 - 120000) /
			// 1000 = 180 seconds left are shown, and no login is attempted.
			if (currenTime - startTime < 5 * 60 * 1000) {
				// 锁定时间剩余多少（单位秒）
				long remainTime = (5 * 60 * 1000 - (currenTime - startTime)) / (1000);
				String errorMsg = String.format(context.getString(R.string.login_fail_tost1), remainTime);
				ToastUtils.showToast(context, errorMsg, true);
			} else {
				// 解除帐号锁定
				SharedPreferenceUtils.putBoolean(context, account + "isLockAccount", false);
				// Unlocking resets the failure count to -1, so the next failure shows 3 - (-1) = 4
				// attempts left and stores 0.
				SharedPreferenceUtils.putInt(context, account, -1);
				try {
					doLogin(account, password);
				} catch (Exception e) {
					LogUtils2.logError(e.getMessage());
				}
			}
		} else {
			try {
				doLogin(account, password);
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}

	// 验证用户输入的账户和密码
	private boolean validateInput(String account, String password) {
		boolean isValid = false;
		if ("".equals(account)) {
			ToastUtils.showToast(context, R.string.input_account, true);
		} else if ("".equals(password)) {
			ToastUtils.showToast(context, R.string.input_password, true);
		} else {
			isValid = true;
		}
		return isValid;
	}

	public void restoreSoftInput() {
		((MainActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Shows the logging-in state, then hands the credentials to Lark.login. Success leads to a
	 * user-info request and the post-login steps; failure goes to lockout counting or a generic
	 * toast.
	 */
	public void doLogin(final String account, final String password) {
		showLoggingIn();
		Lark.login(account, password, new LoginCallback() {
			@Override
			public void onSuccess(Object user) {
				handleUser((User) user);
			}

			public void handleUser(User user) {
				try {
					UserInfoAction requstAction = new UserInfoAction();
					requstAction.setAccount(account);
					Map<String, Object> params = new HashMap<>(15);
					params.put("app", SCTApplication.getCommonData());
					requester.launch(requstAction, new ObjectCallback() {
						@Override
						public void onResult(Object result) {
							// On a null result only the load-failure toast is shown.
							if (result == null) {
								ToastUtils.showToast(context,
										context.getResources().getString(R.string.load_fail), true);
							} else {
								// Clears the catalog update time for the current dealer type (cn
								// key for 0, en otherwise).
								SharedPreferenceUtils.putString(context,
										SCTApplication.dealerType == 0 ? "data_center_catalog_last_update_time_cn"
												: "data_center_catalog_last_update_time_en",
										"");
								SharedPreferenceUtils.putString(context, "SCTUserName", account);
								((MainActivity) context).updatePushTags();
								StatService.updateUserId(account);
								restoreSoftInput();
								// 将加密后的用户账户和密码缓存到本地文件
								String enAccount = ContentCipher.encrypt(context, account);
								String enPassword = ContentCipher.encrypt(context, password);
								// Only the encrypted forms of account and password are written to
								// preferences; logout clears the same two keys.
								SharedPreferenceUtils.putString(context, "a123", enAccount);
								SharedPreferenceUtils.putString(context, "builj", enPassword);
								ToastUtils.showToast(context, R.string.login_success, true);
								// Cart rows are matched against the encrypted account, so
								// loadCartData gets enAccount rather than the plain account.
								loadCartData(enAccount);
								if (loginStatusListener != null) {
									loginStatusListener.onResult(1);
								}
								if (profileListener != null) {
									profileListener.onProgress2(1, startMode);
								}
								// Sync runs unless the downloadCenterSync preference was set to
								// false; the default is true.
								if (SharedPreferenceUtils.getBoolean3(context, "downloadCenterSync", true)) {
									File dataCenterOld = new File(DownloadPaths.DATA_CENTER_PATH);
									// A full sync is forced when the data-center directory does
									// not exist yet.
									boolean force = !dataCenterOld.exists();
									DownloadFileSync downloadFileSync = new DownloadFileSync(context);
									downloadFileSync.syncWithForce(force);
									downloadFileSync.fetchNewlyFolders();
								}
								hideLoggingIn();
								OperationLogManager.getInstance(context).saveOperationLog(0,
										SharedPreferenceUtils.getString4(context, "sp_key_privacy_version"), 1, 0, "",
										"", "", "", 1, 1);
								sessionHelper.postSubscriberAdd();
							}
						}
					}, params);

					// The popup is dismissed as soon as launch returns, without waiting for the
					// user-info result.
					loadingPopup.dismiss();
				} catch (Exception e) {
					LogUtils2.logError(e.getMessage());
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// Only these three failure codes count toward the lockout, against the trimmed
				// account text; every other code gets the generic failure toast.
				if (1105 == code) {
					recordLoginFailure(accountEdit.getText().toString().trim());
				} else if (1103 == code) {
					recordLoginFailure(accountEdit.getText().toString().trim());
				} else if (1120 == code) {
					recordLoginFailure(accountEdit.getText().toString().trim());
				} else {
					ToastUtils.showToast(context, context.getResources().getString(R.string.login_fail), true);
				}
				hideLoggingIn();
			}
		});
	}

	/**
	 * Counts failures per account in preferences. With a stored count of 1 the toast shows 3 - 1 =
	 * 2 tries left and stores 2. At 3 the account is locked and the lock time saved; counts above
	 * 3 do nothing.
	 */
	private void recordLoginFailure(String account) {
		int inputCount = SharedPreferenceUtils.getInt3(context, account);
		if (inputCount < 3) {
			String errorMsg = String.format(context.getString(R.string.pwd_error_tost1), 3 - inputCount);
			ToastUtils.showToast(context, errorMsg, true);
			SharedPreferenceUtils.putInt(context, account, ++inputCount);
		} else if (inputCount == 3) {
			ToastUtils.showToast(context, R.string.login_fail_tost, true);
			SharedPreferenceUtils.putBoolean(context, account + "isLockAccount", true);
			// 保存帐号登录失败时间
			SharedPreferenceUtils.putLong(context, account + "inputTime", DateUtils.getCurrentTimeMillis());
		}
	}

	/**
	 * Clears the session: the user name, the stored credentials, cookies and URL buffer, the cart
	 * badge and the avatar. Most steps run only when applicationContext and the shared CommonData
	 * are non-null.
	 */
	public void logout(Context applicationContext) {
		// The catalog key is picked from dealerType before setDealerType(0) runs below, so the
		// current dealer's timestamp is the one cleared.
		SharedPreferenceUtils.putString(context, SCTApplication.dealerType == 0 ? "data_center_catalog_last_update_time_cn"
				: "data_center_catalog_last_update_time_en", "");
		if (applicationContext != null) {
			CommonDataDao commondataDao = new CommonDataDao(DatabaseManager.getInstance(applicationContext));
			CommonData commonData = SCTApplication.getCommonData();
			SharedPreferenceUtils.putString(applicationContext, "SCTUserName", "");
			((MainActivity) context).updatePushTags();
			// valueNum1 is set to 0 and saved before the type-2 rows for this dealer type are
			// deleted. A DAO failure is only logged, and the rest of the cleanup still runs.
			if (commonData != null) {
				commonData.setValueNum1(0);
				try {
					commondataDao.updateOne(commonData);
					commondataDao.deleteAll(2, SCTApplication.dealerType);
				} catch (Exception e) {
					LogUtils2.logInfo(e.getMessage());
				}
				SharedPreferenceUtils.putString(applicationContext, "default_user_value", "");
				SCTApplication.setDealerType(0);
				SharedPreferenceUtils.putString(applicationContext, "builj", "");
				SharedPreferenceUtils.putString(applicationContext, "a123", "");
				UrlBuffer.clearUrls();
				CookieHelper.getInstance(applicationContext).onRelease();
				CookieHelper.getInstance(applicationContext).clearCookies();
				MainActivity.clearWebCookies();

				((MainActivity) context).setShoppingCountAnimate(true);
				((MainActivity) context).setShoppingCountText(0);
				SharedPreferenceUtils.putString(context, "userImageUrl", "");
				SharedPreferenceUtils.putString(context, "imageUrl", "");
				((MainActivity) context).setLightBackground(true);
				((MainActivity) context).loadUserAvatar();
			}
		}
	}

	/**
	 * clickResult is treated as the field's current text: null or empty marks that field empty and
	 * disables submit, and text enables submit only when the other field is also non-empty.
	 */
	@Override
	public void onViewClick(View view, String clickResult) {
		switch (view.getId()) {

		case R.id.login_dailog_account:
			if (clickResult == null || "".equals(clickResult)) {
				accountEmpty = true;
				this.submitLayout.setEnabled(false);
			} else {
				accountEmpty = false;
				if (!accountEmpty && !passwordEmpty) {
					this.submitLayout.setEnabled(true);
				}
			}
			break;
		case R.id.login_dailog_pwd:
			if (clickResult == null || "".equals(clickResult)) {
				passwordEmpty = true;
				this.submitLayout.setEnabled(false);
			} else {
				passwordEmpty = false;
				if (!accountEmpty && !passwordEmpty) {
					this.submitLayout.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queries type-13 cart rows for the current dealer type on the main handler. Rows are split
	 * into the user's rows (valueSTR1 equal to enAccount, ignoring case) and local rows (valueSTR1
	 * "DEFAULT_USER", null or empty); rows of other accounts are dropped.
	 */
	private void loadCartData(final String enAccount) {
		List<String> whereValues = new ArrayList<>(15);
		whereValues.add(String.valueOf(13));
		whereValues.add(String.valueOf(SCTApplication.dealerType));
		ShoppingCarChecker<List<CommonData>> requestAction = new ShoppingCarChecker<>();
		Map<String, Object> params = new HashMap<>(15);
		params.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
		params.put("tag", 7);
		params.put("context", context);
		params.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? ");
		params.put("whereValues", whereValues);
		requester.launch(requestAction, SCTApplication.getMainHandler(), new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				List<CommonData> list = new ArrayList<>(15);
				List<CommonData> defaultList = new ArrayList<>(15);
				List<CommonData> userDataList = new ArrayList<>(15);
				if (result != null) {
					list.addAll((List<CommonData>) result);
					int length = list.size();
					for (int i = 0; i < length; i++) {
						CommonData cartData = list.get(i);
						if (!"DEFAULT_USER".equals(cartData.getValueSTR1())
								&& !StringUtils2.isEmptyOrNull(cartData.getValueSTR1())) {
							if (enAccount.equalsIgnoreCase(cartData.getValueSTR1())) {
								userDataList.add(cartData);
							}
						} else {
							defaultList.add(cartData);
						}
					}
					// Local rows are deleted from the database before merging. Each merged row is
					// then pushed through syncCartItem, and message 5 is sent to the activity
					// after one second.
					deleteCartItems(defaultList);
					list = mergeCartItems(userDataList, defaultList);
					int len = list.size();
					for (int i = 0; i < len; i++) {
						syncCartItem(list.get(i));
					}
					((MainActivity) context).getMessageHandler().sendEmptyMessageDelayed(5, 1000);
				}
			}
		}, params);
	}

	/**
	 * For each local row, deletes every stored row with the same type, dealer type, valueSTR1 and
	 * valueSTR4. Any exception stops the loop and is only logged.
	 */
	private void deleteCartItems(List<CommonData> defaultList) {
		try {
			AddToShoppingCarDao daoInstance = new AddToShoppingCarDao(DatabaseManager.getInstance(context));
			for (CommonData commonData : defaultList) {
				daoInstance.deleteAll(daoInstance.findListByWhere(
						"select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? and VALUE_STR4 = ? ",
						new String[] { String.valueOf(13), String.valueOf(SCTApplication.dealerType),
								commonData.getValueSTR1(), commonData.getValueSTR4() }));
			}
		} catch (Exception e) {
			LogUtils2.logError("te = " + e.getMessage());
		}
	}

	// 将本地购物车数量合并到用户购物车，已合并的本地项标记为 -1，其余本地项追加到结果
	private List<CommonData> mergeCartItems(List<CommonData> userDataList, List<CommonData> localDataList) {
		// Example: user row X with 2, local rows X with 3 and Y with 1. X becomes 5, the local X
		// is marked -1 and skipped, and Y is appended, giving [X=5, Y=1].
		List<CommonData> result = new ArrayList<>(15);
		List<CommonData> localData = new ArrayList<>(15);
		if (userDataList != null && userDataList.size() > 0) {
			result.addAll(userDataList);
			localData.addAll(localDataList);
			int resultSize = result.size();
			for (int i = 0; i < resultSize; i++) {
				CommonData numData = result.get(i);
				int num = numData.getValueNum1();
				String code = numData.getValueSTR4();
				int localCount = localDataList.size();
				for (int j = 0; j < localCount; j++) {
					if (code.equalsIgnoreCase(localDataList.get(j).getValueSTR4())) {
						num = num + localDataList.get(j).getValueNum1();
						// localData holds the same objects as localDataList, so this -1 mark also
						// changes the caller's defaultList entries.
						localData.get(j).setValueNum1(-1);
					}
				}
				result.get(i).setValueNum1(num);
			}
			if (localData.size() > 0) {
				int localDataSize = localData.size();
				for (int i = 0; i < localDataSize; i++) {
					if(localData.get(i).getValueNum1() != -1){
						result.add(localData.get(i));
					}
				}
			}
		} else {
			// With no user rows, every local row is returned as is.
			result.addAll(localDataList);
		}
		return result;
	}

	/**
	 * Sends one merged cart row, using parameters from LoginManager.buildCartParams; the result is
	 * ignored.
	 */
	private void syncCartItem(CommonData commonData) {
		// 修改
		ShoppingCarChecker<Boolean> requestAction = new ShoppingCarChecker<>();
		Map<String, Object> params = LoginManager.buildCartParams(commonData, context);
		requester.launch(requestAction, SCTApplication.getMainHandler(), new ObjectCallback() {
			@Override
			public void onResult(Object result) {

			}
		}, params);
	}

	/**
	 * Sends the provider id, nickname, avatar URL and loginType to the server. Anything other than
	 * result "1" shows a failure toast and unlocks the controls.
	 */
	private void loginThirdParty() {
		thirdPartyRequest = new LoginHandler(context);
		Map<String, Object> params = new HashMap<>(15);
		params.put("userName", userName);
		params.put("nickName", nickName);
		params.put("userImageUrl", userImageUrl);
		params.put("userType", loginType);
		requester.launch(thirdPartyRequest, new ObjectCallback() {
			@Override
			public void onResult(Object result) {
				Map resultMap = (Map) result;
				restoreSoftInput();
				if (!"1".equals(resultMap.get("result"))) {
					ToastUtils.showToast(context, context.getResources().getString(R.string.login_fail), true);
					hideLoggingIn();
					return;
				}
				ToastUtils.showToast(context, R.string.login_success, true);
				com.huawei.hwebgappstorepad.view.image.StatService.updateUserId(userName);
				// The cart is matched against the account string returned by the server for this
				// third-party user.
				loadCartData((String) resultMap.get("account"));
				UserInfoAction requstAction = new UserInfoAction();
				Map<String, Object> params = new HashMap<>(15);
				params.put("app", SCTApplication.getCommonData());
				// Listeners are notified only from this user-info callback, whatever its result.
				// The lines after it run as soon as launch returns.
				requester.launch(requstAction, new ObjectCallback() {
					@Override
					public void onResult(Object result) {
						if (loginStatusListener != null) {
							loginStatusListener.onResult(1);
						}
						if (LoginView.this.profileListener != null) {
							profileListener.onProgress2(1, startMode);
						}
					}
				}, params);
				hideLoggingIn();
				sessionHelper.postSubscriberAdd();
				closeDialog();
				OperationLogManager.getInstance(context).saveOperationLog(0,
						SharedPreferenceUtils.getString4(context, "sp_key_privacy_version"), 1, 0, "", "", "", "", 1,
						1);
			}
		}, params);
	}

	/**
	 * Handles Weibo auth. It stores the token, fetches the profile with the access token and uid,
	 * and continues to loginThirdParty only when the profile result is "1".
	 */
	private class WeiboLoginListener implements WbAuthListener {
		@Override
		public void onComplete(Oauth2AccessToken token) {
			weiboToken = token;
			// This is the token's screen name; it is replaced by the server's thirdPartyUserName
			// once the profile request succeeds.
			nickName = weiboToken.getScreenName();
			AccessTokenKeeper.writeAccessToken(context, weiboToken);

			WeiboUserInfo weiboUserInfo = new WeiboUserInfo();
			Map<String, Object> params = new HashMap<>(15);
			params.put("access_token", weiboToken.getAccessToken());
			params.put("uid", weiboToken.getUid());
			loginType = 3;
			PresenterLauncher weiboLoginRequester = new PresenterLauncher(context);
			weiboLoginRequester.launch(weiboUserInfo, new ObjectCallback() {
				@Override
				public void onResult(Object result) {
					Map map = (Map) result;
					if ("1".equals(map.get("result"))) {
						userName = (String) map.get("idstr");
						userImageUrl = (String) map.get("avatar_hd");
						nickName = (String) map.get("thirdPartyUserName");
						loginThirdParty();
					} else {
						hideLoggingIn();
					}
				}
			}, params);
		}

		@Override
		public void onCancel() {
			ToastUtils.showToast(context,
					context.getResources().getString(R.string.third_party_login_oauth_cancel), Toast.LENGTH_SHORT, false);
			hideLoggingIn();
		}

		@Override
		public void onError(com.sina.weibo.sdk.common.UiError errorMessage) {
			ToastUtils.showToast(context,
					context.getResources().getString(R.string.third_party_login_oauth_failure), Toast.LENGTH_SHORT, false);
			hideLoggingIn();
		}
	}

	/**
	 * Called by closeDialog before the popup is dismissed.
	 */
	public interface LoginCloseListener {
		void onClose();
	}

	/**
	 * Handles QQ auth. It sets the openid and token on the Tencent instance, then fetches the user
	 * profile; the openid becomes userName for loginThirdParty.
	 */
	private class QqLoginListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			try {
				// A missing openid, access_token or expires_in key throws JSONException, which the
				// catch below only logs.
				final String openid = ((JSONObject) response).getString("openid");
				LoginView.this.tencent.setOpenId(openid);
				LoginView.this.tencent.setAccessToken(((JSONObject) response).getString("access_token"),
						((JSONObject) response).getString("expires_in"));

				QQToken qqToken = LoginView.this.tencent.getQQToken();
				UserInfo userInfo = new UserInfo(LoginView.this.context, qqToken);
				loginType = 2;
				userInfo.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object userResponse) {
						try {
							nickName = ((JSONObject) userResponse).getString("nickname");
							userName = openid;
							userImageUrl = ((JSONObject) userResponse).optString("figureurl_qq_2");
							loginThirdParty();
						} catch (JSONException e) {
							LogUtils2.logError(e.getMessage());
							hideLoggingIn();
						}
					}

					@Override
					public void onCancel() {
						hideLoggingIn();
					}

					@Override
					public void onError(UiError error) {
						hideLoggingIn();
					}
				});
			} catch (JSONException e) {
				LogUtils2.logError(e.getMessage());
			}

		}

		@Override
		public void onError(UiError error) {
			ToastUtils.showToast(context,
					context.getResources().getString(R.string.third_party_login_oauth_failure), Toast.LENGTH_SHORT, false);
			hideLoggingIn();
		}

		@Override
		public void onCancel() {
			ToastUtils.showToast(context,
					context.getResources().getString(R.string.third_party_login_oauth_cancel), Toast.LENGTH_SHORT, false);
			hideLoggingIn();
		}
	}

	/**
	 * Switches between the login body and the provider permission panel; the body becomes
	 * INVISIBLE rather than GONE, so it keeps its space in the layout.
	 */
	private void setLoginViewVisible(boolean login) {
		loginBodyLayout.setVisibility(login ? View.INVISIBLE : View.VISIBLE);
		permissionLayout.setVisibility(login ? View.VISIBLE : View.GONE);
	}

	/**
	 * 2 shows the QQ icon and 3 the Weibo icon; any other value, such as the 1000 used by the
	 * agree and disagree buttons, hides both.
	 */
	private void setLoginTypeIcon(int loginType) {
		if (2 == loginType) {
			qqLoginIcon.setVisibility(View.VISIBLE);
			weiboLoginIcon.setVisibility(View.INVISIBLE);
		} else if (3 == loginType) {
			qqLoginIcon.setVisibility(View.INVISIBLE);
			weiboLoginIcon.setVisibility(View.VISIBLE);
		} else {
			qqLoginIcon.setVisibility(View.INVISIBLE);
			weiboLoginIcon.setVisibility(View.INVISIBLE);
		}
	}
}
