/*
 * Runs the pad app's personal settings page: a left column with the user header and menu rows, and
 * a right-hand panel whose content (share, language, download center, favorites, feedback) is
 * swapped on click. onResume reads the current user from application state and switches the header
 * between the logged-out and logged-in layouts. It then starts sign-in status and unread-message
 * requests, and their callbacks fill the header and the badge. Rows that need an account start a
 * login when no user is present, and the login callbacks resume the chosen destination. Avatar
 * work passes through onActivityResult, a background upload thread, a 30-second timer and
 * uploadHandler, which receives all their results on one thread.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.download.DownLoadCenterFragment;
import com.huawei.hwebgappstorepad.control.core.forum.MyRecordsFragment;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.control.core.shop.ShopAskListFragment;
import com.huawei.hwebgappstorepad.model.core.account.DoneListener;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.model.core.account.ProgressListener;
import com.huawei.hwebgappstorepad.model.core.account.SyncTask;
import com.huawei.hwebgappstorepad.model.core.account.UserInfoAction;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumTextItem;
import com.huawei.hwebgappstorepad.view.RoundImageView;
import com.huawei.hwebgappstorepad.view.dialog.DialogManager;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.CustomToast;
import com.huawei.hwebgappstorepad.view.image.PostRequest;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment hands itself as a listener to several collaborators: HttpsClient for the nickname
 * request, UserInfoAction for the header data, LoginManager and LoginView for login results, and
 * the share, collect and download panels. Check the matching callback here before renaming or
 * moving one.
 */
public class SettingMainFragment extends BaseFragment implements DialogInterface.OnDismissListener,
		View.OnClickListener, JsonCallback, ObjectCallback, DaoExecuter.DaoExecuterCallBack, IntResultListener,
		DoneListener, ProgressListener {
	/**
	 * Request code for the feedback camera, whose result goes through handleCameraResult; code 10
	 * is the separate avatar camera path.
	 */
	private static final int REQUEST_CODE_CAMERA_S = 110;
	private Context context;
	private View rootView;// 最外层布局
	private LinearLayout switchLanguageLayout;// 语言切换Layout
	private LinearLayout downloadCenterLayout;// 下载中心Layout
	private LinearLayout shareLayout;// 分享Layout
	private BtnClickLayout feedbackLayout;// 意见反馈Layout
	private LinearLayout collectLayout;// 收藏Layout
	private TextView userNameText;// 用户名
	private TextView userScoreText;// 分数
	private RoundImageView userIcon;// 用户图标
	private ImageView userIconBg;// 用户图标背景
	private RelativeLayout userInfoLayout;// 用户登录信息
	private TextView accountText;// 账户
	private RelativeLayout accountLayout;
	private TextView loginText;
	private LinearLayout backLayout;// 返回
	private TextView messageNumText;// 消息数
	private RelativeLayout myMessageLayout;// 我的消息Layout
	private MessageReceiver messageReceiver;// 消息接收器
	private BtnClickLayout myPostsLayout;// 我的帖子Layout
	private BtnClickLayout myReplyLayout;// 我的回复Layout
	private RelativeLayout shoppingLayout;// 购物车Layout
	private BtnClickLayout shoppingClickLayout;
	private RelativeLayout orderLayout;
	private LocalBroadcastManager broadcastManager;// 广播管理
	private TextView userLevelText;// 等级
	private MessageFragment messageFragment;// 消息Fragment
	private SettingChangeLanguageView languageFragment;// 切换语言Fragment
	private SettingSuggestController tipFragment;// 意见反馈Fragment
	private SharePanel shareFragment;// 分享Fragment
	private SettingCollectView collectFragment;
	private DownLoadCenterFragment downloadFragment;// 下载中心Fragment
	private LoginView loginHelper;
	private ImageView userScoreIcon;// 积分
	private ShimmerFrameLayout loadingLayout;
	private View loadingView;
	private BasePopupWindow loadingPopup;
	private ImageView userTypeIcon;
	private View line0;
	private View line1;
	private RelativeLayout myScoreLayout;
	private RelativeLayout settingLayout;
	private ImageView settingPointIcon;
	private RelativeLayout signInLayout;
	private LinearLayout signInButton;
	private ImageView signInIcon;
	private TextView signHintText;
	private TextView markAddText;
	/**
	 * Set to false when the view is created and whenever the page stops; otherwise only the public
	 * accessors below touch it.
	 */
	private boolean loginPending;
	private DialogManager profilePopup;
	/**
	 * Armed for 30 seconds when a gallery upload starts; cancelTimer clears it once a result or
	 * cancel message is handled, so a timeout only hides the loading popup.
	 */
	private Timer timeoutTimer;
	/**
	 * Assigned in onResume; the nickname dialog listeners and onDismiss dereference it, so they
	 * must not run before the first onResume.
	 */
	private InputMethodManager inputMethodManager;
	private PresenterLauncher dataRequester;
	/**
	 * The view currently mounted in rightLayout; every panel switch replaces it.
	 */
	private View currentView;
	/**
	 * Unread count from the last SyncTask result; reset to 0 on every resume and shown as a badge
	 * only when positive.
	 */
	private int messageCount = 0;
	private Handler mainHandler = new Handler();
	/**
	 * Message codes for uploadHandler: TimeoutTask and the upload failure paths send
	 * UPDATE_CANCEL, and the upload response sends UPDATE_USER_ICON with the body stored under
	 * "json".
	 */
	private static final int UPDATE_CANCEL = 5;// 取消更新头像
	private static final int UPDATE_USER_ICON = 3;// 更新头像
	private static final int SHOW_LOADING = 4;// 显示加载
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment. TimeoutTask and UploadThread post to it from their own
	 * threads, and showSettingsDelayed uses it for its delayed post.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case UPDATE_USER_ICON:
				hideLoading();
				// Cancelling here keeps TimeoutTask from firing after a result. A response that
				// arrives after the timeout is still parsed here, because nothing marks the upload
				// as abandoned.
				cancelTimer();
				String result = message.getData().getString("json");
				try {
					JSONObject replyJson = new JSONObject(result);
					// A reply without "statuscode" is ignored. A code of "200", compared
					// case-insensitively, stores "userImageUrl" when that key is present and
					// reloads the avatar. Any other code shows the failure toast.
					if (replyJson.has("statuscode")) {
						if ("200".equalsIgnoreCase(replyJson.getString("statuscode"))) { // 更新成功
							if (replyJson.has("userImageUrl")) {
								String url = replyJson.getString("userImageUrl");
								SharedPreferenceUtils.putString(getActivity(), "userImageUrl", url);
								loadUserImage();
							}
						} else {
							ToastUtils.showToast(getActivity(), getString2(R.string.setting_update_photo_fail));
						}
					}
				} catch (JSONException e) {
					LogUtils2.logError(e.getMessage());
				}
				break;
			case SHOW_LOADING:
				showLoading();
				break;
			case UPDATE_CANCEL: // 取消更新
				hideLoading();
				cancelTimer();
				break;
			}
		}
	};
	private Uri photoUri;
	private PostRequest imageUploader;
	private List<ForumTextItem> photoList;
	private Bitmap selectedBitmap;
	private ImageView newScoreIcon;
	/**
	 * The button is disabled at once so repeat taps cannot send a second sign-in. A 200 result
	 * credits five points locally without a new query, so a score of 120 becomes 125 with the
	 * level unchanged. Any other result re-enables the button for another try.
	 */
	private View.OnClickListener signInClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			signInButton.setEnabled(false);
			ScoreDispatcher.dispatch(context, new ObjectCallback() {

				@Override
				public void onResult(Object result) {
					if ((Integer) result == 200) {
						updateScore(userData.getValueNum2() + 5, userData.getValueNum8());
					} else {
						signInButton.setEnabled(true);
					}
				}
			}, 100);
		}
	};
	/**
	 * Used when the shopping row is tapped while logged out; whatever login result arrives, the
	 * shop list fragment opens.
	 */
	private IntResultListener shopLoginListener = new IntResultListener() {
		@Override
		public void onResult(int result) {
			ShopAskListFragment shopFragment = new ShopAskListFragment();
			((MainActivity) context).showFragmentThrottled(shopFragment, "shopAskListFragment");
		}
	};

	/**
	 * Marks a transition in progress on the main activity until onDestroy2 clears it, and makes
	 * the shopping count view visible.
	 */
	@Override
	public void setActivity(SCTFragmentActivity activity) {
		super.setActivity(activity);
		context = activity;
		((MainActivity) context).setTransitionInProgress(true);
		((MainActivity) getActivity()).getShoppingCountView().setVisibility(View.VISIBLE);
	}

	/**
	 * Pauses the download center and releases the share panel. It also restores ADJUST_PAN without
	 * the hidden-keyboard flag set in onResume.
	 */
	@Override
	public void onDestroy2() {
		((MainActivity) context).hideSoftKeyboard();
		super.onDestroy2();
		if (downloadFragment != null) {
			downloadFragment.onPause();
			downloadFragment = null;
		}
		((MainActivity) context).setTransitionInProgress(false);
		if (shareFragment != null) {
			shareFragment.release();
			shareFragment = null;
		}
		// Clearing these makes the null checks in onClick and openFeedback build new instances on
		// the next use.
		tipFragment = null;
		languageFragment = null;
		loginHelper = null;
		downloadFragment = null;
		messageFragment = null;
		((MainActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createContentView(LayoutInflater inflater) {
		// Inflated without a parent. context is then rebound to the view's context, replacing the
		// activity stored by setActivity.
		rootView = inflater.inflate(R.layout.setting_main_fragment, null);
		context = rootView.getContext();
		((MainActivity) getActivity()).getShoppingCountView().setVisibility(View.VISIBLE);
		setLoginPending(false);
		return rootView;
	}

	/**
	 * The back label depends on stack depth: with exactly two entries the menu label shows instead
	 * of the back text. All views are looked up once here, and the listeners in initListeners rely
	 * on these fields.
	 */
	@Override
	public void initViews() {
		((TextView) rootView.findViewById(R.id.common_back_show_tv))
				.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl
						: R.string.common_back_text);
		myScoreLayout = (RelativeLayout) rootView.findViewById(R.id.setting_myscore_rl);
		feedbackLayout = (BtnClickLayout) rootView.findViewById(R.id.setting_main_yjfk_layout);
		switchLanguageLayout = (LinearLayout) rootView.findViewById(R.id.setting_switch_language_ll);
		myPostsLayout = (BtnClickLayout) rootView.findViewById(R.id.setting_myposts_rl);// 我的帖子
		myReplyLayout = (BtnClickLayout) rootView.findViewById(R.id.setting_myreply_rl);// 我的回复
		shoppingLayout = (RelativeLayout) rootView.findViewById(R.id.setting_shopping_rl);// 购物车
		orderLayout = (RelativeLayout) rootView.findViewById(R.id.setting_order_rl);// 订单中心
		shoppingClickLayout = (BtnClickLayout) rootView.findViewById(R.id.setting_shopping_click_layout);// 购物车
		myMessageLayout = (RelativeLayout) rootView.findViewById(R.id.setting_mymessage_ll);// 我的消息
		downloadCenterLayout = (LinearLayout) rootView.findViewById(R.id.setting_downloadcenter_ll);// 下载中心
		shareLayout = (LinearLayout) rootView.findViewById(R.id.setting_share_ll);// 分享
		collectLayout = (LinearLayout) rootView.findViewById(R.id.setting_collect_ll);// 收藏
		userNameText = (TextView) rootView.findViewById(R.id.setting_username_tv);// 登录用户名
		userScoreText = (TextView) rootView.findViewById(R.id.setting_userscore_tv);// 积分
		userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.setting_user_rl);// 用户Layout
		userIcon = (RoundImageView) rootView.findViewById(R.id.setting_usericon_ig);// 用户头像
		userIconBg = (ImageView) rootView.findViewById(R.id.setting_usericon_bg);// 用户头像背景
		accountText = (TextView) rootView.findViewById(R.id.setting_account_tv);
		accountLayout = (RelativeLayout) rootView.findViewById(R.id.ll_setting_account);// 用户Layout
		loginText = (TextView) rootView.findViewById(R.id.setting_login_tv);
		userLayout = (RelativeLayout) rootView.findViewById(R.id.setting_userinfo_rl);// 用户信息（登录用户信息以及未登录默认信息）
		messageNumText = (TextView) rootView.findViewById(R.id.message_number);// 消息数量
		backLayout = (LinearLayout) rootView.findViewById(R.id.setting_main_backlayout);// 返回
		rightLayout = (RelativeLayout) rootView.findViewById(R.id.setting_right_layout);

		settingPointIcon = (ImageView) rootView.findViewById(R.id.setting_setting_point_iv);// 红点

		userScoreIcon = (ImageView) rootView.findViewById(R.id.setting_userscore_iv);

		settingLayout = (RelativeLayout) rootView.findViewById(R.id.setting_setting_rl);

		// 分割线
		line0 = rootView.findViewById(R.id.setting_line0);
		line1 = rootView.findViewById(R.id.setting_line1);
		userTypeIcon = (ImageView) rootView.findViewById(R.id.user_type_icon);

		// The shopping entry is shown only for dealerType 0 and hidden for every other type.
		if (SCTApplication.dealerType == 0) {
			shoppingClickLayout.setVisibility(View.VISIBLE);
		} else {
			shoppingClickLayout.setVisibility(View.GONE);
		}

		// The loading popup is an 88 dp square built once here; showLoading and hideLoading only
		// start, stop, show and dismiss it.
		loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.pad_progressbar_layout, null);
		loadingLayout = (ShimmerFrameLayout) loadingView.findViewById(R.id.shimmer_frame_layout);// 加载进度动画
		loadingPopup = new BasePopupWindow(getActivity(), loadingView, false, DensityUtil2.dpToPx(getActivity(), 88),
				DensityUtil2.dpToPx(getActivity(), 88));

		// 签到
		signInLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sign_in);
		// The sign-in area and the points bubble stay invisible until a user info result arrives
		// in onResult(Object).
		signInLayout.setVisibility(View.INVISIBLE);
		markAddText = (TextView) rootView.findViewById(R.id.tv_mark_add);
		markAddText.setVisibility(View.INVISIBLE);
		signInButton = (LinearLayout) rootView.findViewById(R.id.v_sign_in);
		signInIcon = (ImageView) rootView.findViewById(R.id.icon);
		signHintText = (TextView) rootView.findViewById(R.id.hint);
		newScoreIcon = (ImageView) rootView.findViewById(R.id.iv_my_score_new);

		editNameIcon = (ImageView) rootView.findViewById(R.id.setting_edit_name_tv);
		// The edit-name icon starts hidden; onResume and the login callback reveal it.
		editNameIcon.setVisibility(View.INVISIBLE);

		userLevelText = (TextView) rootView.findViewById(R.id.setting_user_level);

	}

	private ImageView editNameIcon;

	/**
	 * Mounts the share panel as the default right-hand content and builds the nickname dialog
	 * once; onClick shows that dialog later.
	 */
	@Override
	public void initPageData() {
		// Holds the feedback attachments given to the suggestion controller; both photo handlers
		// clear and refill it before handing it over.
		photoList = new ArrayList<ForumTextItem>(15);
		dataRequester = new PresenterLauncher(context);
		shareFragment = new SharePanel(context, this);
		currentView = shareFragment.createView();
		showSettingsDelayed();
		((MainActivity) context).setCompactMode(true);
		rightLayout.removeAllViews();
		rightLayout.setGravity(Gravity.CENTER);
		rightLayout.addView(currentView);
		showNickNameDialog();
		// Replaces the dismiss listener set inside showNickNameDialog. Both listeners only hide
		// the keyboard. They rely on inputMethodManager, which is assigned in onResume.
		nickNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				inputMethodManager.hideSoftInputFromWindow(nickNameEdit.getWindowToken(), 0);
			}
		});
		OperationLogManager.getInstance(application).saveOperationLog(1, "", 42, 0, "", "", "", "", 1, 1);
	}

	private Dialog nickNameDialog;
	private View nickNameView;
	private EditText nickNameEdit;

	/**
	 * Builds the nickname dialog. OK checks connectivity first and, when offline, leaves the
	 * dialog open with a toast. When online it hides the keyboard, dismisses the dialog and sends
	 * the trimmed text. The dialog is 512 dp wide, has no title and closes on a touch outside.
	 */
	private void showNickNameDialog() {
		nickNameDialog = new Dialog(context);
		nickNameView = View.inflate(context, R.layout.setting_nick_name_dialog_view, null);
		nickNameView.findViewById(R.id.setting_nick_name_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				nickNameDialog.dismiss();
			}
		});
		final TextView okText = (TextView) nickNameView.findViewById(R.id.setting_nick_name_ok_tv);
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkConnected(context)) {
					ToastUtils.showToast(context, R.string.setting_network_bad);
				} else {
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					nickNameDialog.dismiss();
					modifyNickName(nickNameEdit.getText().toString().trim());
				}
			}
		});

		nickNameEdit = (EditText) nickNameView.findViewById(R.id.setting_nick_name_edittv);
		// Input passes the character filter first, then a 30-character cap.
		InputFilter[] filters = { nickFilter, new InputFilter.LengthFilter(30)};
		nickNameEdit.setFilters(filters);
		nickNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// OK is clickable only when the trimmed text is non-empty, and its colour switches
				// between a stronger and a fainter black to show this. Text of two spaces, for
				// example, leaves it disabled.
				okText.setClickable(s.toString().trim().length() > 0);
				okText.setTextColor(s.toString().trim().length() > 0 ? Color.parseColor("#DE000000")
						: Color.parseColor("#8A000000"));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dpToPx(context, 512),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nickNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		nickNameDialog.setContentView(nickNameView, params);
		nickNameDialog.setCanceledOnTouchOutside(true);
		nickNameDialog.setOnDismissListener(this);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The null check covers a dismiss callback that arrives before the dialog view exists.
		if (nickNameView != null) {
			inputMethodManager.hideSoftInputFromWindow(nickNameView.getWindowToken(), 0);
		}
	}

	/**
	 * Rejects a whole insertion if any of its characters fails isValidNickChar: returning "" drops
	 * the inserted text, while null keeps it. Pasting "ab!" therefore inserts nothing, while
	 * typing "a" and then "b" passes both.
	 */
	private InputFilter nickFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {
				for (int i = start; i < end; i++) {
					if (!isValidNickChar(source.charAt(i))) {
						return "";
					}
				}
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
			return null;
		}
	};

	/**
	 * Accepts one character when it falls in the CJK ideograph range or is a digit, an ASCII
	 * letter, a hyphen, an underscore or a space.
	 */
	private boolean isValidNickChar(char c) {
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(String.valueOf(c)).matches()
				|| Pattern.compile("[0-9]*").matcher(String.valueOf(c)).matches()
				|| Pattern.compile("[a-zA-Z]").matcher(String.valueOf(c)).matches()
				|| Pattern.compile("[-_ ]").matcher(String.valueOf(c)).matches();
	}

	/**
	 * The JSON holding userId and nickName is encrypted with ContentCipher, URL-encoded as UTF-8
	 * and posted as requestParamaters. Request type 0 given to HttpsClient is the case callBack
	 * matches to apply the reply. Any exception while building or sending the request is only
	 * logged.
	 */
	private void modifyNickName(String nickName) {
		try {
			Map<String, String> params = new HashMap<String, String>(15);
			JSONObject requestJSONObject = new JSONObject();
			requestJSONObject.put("userId", SCTParentApplication.getCommonData().getValueSTR4());
			requestJSONObject.put("nickName", nickName);
			Log.e("tester2", "map: " + params.toString());
			String jsonString = requestJSONObject.toString();
			params.put("requestParamaters", HttpEncoder.encode(ContentCipher.encrypt(context, jsonString), "utf-8"));
			httpsUtils = new HttpsClient("baseInfo/modifyUserNickName", this, context, 0, false);
			httpsUtils.post(params);
		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());
		}
	}

	/**
	 * All rows share onClick, which dispatches on the view id. The sign-in button is wired in
	 * onResult(Object) instead, because its listener depends on the sign status.
	 */
	@Override
	public void initListeners() {
		loginText.setOnClickListener(this);
		editNameIcon.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		myPostsLayout.setOnClickListener(this);
		myReplyLayout.setOnClickListener(this);
		shoppingLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		myMessageLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		downloadCenterLayout.setOnClickListener(this);
		switchLanguageLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		myScoreLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
	}

	/**
	 * Restarts the shimmer when it is already running so the animation begins fresh, then shows
	 * the popup.
	 */
	public void showLoading() {
		if (loadingLayout.isAnimationStarted()) {
			loadingLayout.stopShimmerAnimation();
		}
		loadingLayout.startShimmerAnimation();
		loadingPopup.showPopup();
	}

	/**
	 * Can be called when nothing is showing: the popup is dismissed only if it exists and is
	 * visible.
	 */
	public void hideLoading() {
		loadingLayout.stopShimmerAnimation();
		if (loadingPopup != null && loadingPopup.isPopupShowing()) {
			loadingPopup.dismissPopup();
		}
	}

	/**
	 * After 300 ms, selects tab 0 on the main activity; every right-panel switch calls this after
	 * building its view.
	 */
	private void showSettingsDelayed() {
		uploadHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((MainActivity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity) context).selectTab(0);
					}
				});
			}
		}, 300);
	}

	/**
	 * Offline it returns and leaves the layout unchanged. A missing user, or one whose VALUE_NUM1
	 * is not 1, hides the sign-in area. Otherwise UserInfoAction runs with the app data, and its
	 * result reaches onResult(Object).
	 */
	private void refreshSignInStatus() {
		if (!NetworkUtils.isNetworkConnected(context)) {
			return;
		}
		if (userData == null || userData.getValueNum1() != 1) {
			signInLayout.setVisibility(View.INVISIBLE);
			return;
		}
		UserInfoAction presenter = new UserInfoAction();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("app", SCTApplication.getCommonData());
		dataRequester.launch(presenter, this, params);
	}

	/**
	 * Shows a completed sign-in: it fades in the points bubble for 500 ms, locks the button with
	 * the signed-in hint, counts the score text up over 300 ms, stores the new score and level,
	 * and queues a database write. The animator must read the old score before setValueNum2
	 * overwrites it.
	 */
	private void updateScore(int score, int level) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				markAddText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				markAddText.setVisibility(View.INVISIBLE);
			}
		});
		markAddText.startAnimation(animation);

		signInButton.setEnabled(false);
		signHintText.setText(R.string.swiped);
		signHintText.setTextColor(getResources2().getColor(R.color.setting_titlt_tv_color));
		signInIcon.setVisibility(View.GONE);
		signInButton.setOnClickListener(null);

		// The animator counts from the stored score to the new one, so 120 to 125 shows each step
		// up to 125.
		ValueAnimator scoreAnimator = ValueAnimator.ofInt(userData.getValueNum2(), score);
		scoreAnimator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				userScoreText.setText(String.valueOf((Integer) animation.getAnimatedValue()));
			}
		});
		scoreAnimator.start();
		userData.setValueNum2(score);

		// The level badge is looked up by name in this app's drawables, so level 3 gives
		// "jf_lv3_pic". The name is built from the level stored before this call, and the new
		// level is written afterwards.
		int id = context.getResources().getIdentifier("jf_lv" + userData.getValueNum8() + "_pic",
				"drawable", "com.huawei.hwebgappstorepad");
		userScoreIcon.setImageResource(id);

		userData.setValueNum8(level);
		userLevelText.setText(String.valueOf(userData.getValueNum8()));
		try {
			// Queues an update of the stored row whose TYPE is 2 and whose VALUE_STR2 matches this
			// user, writing every column from userData. The executor reports to
			// onExecuterCallBack, which ignores the result.
			DaoExecuter.getNewInstance().add(new CommonDataDao(DatabaseManager.getInstance(context)), "updateOneMsg",
					this, 0, userData,
					"update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? where TYPE = ? and VALUE_STR2 = ? ",
					new Object[] { 2, userData.getValueSTR2() });
		} catch (Exception e) {
			LogUtils2.logError(e.toString());
		}
	}

	/**
	 * Receives the UserInfoAction result. It is dropped while the logged-in layout is hidden, so a
	 * late reply cannot refill a logged-out header. A null result shows the failure toast and
	 * leaves the header unchanged.
	 */
	@Override
	public void onResult(Object viewData) {
		if (View.GONE == userLayout.getVisibility()) {
			return;
		}
		if (viewData == null) {
			CustomToast.show(context, getString2(R.string.setting_score_fail), true);
		} else {
			userData = (CommonData) viewData;
			accountText.setText(userData.getValueSTR1());
			userScoreText.setText(String.valueOf(userData.getValueNum2()));
			int id = context.getResources().getIdentifier("jf_lv" + userData.getValueNum8() + "_pic", "drawable",
					"com.huawei.hwebgappstorepad");
			userScoreIcon.setImageResource(id);
			userLevelText.setText(String.valueOf(userData.getValueNum8()));
			loadUserImage();
			// The stored sign status sets the button: an empty, null-literal or "0" value offers
			// sign-in through signInClickListener. Any other value shows the signed-in hint and
			// removes the listener.
			String flag = SharedPreferenceUtils.getString3(context, "signStatus", "0");
			Log.i("tester1", "sign in " + flag);
			if (StringUtils2.isEmptyOrNullLiteral(flag) || "0".equals(flag)) {
				signInButton.setEnabled(true);
				signHintText.setText(R.string.swipe);
				signHintText.setTextColor(getResources2().getColor(R.color.setting_titlt_tv_color));
				signInIcon.setVisibility(View.GONE);
				signInButton.setOnClickListener(signInClickListener);
			} else {
				signInButton.setEnabled(false);
				signHintText.setText(R.string.swiped);
				signHintText.setTextColor(getResources2().getColor(R.color.setting_titlt_tv_color));
				signInIcon.setVisibility(View.GONE);
				signInButton.setOnClickListener(null);
			}
			signInLayout.setVisibility(View.VISIBLE);
			// The flag is overwritten after use, so the next result does not see the same value.
			SharedPreferenceUtils.putString(context, "signStatus", "");
		}
	}

	/**
	 * Tag that asks SyncTask for the unread count without a user; only tag 0 also sends userData.
	 */
	private static final int MESSAGE_COUNT = 1;
	private RelativeLayout rightLayout;
	private RelativeLayout userLayout;
	private CommonData userData;

	/**
	 * Runs SyncTask with the given tag. A count of -1 triggers another request with tag 1, while
	 * any other value is stored and applied to the badge.
	 */
	private void requestMessageData(int action) {
		SyncTask presenter = new SyncTask();
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("tag", action);
		if (action == 0) {
			params.put("user", userData);
		}
		dataRequester.launch(presenter, new ObjectCallback() {
			@Override
			public void onResult(Object viewData) {
				messageCount = (Integer) viewData;
				if (messageCount == -1) {
					refreshMessageNum();
				} else {
					updateMessageBadge();
				}
			}
		}, params);
	}

	/**
	 * The keyboard is hidden before the throttle check, so even a dropped rapid click closes it.
	 * Right-panel rows replace the content of rightLayout with their own gravity; the other rows
	 * push a fragment, show a dialog or start a login.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		((MainActivity) context).hideSoftKeyboard();
		if (AppInstallChecker.isFastClick(1000)) {
			return;
		}
		// Any accepted click pauses and drops the download center first, including a click on the
		// download row, which then builds a fresh one.
		if (downloadFragment != null) {
			downloadFragment.onPause();
			downloadFragment = null;
		}
		switch (id) {
		// Both the edit icon and the account row preload the current nickname, fully selected so
		// that typing replaces it.
		case R.id.setting_edit_name_tv:
			nickNameEdit.setText(SCTParentApplication.getCommonData().getValueSTR1());
			nickNameEdit.setSelection(0, nickNameEdit.getText().length());
			nickNameDialog.show();
			break;
		case R.id.ll_setting_account:
			nickNameEdit.setText(SCTParentApplication.getCommonData().getValueSTR1());
			nickNameEdit.setSelection(0, nickNameEdit.getText().length());
			nickNameDialog.show();
			break;
		case R.id.setting_switch_language_ll: // 切换语言
			// The language view object is created once and reused; its view is rebuilt with
			// createView on every click.
			if (languageFragment == null) {
				languageFragment = new SettingChangeLanguageView(context);
			}
			currentView = languageFragment.createView();
			showSettingsDelayed();
			((MainActivity) context).setCompactMode(true);
			rightLayout.removeAllViews();
			rightLayout.setGravity(Gravity.NO_GRAVITY);
			rightLayout.addView(currentView);
			OperationLogManager.getInstance(application).saveOperationLog(1, "", 43, 0, "", "", "", "", 1, 1);
			break;
		case R.id.setting_downloadcenter_ll: // 下载中心
			((MainActivity) context).setCompactMode(true);
			downloadFragment = new DownLoadCenterFragment(context, this);
			currentView = downloadFragment.getView();
			showSettingsDelayed();
			rightLayout.removeAllViews();
			rightLayout.setGravity(Gravity.NO_GRAVITY);
			rightLayout.addView(currentView);
			OperationLogManager.getInstance(application).saveOperationLog(1, "", 44, 0, "", "", "", "", 1, 1);
			break;
		case R.id.setting_collect_ll: // 收藏
			// Favorites get a new view object on every click, unlike share and language; onResume
			// refreshes the latest one.
			collectFragment = new SettingCollectView(context, this);
			currentView = collectFragment.createView();
			showSettingsDelayed();
			((MainActivity) context).setCompactMode(true);
			rightLayout.removeAllViews();
			rightLayout.setGravity(Gravity.TOP);
			rightLayout.addView(currentView);
			break;
		case R.id.setting_share_ll: // 分享
			if (shareFragment == null) {
				shareFragment = new SharePanel(context, this);
			}
			currentView = shareFragment.createView();
			showSettingsDelayed();
			((MainActivity) context).setCompactMode(true);
			rightLayout.removeAllViews();
			rightLayout.setGravity(Gravity.CENTER);
			rightLayout.addView(currentView);
			OperationLogManager.getInstance(application).saveOperationLog(1, "", 46, 0, "", "", "", "", 1, 1);
			break;
		case R.id.setting_main_yjfk_layout:// 意见反馈
			openFeedback();
			break;
		// Three header targets share one handler: it logs in when no user is loaded and otherwise
		// opens the avatar dialog.
		case R.id.setting_user_rl:// 用户信息
		case R.id.setting_login_tv:// 登录文字
		case R.id.setting_username_tv:// 用户名称
			handleUserClick();
			break;
		case R.id.setting_main_backlayout:// 退出页面
			getStackManager().back();
			break;
		case R.id.setting_myscore_rl: openMyScore();break;
		case R.id.setting_myposts_rl:// 我的帖子
			openMyPosts();
			break;
		case R.id.setting_myreply_rl://我的回复
			openMyReplies();
			break;
		case R.id.setting_mymessage_ll:// 我的消息
				messageFragment = new MessageFragment();
				((MainActivity) context).showFragmentThrottled(messageFragment, "MessageFragment");
			break;
		case R.id.setting_order_rl:// 订单
			openOrder();
			break;
		case R.id.setting_shopping_rl:// 购物车
			openShop();
			break;
		case R.id.setting_setting_rl:// 设置

			// The settings page receives this fragment as its cache listener.
			SettingFragment settingMainNewFragment = new SettingFragment();
			settingMainNewFragment.setCacheListener(this);
			((MainActivity) context).showFragmentThrottled(settingMainNewFragment, "settingMainNewFragment");

			break;
		default:
			break;
		}
	}

	/**
	 * Writes the nickname confirmed by the server to the local store and shows it; only callBack
	 * calls this, on success.
	 */
	private void updateNickName(String nickname) {
		new CommonDataDao(DatabaseManager.getInstance(context)).updateUserNick(nickname);
		accountText.setText(nickname);
	}

	/**
	 * Login starts with this fragment as the result listener, so success arrives in onResult(int).
	 * The avatar dialog is built once and reused until onDone clears it, so its options reflect
	 * the user type at the time it was built.
	 */
	private void handleUserClick() {
		if (userData == null) {
			LoginManager.startSyncTaskWithListener(context, (IntResultListener) this, (LoginView.LoginCloseListener) null);
		} else {
			if (profilePopup == null) {
				profilePopup = new DialogManager.Builder(context).setContentView(createPicDialog())
						.setSize(DensityUtil2.dpToPx(context, 462), DensityUtil2.dpToPx(context, 292)).setCenter()
						.build();
			}
			profilePopup.show();
		}
	}

	/**
	 * 我的帖子
	 */
	private void openMyPosts() {
		int actionType;
		// When logged out, a LoginView with index 3 starts login, and onProgress2 case 3 then
		// opens the same 1002 query tool.
		if (SCTApplication.getCommonData() == null) {
			loginHelper = new LoginView(context, 3);
			loginHelper.setProfileListener(this);
			loginHelper.createView();
			loginHelper.initSdks();
		} else {
			actionType = 1002;
			CommandQueryToolFragment2 toolFragment = new CommandQueryToolFragment2(actionType);
			((MainActivity) context).showFragmentThrottled(toolFragment, "commandQueryToolFragment");
		}
	}
	
	/**
	 * 我的回复
	 */
	private void openMyReplies() {
		int actionType;
		// Index 2 matches onProgress2 case 2, which opens the 1003 query tool after login.
		if (SCTApplication.getCommonData() == null) {
			loginHelper = new LoginView(context, 2);
			loginHelper.setProfileListener(this);
			loginHelper.createView();
			loginHelper.initSdks();
		} else {
			actionType = 1003;
			CommandQueryToolFragment2 toolFragment = new CommandQueryToolFragment2(actionType);
			((MainActivity) context).showFragmentThrottled(toolFragment, "commandQueryToolFragment");
		}
	}

	/**
	 * When logged out, login runs with shopLoginListener, which opens the shop list whatever
	 * result it gets.
	 */
	private void openShop() {
		if (SCTApplication.getCommonData() == null) {
			LoginManager.startSyncTask(context, shopLoginListener);
		} else {
			ShopAskListFragment shopFragment = new ShopAskListFragment();
			((MainActivity) context).showFragmentThrottled(shopFragment, "shopAskListFragment");
		}
	}

	/**
	 * When logged out, an indexed login with index 1 resumes in onProgress2 case 1, which builds
	 * the same order bundle with "selected" set to "order" and "modele" set to 1.
	 */
	private void openOrder() {
		if (SCTApplication.getCommonData() == null) {
			LoginManager.startIndexedLoadTask(context, 1, this);
		} else {
			MyRecordsFragment collectFragment = new MyRecordsFragment();
			Bundle bundle = new Bundle();
			bundle.putString("selected", "order");
			bundle.putInt("modele", 1);
			collectFragment.setParams(bundle);
			((MainActivity) context).showFragmentThrottled(collectFragment, "ForumCollectFragment");
		}
	}

	/**
	 * 我的积分
	 */
	private void openMyScore() {
		// Connectivity is checked before login state, so an offline user only sees the toast;
		// index 4 matches onProgress2 case 4.
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.showToast(context, R.string.setting_network_bad, true);
		} else if (SCTApplication.getCommonData() == null) {
			loginHelper = new LoginView(context, 4);
			loginHelper.setProfileListener(this);
			loginHelper.createView();
			loginHelper.initSdks();
		} else {
			MyScoreFragment myScoreFragment = new MyScoreFragment();
			((MainActivity) context).showFragmentThrottled(myScoreFragment, "MyScoreFragment");
		}
	}

	/**
	 * Calls UserScoreInfoPresenter with no parameters; a null result shows the network toast. A
	 * statuscode of 200 opens the lottery with encAccount passed under "encodedType". Other codes,
	 * including a missing one that optInt reads as 0, show a toast with the code.
	 */
	private void openLottery() { // 抽奖
		UserScoreInfoPresenter presenter = new UserScoreInfoPresenter();
		HashMap<String, Object> params = new HashMap<String, Object>(15);
		dataRequester.launch(presenter, new ObjectCallback() {
			@Override
			public void onResult(Object viewData) {
				if (viewData == null) {
					ToastUtils.showToast(context, R.string.setting_network_bad, true);
				} else {
					JSONObject jsonObject = (JSONObject) viewData;
					int statusCode = jsonObject.optInt("statuscode");
					if (statusCode == 200) {
						LotteryFragment lotteryFragment = new LotteryFragment();
						String encTask = jsonObject.optString("encAccount");
						Bundle bundle = new Bundle();
						bundle.putString("encodedType", encTask);
						lotteryFragment.setParams(bundle);
						((MainActivity) context).showFragmentThrottled(lotteryFragment, "LotteryFragment");
					} else {
						ToastUtils.showToast(context, "json error " + statusCode, true);
					}
				}
			}
		}, params);
	}

	/**
	 * One SettingSuggestController is reused across clicks, so text and photos added through
	 * onResumeWithResult and onActivityResult stay with it. Its view fills the whole panel.
	 */
	private void openFeedback() { // 意见反馈
		((MainActivity) context).setCompactMode(true);
		rightLayout.removeAllViews();
		if (tipFragment == null) {
			tipFragment = new SettingSuggestController(context);
		}
		currentView = tipFragment.createView();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		currentView.setLayoutParams(params);
		showSettingsDelayed();
		rightLayout.addView(currentView);
		OperationLogManager.getInstance(application).saveOperationLog(1, "", 52, 0, "", "", "", "", 1, 1);
	}

	/**
	 * Re-reads the user from application state on every return, so a login or logout made
	 * elsewhere shows up here. A user counts as logged in only when VALUE_NUM1 is 1. This also
	 * sets inputMethodManager for the nickname dialog and registers the receiver that onStop
	 * unregisters.
	 */
	@Override
	public void onResume() {
		super.onResume();
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		userData = SCTApplication.getCommonData();
		messageCount = 0;
		// 刷新页面数据
		if (userData == null || userData.getValueNum1() != 1) {// 用户信息未登录
			userNameText.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.GONE);
			accountText.setVisibility(View.GONE);
			accountLayout.setVisibility(View.GONE);
			loginText.setVisibility(View.VISIBLE);
			// The logged-out header shows the default login icon with no frame layer.
			userIcon.setImageResource(R.drawable.s_top_userlogin);
			userIconBg.setVisibility(View.GONE);
			showNormalUserIcons();
		} else {
			userNameText.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			accountText.setVisibility(View.VISIBLE);
			accountLayout.setVisibility(View.VISIBLE);
			loginText.setVisibility(View.GONE);
			accountText.setText(userData.getValueSTR1());
			userScoreText.setText(String.valueOf(userData.getValueNum2()));
			int id = context.getResources().getIdentifier("jf_lv" + userData.getValueNum8() + "_pic", "drawable",
					"com.huawei.hwebgappstorepad");
			userScoreIcon.setImageResource(id);
			userLevelText.setText(String.valueOf(userData.getValueNum8()));
			loadUserImage();

			userIconBg.setVisibility(View.VISIBLE);
			showUserType();
		}
		refreshSignInStatus();
		refreshMessageNum();
		// The red dot hides only when this versionName has been opened before, no new version is
		// flagged, and the current page is not 0. Keying the flag by versionName makes each new
		// version start unseen.
		if (!SharedPreferenceUtils.getBoolean3(getActivity(), "isFirstIn" + getAppVersion(), true)
				&& !MainActivity.isFirstRunDoneStatic() && SCTApplication.getInstance().getCurrentPage() != 0) {
			settingPointIcon.setVisibility(View.GONE);
		} else {
			settingPointIcon.setVisibility(View.VISIBLE);
		}
		// 注册广播接收器
		broadcastManager = LocalBroadcastManager.getInstance(context);
		// A new receiver is registered on each resume for the push-message save action, and each
		// delivery re-requests the unread count.
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter("com.huawei.hwebgappstorepad.SAVE_JPUSH_MESSAGE");
		broadcastManager.registerReceiver(messageReceiver, intentFilter);
		((MainActivity) context).getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Log.e("share", "setting isFromWebShare " + AppConstants.isUatMode);
		 // A one-shot request: the flag is cleared before acting so it fires only once. The
		 // lottery then opens directly, or after a login with index 5, which matches onProgress2
		 // case 5.
		 if (AppConstants.isUatMode) {
			AppConstants.isUatMode = false;
			if (userData == null || userData.getValueNum1() != 1) {
				loginHelper = new LoginView(context, 5);
				loginHelper.setProfileListener(this);
				loginHelper.createView();
				loginHelper.initSdks();
			} else {
				openLottery();
			}
		 }
		// The new-mark on the points row shows until the "scoreMallIsNew" preference becomes
		// false; it defaults to true.
		if (SharedPreferenceUtils.getBoolean3(getActivity(), "scoreMallIsNew", true)) {
			newScoreIcon.setVisibility(View.VISIBLE);
		} else {
			newScoreIcon.setVisibility(View.GONE);
		}
		((MainActivity) context).loadPreferences();
		if (editNameIcon != null) {
			editNameIcon.setVisibility(SCTApplication.getCommonData() == null ? View.INVISIBLE : View.VISIBLE);
		}

		// Reloads the last favorites view, if one was opened, so changes made on other pages
		// appear.
		if (collectFragment != null) {
			collectFragment.refresh();
		}
	}

	/**
	 * 用户类型以图标形式显示
	 */
	private void showUserType() {
		// A positive VALUE_NUM7 hides the posts and replies rows and shows a login-type badge for
		// types 1 to 5. A positive type outside that range keeps the badge's previous image. Zero
		// or a negative value restores the normal rows.
		int type = userData.getValueNum7();
		if (type > 0) {
			myPostsLayout.setVisibility(View.GONE);
			myReplyLayout.setVisibility(View.GONE);
			line0.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			userTypeIcon.setVisibility(View.VISIBLE);
			userTypeIcon.bringToFront();

			switch (type) {
			case 1:
				userTypeIcon.setImageResource(R.drawable.third_party_login_wechat);
				break;
			case 2:
				userTypeIcon.setImageResource(R.drawable.third_party_login_qq);
				break;
			case 3:
				userTypeIcon.setImageResource(R.drawable.third_party_login_weibo);
				break;
			case 4:
				userTypeIcon.setImageResource(R.drawable.third_party_login_ly);
				break;
			case 5:
				userTypeIcon.setImageResource(R.drawable.third_party_login_sms);
				break;
			}
		} else {
			showNormalUserIcons();
		}
	}

	/**
	 * 隐藏第三方登录图标
	 */
	private void showNormalUserIcons() {
		// Both divider lines stay hidden in this state too.
		userTypeIcon.setVisibility(View.GONE);
		line0.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		myPostsLayout.setVisibility(View.VISIBLE);
		myReplyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A failed unregister is only logged. The receiver field stays set and is replaced on the next
	 * resume.
	 */
	@Override
	public void onStop() {
		super.onStop();
		setLoginPending(false);
		if (messageReceiver != null) {
			try {
				broadcastManager.unregisterReceiver(messageReceiver);
			} catch (Exception e) {
				LogUtils2.logInfo(e.getMessage());
			}
		}
	}

	/**
	 * Always asks with tag 1, the count-only request.
	 */
	public void refreshMessageNum() {
		LogUtils2.logInfo("refreshMessageNum:updateDBData( 1 )");
		requestMessageData(MESSAGE_COUNT);
	}

	/**
	 * Compact mode is set here as well as on each panel switch.
	 */
	@Override
	public void onPause() {
		super.onPause();
		((MainActivity) context).setCompactMode(true);
	}

	/**
	 * Handles results from another page: a non-empty "speekResult" is inserted into the feedback
	 * text, which needs the feedback controller to exist. Request code 3000 reopens the feedback
	 * panel. resultData must not be null.
	 */
	@Override
	public void onResumeWithResult(int requestCode, Bundle resultData) {
		super.onResumeWithResult(requestCode, resultData);
		String message = resultData.getString("speekResult");
		if (StringUtils2.isEmptyOrNullLiteral(message)) {
			// Do nothing
		} else {
			tipFragment.insertText(message);
		}
		if (requestCode == 3000) {
			openFeedback();
		}
	}

	/**
	 * The badge shows only for a positive count; the main activity is asked to refresh its own
	 * count each time.
	 */
	public void updateMessageBadge() {
		if (messageCount > 0) {
			messageNumText.setVisibility(View.VISIBLE);
		} else {
			messageNumText.setVisibility(View.GONE);
		}
		((MainActivity) context).refreshMessageCount();
	}

	/**
	 * Resumes the action that started a login. The method number matches the index passed when
	 * login began: 1 for orders, 2 for replies, 3 for posts, 4 for points and 5 for the lottery.
	 * The progress argument is unused.
	 */
	@Override
	public void onProgress2(final int progress, final int method) {
		MyRecordsFragment collectFragment;
		Bundle bundle;
		switch (method) {
		case 1:// 订单
			collectFragment = new MyRecordsFragment();
			bundle = new Bundle();
			bundle.putString("selected", "order");
			bundle.putInt("modele", 1);
			collectFragment.setParams(bundle);
			((MainActivity) context).showFragmentThrottled(collectFragment, "ForumCollectFragment");
			break;
		case 2:// 我的回复
			CommandQueryToolFragment2 toolFragment = new CommandQueryToolFragment2(1003);
			((MainActivity) context).showFragmentThrottled(toolFragment, "commandQueryToolFragment");
			break;
		case 3:// 我的帖子
			CommandQueryToolFragment2 toolFragment2 = new CommandQueryToolFragment2(1002);
			((MainActivity) context).showFragmentThrottled(toolFragment2, "commandQueryToolFragment");
			break;
		case 4:// 我的积分
			MyScoreFragment myScoreFragment = new MyScoreFragment();
			((MainActivity) context).showFragmentThrottled(myScoreFragment, "MyScoreFragment");
			break;
		case 5:// 抽奖
			openLottery();
			break;
		}
	}

	/**
	 * Puts the share view back in the right panel and drops the avatar dialog, so the next open
	 * rebuilds it for the current user's type.
	 */
	@Override
	public void onDone() {
		if (shareFragment == null) {
			shareFragment = new SharePanel(context, this);
		}
		currentView = shareFragment.createView();
		showSettingsDelayed();
		((MainActivity) context).setCompactMode(true);
		rightLayout.removeAllViews();
		rightLayout.setGravity(Gravity.CENTER);
		rightLayout.addView(currentView);
		if (profilePopup != null) {
			profilePopup = null;
		}
	}

	/**
	 * Database results are ignored, because the UI is updated before the write is queued.
	 */
	@Override
	public void onExecuterCallBack(Object resultState, int tasgId) {
	}

	/**
	 * Handles the nickname request (type 0). On "200" the userInfo field holds a JSON string that
	 * is parsed again for nickName. "401" shows an error toast. Other codes and parse failures
	 * change nothing.
	 */
	@Override
	public void callBack(JSONObject response, int requestType) {
		switch (requestType) {
		case 0:// requet_update_user_nickname http请求
			try {
				if (("200").equals(response.optString("statuscode"))) {
					JSONObject object = new JSONObject(response.optString("userInfo"));
					updateNickName(object.optString("nickName"));
				} else if ("401".equals(response.optString("statuscode"))) {
					ToastUtils.showToast(context, R.string.comment_error);
				}
			} catch (Exception e) {
				e.getMessage();
			}
			break;
		}
	}

	/**
	 * Network errors are only logged, so a failed nickname change leaves the old name without a
	 * message.
	 */
	@Override
	public void callError(Throwable error, int requestType) {
		Log.e("tester2", "callError: " + error.toString());
	}

	@Override
	public void onExecuterCallBack(int resultCode) {
	}

	/**
	 * The edit icon is shown for every login result, and only result 1 refreshes the header.
	 */
	@Override
	public void onResult(int result) {
		editNameIcon.setVisibility(View.VISIBLE);
		switch (result) {
		case 1:// 登录成功
			refreshUserInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录后刷新用户信息
	 */
	private void refreshUserInfo() {
		// Needs a logged-in user. Accounts with a positive VALUE_NUM7 take score and grade from
		// preferences, while others use userData; grade 2, for example, selects "jf_lv2_pic". It
		// then shows the logged-in layout and checks sign-in again.
		userData = SCTApplication.getCommonData();
		accountText.setText(userData.getValueSTR1());
		int score;
		int id;
		if (userData.getValueNum7() > 0) {
			score = SharedPreferenceUtils.getInt(getActivity(), "score");
			id = context.getResources().getIdentifier(
					"jf_lv" + SharedPreferenceUtils.getInt(getActivity(), "grade") + "_pic", "drawable",
					"com.huawei.hwebgappstorepad");
			userLevelText.setText(String.valueOf(SharedPreferenceUtils.getInt(getActivity(), "grade")));
		} else {
			score = userData.getValueNum2();
			id = context.getResources().getIdentifier("jf_lv" + userData.getValueNum8() + "_pic", "drawable",
					"com.huawei.hwebgappstorepad");
			userLevelText.setText(String.valueOf(userData.getValueNum8()));
		}
		userScoreText.setText(String.valueOf(score));
		userScoreIcon.setImageResource(id);
		loadUserImage();
		userLayout.setVisibility(View.VISIBLE);
		accountText.setVisibility(View.VISIBLE);
		accountLayout.setVisibility(View.VISIBLE);
		loginText.setVisibility(View.GONE);
		userNameText.setVisibility(View.GONE);
		userIconBg.setVisibility(View.VISIBLE);
		showUserType();
		refreshSignInStatus();
	}

	/**
	 * Returns the versionName, or the initial value when the package lookup fails (the failure is
	 * logged). onResume appends the result to the first-in preference key.
	 */
	private String getAppVersion() {
		String name = getActivity().getPackageName();
		String version = "";
		try {
			PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(name, 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils2.logError(e.toString());
		}
		return version;
	}

	/**
	 * Probes the camera by opening it and writing its parameters back; any exception marks it
	 * unusable. The camera is released in every case so the capture activity can open it next.
	 */
	private boolean checkCameraPermission() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters;
			mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			canUse = false;
		}

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				LogUtils2.logError("SettingMainFragment: " + e.getMessage());
			}
		}
		return canUse;
	}

	/**
	 * 拍照dialog布局
	 */
	private View createPicDialog() {
		// 实例化自定义的布局，并添加到Dialog中
		View dialogView = View.inflate(getActivity(), R.layout.setting_pic_dialog, null);
		// Builds the avatar dialog. Camera and gallery appear only when VALUE_NUM7 is 0 or 5.
		// Other types see only frame selection and cancel, with the frame button restyled as the
		// top item.
		TextView setting_photo = (TextView) dialogView.findViewById(R.id.setting_photo);
		TextView setting_photos_select = (TextView) dialogView.findViewById(R.id.setting_photos_select);
		TextView setting_photo_frames_select = (TextView) dialogView.findViewById(R.id.setting_photo_frames_select);
		TextView setting_update_pic_cancle = (TextView) dialogView.findViewById(R.id.setting_update_pic_cancle);
		TextView setting_update_pic_title = (TextView) dialogView.findViewById(R.id.setting_update_pic_title);

		View line_one = dialogView.findViewById(R.id.line_one);
		View line_two = dialogView.findViewById(R.id.line_two);

		// 第三方账号登录不能拍照设置头像
		if (userData.getValueNum7() == 0 || userData.getValueNum7() == 5) {
			setting_photo.setVisibility(View.VISIBLE);
			setting_photos_select.setVisibility(View.VISIBLE);
			line_one.setVisibility(View.VISIBLE);
			line_two.setVisibility(View.VISIBLE);
			setting_update_pic_title.setVisibility(View.VISIBLE);
			setting_photo_frames_select.setBackgroundResource(R.drawable.setting_photo_selected_bg);

		} else {
			setting_photo.setVisibility(View.GONE);
			setting_photos_select.setVisibility(View.GONE);
			line_one.setVisibility(View.GONE);
			line_two.setVisibility(View.GONE);
			setting_update_pic_title.setVisibility(View.INVISIBLE);
			setting_photo_frames_select.setBackgroundResource(R.drawable.setting_update_pic_cancle_bg_top);
		}

		// The capture activity opens only when the probe succeeds, and its result returns as
		// request 10 through the hosting activity.
		setting_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 拍照
				if (checkCameraPermission()) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					getActivity().startActivityForResult(intent, 10);
					profilePopup.dismiss();
				} else {
					ToastUtils.showToast(getActivity(), getActivity().getString(R.string.setting_update_no_permission));
				}
			}
		});
		// The picker's result returns as request 13, which starts the upload.
		setting_photos_select.setOnClickListener(new View.OnClickListener() {// 从相册选择
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PhotoSelectedActivity.class);
				getActivity().startActivityForResult(intent, 13);
				profilePopup.dismiss();
			}
		});
		setting_update_pic_cancle.setOnClickListener(new View.OnClickListener() {// 取消更新
			@Override
			public void onClick(View v) {
				profilePopup.dismiss();
			}
		});
		// Frame selection needs a network connection; when offline the dialog stays open with a
		// toast.
		setting_photo_frames_select.setOnClickListener(new View.OnClickListener() {// 选择头像框
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkConnected(getActivity())) {
					ToastUtils.showToast(context, R.string.setting_network_bad, true);
				} else {
					FramePopup popup = new FramePopup(getActivity(), new FramePopup.FrameCallback() {
						@Override
						public void onCancel() {
						}

						@Override
						public void onFrameChosen(String url, String code) {
							// A null URL means no frame and hides the frame layer; otherwise the
							// image loads at 300 by 300 px with full disk caching. The code is
							// then sent to the server, and the URL is saved under "imageUrl",
							// which loadUserImage reads.
							if (url == null) {
								userIconBg.setVisibility(View.GONE);
							} else {
								userIconBg.setVisibility(View.VISIBLE);
								Glide.with(context).load(url).apply(
										new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
										.into(userIconBg);
							}
							updatePhotoFrame(code);
							SharedPreferenceUtils.putString(context, "imageUrl", url);
							((MainActivity) context).getMessageHandler().sendEmptyMessage(2);
						}
					});
					// Dims the background, then shows the popup at the bottom centre of the page
					// before closing the avatar dialog.
					popup.dimBackground((MainActivity) getActivity());
					popup.showAtLocation((View) rootView.findViewById(R.id.setting_main_parent_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					profilePopup.dismiss();
				}
			}
		});
		return dialogView;
	}

	/**
	 * Sends the chosen frame code and the VALUE_STR2 account through ScoreDispatcher. Only the
	 * exact string "200" counts as success; a null or any other reply shows the failure toast.
	 */
	private void updatePhotoFrame(String frameCode) {
		Map<String, Object> params = new HashMap<String, Object>(15);
		params.put("itemCode", frameCode);
		params.put("account", userData.getValueSTR2());
		ScoreDispatcher.dispatch(context, new ObjectCallback() {
			@Override
			public void onResult(Object viewData) {
				String json = (String) viewData;
				if (json == null || !"200".equals(json)) {
					ToastUtils.showToast(context,
							getResources2().getString(R.string.photo_frame_change_fail));
				} else {
					ToastUtils.showToast(context,
							getResources2().getString(R.string.photo_frame_change_success));
				}
			}
		}, params);
	}

	/**
	 * The avatar comes from "userImageUrl", with the default drawable when that is empty, and the
	 * frame layer comes from "imageUrl" through Glide at 300 px. It ends by asking the main
	 * activity to reload its own avatar so both places match.
	 */
	private void loadUserImage() {
		String url = SharedPreferenceUtils.getString4(getActivity(), "userImageUrl");
		String uri = SharedPreferenceUtils.getString4(getActivity(), "imageUrl");
		if (StringUtils2.isEmptyOrNullLiteral(url)) {
			userIcon.setImageResource(R.drawable.s_top_userlogin);
		} else {
			ImageLoaderFactory.getDefault().loadInto(context, userIcon, url, 9, null, true);
		}
		Glide.with(getActivity()).load(uri).apply(
				new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(userIconBg);
		((MainActivity) getActivity()).loadUserAvatar();
	}

	/**
	 * A null intent ends handling, so a picker that returns no data changes nothing. Codes: 10 is
	 * the avatar camera, 11 a direct image URL, 13 the gallery upload, 110 the feedback camera and
	 * 111 the feedback photos.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 10:// 拍照
			handlePhotoResult(data);
			break;
		case 11:
			ImageLoaderFactory.getDefault().loadInto(context, userIcon, data.getStringExtra("imageUrl"), 1, null,
					true);
			break;
		case 13:// 从相册选择
			photoUri = data.getData();
			// The 30-second timeout and the loading popup are set up before the upload thread
			// starts, so even a fast response finds a timer to cancel.
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimeoutTask(), 1000 * 30);
			uploadHandler.sendEmptyMessage(SHOW_LOADING);// 显示加载
			new UploadThread().start();
			break;
		case REQUEST_CODE_CAMERA_S:
			handleCameraResult(data);
			break;
		case 111:
			ArrayList<String> photos = data.getStringArrayListExtra("Photos");
			if (photos != null && photos.size() != 0) {
				photoList.clear();
				int num = photos.size();
				for (int i = 0; i < num; i++) {
					// Each path is loaded as a bitmap, compressed, inserted into MediaStore and
					// replaced in place by the new content URI; removing and then adding at i
					// keeps the list size at num. Paths that fail to load stay as given.
					selectedBitmap = ImageLoaderFactory.getDefault().loadBitmap(context, photos.get(i));
					if (selectedBitmap != null) {
						String photoUri2 = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
								compressBitmap(selectedBitmap), null, null);
						photos.remove(i);
						photos.add(i, photoUri2);
					}
				}
				for (int i = 0; i < num; i++) {
					ForumTextItem listItem = new ForumTextItem(photos.get(i), false, false);
					photoList.add(listItem);
				}
				if (tipFragment != null) {
					tipFragment.updatePhotoList(photoList);
				}
			}
			break;
		}
	}

	/**
	 * Measures size by encoding as JPEG at quality 100. Above 400 KB, both sides shrink by the
	 * square root of the ratio, so the pixel area drops by about that ratio. For example, 1600 KB
	 * gives a scale of 4, and a 4000 by 3000 bitmap becomes 2000 by 1500; the result is not
	 * measured again.
	 */
	private Bitmap compressBitmap(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		// The integer division drops the fraction before conversion, so 400.9 KB reads as 400 and
		// is left unscaled.
		double originSize = imageBytes.length / 1024;
		if (originSize > 400.0) {
			double scale = originSize / 400.0;
			bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(scale), bitmap.getHeight() / Math.sqrt(scale));
		}
		return bitmap;
	}

	/**
	 * 按目标宽高缩放照片
	 */
	private Bitmap scaleBitmap(Bitmap origin, double ratio, double ratio2) {
		// ratio and ratio2 are the target width and height. The matrix scales by target over
		// original, for example 2000 / 4000 = 0.5, and createBitmap applies it to the whole source
		// with filtering.
		Matrix matrix = new Matrix();
		// 得到新的图片
		float originHeight = origin.getHeight();
		float originWidth = origin.getWidth();
		matrix.postScale(Double.valueOf(ratio).floatValue() / originWidth, Double.valueOf(ratio2).floatValue()
				/ originHeight);
		return Bitmap.createBitmap(origin, 0, 0, Float.valueOf(originWidth).intValue(),
				Float.valueOf(originHeight).intValue(), matrix, true);
	}

	/**
	 * 意见反馈处理照片
	 */
	private void handleCameraResult(Intent data) {
		// Takes the thumbnail from the "data" extra and compresses it. The result's URI is used
		// when present; otherwise the bitmap is inserted into MediaStore to get one. The image
		// behind that URI is then reloaded, compressed and inserted again, and the final URI
		// becomes the only feedback photo.
		Bundle extras = data.getExtras();
		if (extras != null && extras.containsKey("data") && extras.get("data") != null) {
			selectedBitmap = (Bitmap) extras.get("data");
			selectedBitmap = compressBitmap(selectedBitmap);
		}
		Uri uri;
		String insertedUri;
		if (data.getData() != null) {
			uri = data.getData();
		} else if ((insertedUri = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), selectedBitmap, null, null)) != null) {
			uri = Uri.parse(insertedUri);
		} else {
			uri = null;
		}
		if (uri != null) {
			if (!StringUtils2.isEmptyOrNullLiteral(uri.toString())) {
				selectedBitmap = ImageLoaderFactory.getDefault().loadBitmap(context, uri.toString());
				if (selectedBitmap != null) {
					uri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
							compressBitmap(selectedBitmap), null, null));
				}
			}
		}

		// No usable URI leaves the photo list and the feedback controller unchanged.
		String uriStr = uri == null ? "" : uri.toString();
		if (StringUtils2.isEmptyOrNullLiteral(uriStr)) {
		} else {
			photoList.clear();
			ForumTextItem listItem = new ForumTextItem(uriStr, false, false);
			photoList.add(listItem);
			if (tipFragment != null) {
				tipFragment.updatePhotoList(photoList);
			}
		}
	}

	/**
	 * Resolves a URI from the result, or by inserting the "data" thumbnail, but only logs it. The
	 * whole result intent is forwarded to PhotoSelectedActivity with isphoto true and picNumber 4,
	 * and its result returns as request 13, which starts the upload.
	 */
	private void handlePhotoResult(Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			Bundle extras = data.getExtras();
			if (extras != null && extras.containsKey("data")) {
				selectedBitmap = (Bitmap) extras.get("data");
			}
			String insertedUri;
			if (data.getData() != null) {
				uri = data.getData();
			} else if ((insertedUri = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), selectedBitmap, null, null)) != null) {
				uri = Uri.parse(insertedUri);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", data);
		bundle.putBoolean("isphoto", true);
		Intent intent = new Intent(getActivity(), PhotoSelectedActivity.class);
		intent.putExtras(bundle);
		intent.putExtra("picNumber", 4);
		getActivity().startActivityForResult(intent, 13);
		String uriStr = uri == null ? "" : uri.toString();
		LogUtils2.logInfo("5c00 onActivityResult uriStr" + uriStr);
		if (StringUtils2.isEmptyOrNullLiteral(uriStr)) {
		}
	}

	/**
	 * Reads the file path from the DATA column of the first row the resolver returns for the URI;
	 * UploadThread needs this path to build the upload body.
	 */
	public String getRealPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		actualimagecursor.close();
		return img_path;
	}

	/**
	 * The field is set to null after cancelling, so a second call does nothing.
	 */
	private void cancelTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * Accessors for the login-pending flag, which onStop and createContentView reset.
	 */
	public void setLoginPending(boolean loginPending) {
		this.loginPending = loginPending;
	}

	public boolean isLoginPending() {
		return loginPending;
	}

	/**
	 * 获取权限之后处理 相机
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Handles request code 1 only, and only on Android 6.0 (M) and later. A denial is recorded
		// under "banCamera", and a grant passes control to the feedback controller's openCamera.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			try {
				// SDK在23一下，安装应用时已经获得所有权，不需要在运行时再次获取
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						// 判断是否勾选禁止后不再询问
						if (permissions.length > 0 && getActivity().shouldShowRequestPermissionRationale(permissions[0])) {
							SharedPreferenceUtils.putBoolean(getActivity(), "banCamera", false);
						} else {
							SharedPreferenceUtils.putBoolean(getActivity(), "banCamera", true);
						}
					} else {
						// 已授权，打开相机
						tipFragment.openCamera();
					}
				}
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}

	/**
	 * Runs on the Timer's thread, so it only posts UPDATE_CANCEL to uploadHandler and never
	 * touches views.
	 */
	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			uploadHandler.sendEmptyMessage(UPDATE_CANCEL);
		}
	}

	/**
	 * Sends the picked image off the main thread as the multipart field "myImage", named temp.jpg
	 * with type image/jpeg, to the upload URL. Each outcome posts to uploadHandler: the body under
	 * "json" with UPDATE_USER_ICON, or UPDATE_CANCEL on failure or when the body cannot be read.
	 */
	private class UploadThread extends Thread {
		@Override
		public void run() {
			File file = new File(getRealPathFromUri(photoUri));
			MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("myImage", "temp.jpg",
							RequestBody.create(MediaType.parse("image/jpeg"), file))
					.build(); // myImage服务器那边的参数
			imageUploader = new PostRequest(body, getActivity().getApplicationContext(), AppInstallChecker.getUploadUrl()
					+ "userImage/userUploadImage", new PostRequest.ResponseListener() {
				@Override
				public void onResponse2(Response response, Call call) {
					try {
						Message msg = new Message();
						msg.what = UPDATE_USER_ICON;
						msg.getData().putString("json", response.body().string());
						uploadHandler.sendMessage(msg);
					} catch (IOException e) {
						uploadHandler.sendEmptyMessage(UPDATE_CANCEL);
						LogUtils2.logError(e.getMessage());
					}
				}

				@Override
				public void onFailure2(Call call, IOException e) {
					uploadHandler.sendEmptyMessage(UPDATE_CANCEL);
					LogUtils2.logError(e.getMessage());
				}
			});
			imageUploader.send();
		}
	}

	/**
	 * 消息接收器
	 */
	private class MessageReceiver extends BroadcastReceiver {
		/**
		 * Registered in onResume for the push-message save action; each broadcast re-requests the
		 * unread count.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMessageNum();
		}
	}
}
