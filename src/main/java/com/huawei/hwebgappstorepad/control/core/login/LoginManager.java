/*
 * Handles account login through Lark.login and what follows a successful login: saving the account
 * and encrypted credentials, merging the stored shopping cart, and notifying listeners. It also
 * clears the stored session. The static entry points open a LoginView, which runTask creates and
 * then shows, or a LoginDialog for the cart case. An instance's login checks the network and a
 * per-account lock kept in shared preferences, then calls loginRemote. On success a UserInfoAction
 * runs through dataLoader, and its result triggers loadShoppingCart, which sorts the stored cart
 * rows, uploads the default rows, merges both lists and re-adds each merged row through
 * addCartItem.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import android.content.Context;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hae.mcloud.bundle.base.login.LoginCallback;
import com.huawei.hae.mcloud.bundle.base.login.model.User;
import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.common.web.UrlBuffer;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.PairCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.LoginAction;
import com.huawei.hwebgappstorepad.model.core.account.UserInfoAction;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginManager {

	/**
	 * Receives the login outcome; it may be null, and every call site checks for that.
	 */
	private LoginListener callback;

	private Context appContext;

	/**
	 * Notified with 1 after a successful login and user-info load; it may be null.
	 */
	private com.huawei.hwebgappstorepad.model.core.account.IntResultListener
			syncListener;

	/**
	 * Notified through onProgress2(1, onLoginFailed) after a successful login; it may be null.
	 */
	private com.huawei.hwebgappstorepad.model.core.account.ProgressListener
			loadListener;

	/**
	 * Passed as the second argument of loadListener.onProgress2; it starts at 0.
	 */
	private int onLoginFailed = 0;

	/**
	 * Runs every asynchronous action here: the user-info load, cart query, upload and add. The
	 * one-argument constructor sets it, and each login call that passes the network check replaces
	 * it with a fresh instance. With the two-argument constructor, the cart methods therefore need
	 * a prior login call.
	 */
	private PresenterLauncher dataLoader;

	/**
	 * Read only by refreshCart.
	 */
	private LoginAction cartService;

	/**
	 * Creates dataLoader at once, so loadShoppingCart can be called without a prior login.
	 */
	public LoginManager(Context context) {
		appContext = context;
		dataLoader = new PresenterLauncher(appContext);
	}

	/**
	 * Leaves dataLoader unset until login runs past its network check.
	 */
	public LoginManager(final Context context, LoginListener callback) {
		appContext = context;
		this.callback = callback;
	}

	public void setSyncListener(
			com.huawei.hwebgappstorepad.model.core.account.IntResultListener syncListener) {
		this.syncListener = syncListener;
	}

	public void setLoadListener(
			com.huawei.hwebgappstorepad.model.core.account.ProgressListener loadListener) {
		this.loadListener = loadListener;
	}

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginFailed();

		void onCancelLogin();
	}

	/**
	 * Opens a LoginView whose status listener hears the outcome; checkLogin with an
	 * IntResultListener routes here.
	 */
	public static void startSyncTask(Context context,
			com.huawei.hwebgappstorepad.model.core.account.IntResultListener listener) {
		LoginView loginView = new LoginView(context);
		loginView.setLoginStatusListener(listener);
		runTask(loginView);
	}

	/**
	 * Same as startSyncTask, but the close listener is attached only after the view has been
	 * created and shown.
	 */
	public static void startSyncTaskWithListener(Context context,
			com.huawei.hwebgappstorepad.model.core.account.IntResultListener listener,
			LoginView.LoginCloseListener closeListener) {
		LoginView loginView = new LoginView(context);
		loginView.setLoginStatusListener(listener);
		runTask(loginView);
		loginView.setCloseListener(closeListener);
	}

	/**
	 * Passes index to the LoginView constructor and reports through a ProgressListener instead of
	 * an IntResultListener.
	 */
	public static void startIndexedLoadTask(Context context, int index,
			com.huawei.hwebgappstorepad.model.core.account.ProgressListener listener) {
		LoginView loginView = new LoginView(context, index);
		loginView.setProfileListener(listener);
		runTask(loginView);
	}

	/**
	 * Uses a LoginDialog, which takes both the listener and the PairCallback in its constructor,
	 * instead of a LoginView and runTask.
	 */
	public static void startCartTask(Context context,
			com.huawei.hwebgappstorepad.model.core.account.IntResultListener listener,
			PairCallback callback) {

		LoginDialog loginDialog = new LoginDialog(context, listener, callback);
		loginDialog.show();
	}

	/**
	 * Asks for a login; the listener hears the result.
	 */
	public static void checkLogin(Context context,
			com.huawei.hwebgappstorepad.model.core.account.IntResultListener listener) {
		startSyncTask(context, listener);
	}

	/**
	 * The overload is chosen by the listener type: this one routes to startLoadTask, the other to
	 * startSyncTask.
	 */
	public static void checkLogin(Context context,
			com.huawei.hwebgappstorepad.model.core.account.ProgressListener listener) {
		startLoadTask(context, listener);
	}

	public static void startLoadTask(Context context,
			com.huawei.hwebgappstorepad.model.core.account.ProgressListener listener) {
		LoginView loginView = new LoginView(context);
		loginView.setProfileListener(listener);
		runTask(loginView);
	}

	/**
	 * The view is created before it is shown.
	 */
	private static void runTask(LoginView loginView) {
		loginView.createView();
		loginView.show();
	}

	/**
	 * Without a network it shows a toast and reports onLoginFailed. Otherwise an account flagged
	 * under account plus "isLockAccount" is either released and logged in or refused with the
	 * remaining wait, and an unlocked account goes straight to loginRemote. Exceptions thrown
	 * while starting loginRemote are only logged.
	 */
	public void login(final String account, final String password) {
		if (!NetworkUtils.isNetworkConnected(appContext)) {
			ToastUtils.showToast(appContext, appContext.getResources()
					.getString(R.string.setting_network_bad), true);
			if (callback != null) {
				callback.onLoginFailed();
			}
			return;
		}
		dataLoader = new PresenterLauncher(appContext);
		if (SharedPreferenceUtils.getBoolean2(appContext, account
				+ "isLockAccount")) {

			// A locked account is released five minutes after its recorded input time.
			long inputTime = DateUtils.getCurrentTimeMillis()
					- SharedPreferenceUtils.getLong2(appContext, account
							+ "inputTime");
			// Example: if 120000 ms have passed since the stored input time, this fails and the
			// toast shows (300000 - 120000) / 1000 = 180 seconds. At 300000 ms or more, the lock
			// flag is cleared and the int stored under the bare account name is set to -1 before
			// logging in.
			if (inputTime >= 5 * 60 * 1000) {
				SharedPreferenceUtils.putBoolean(appContext, account
						+ "isLockAccount", false);
				SharedPreferenceUtils
						.putInt(appContext, account, -1);
				try {
					loginRemote(account, password);
				} catch (Exception e) {
					LogUtils2.logError(e.getMessage());
				}
			} else {
				String toast = String.format(appContext
						.getString(R.string.login_fail_tost1),
						Long.valueOf((5 * 60 * 1000 - inputTime) / 1000));
				ToastUtils.showToast(appContext, toast, true);
				if (callback != null) {
					callback.onLoginFailed();
				}
			}
		} else {
			try {
				loginRemote(account, password);
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
			
		}
		
	}

	/**
	 * The callback runs the post-login chain. onSuccess casts its argument to User and hands it to
	 * onUserLoggedIn, which is a helper inside the anonymous callback, not an override.
	 */
	private void loginRemote(final String account, final String password) {
		Lark.login(account, password, new LoginCallback() {

			@Override
			public void onSuccess(Object user) {
				onUserLoggedIn((User) user);
			}

			public void onUserLoggedIn(User user) {
				try {
					UserInfoAction userInfo = new UserInfoAction();
					userInfo.setAccount(account);
					Map<String, Object> map = new HashMap<String, Object>(
							15);
					map.put("app", SCTApplication.getCommonData());
					// Loads user info with the application CommonData under "app". Only a non-null
					// result counts as a successful login; a null one shows load_fail and notifies
					// no listener.
					dataLoader.launch(userInfo, new ObjectCallback() {

						@Override
						public void onResult(Object result) {
							if (result == null) {
								ToastUtils
										.showToast(appContext, appContext
												.getResources().getString(
														R.string.load_fail),
												true);
							} else {
								// Saves the plain account name, then the encrypted account and
								// password under their own keys; clearUserData later blanks the
								// encrypted pair.
								SharedPreferenceUtils.putString(appContext,
										"SCTUserName", account);
								String encryptedAccount = ContentCipher.encrypt(appContext,
										account);
								String pwd = ContentCipher.encrypt(appContext,
										password);
								SharedPreferenceUtils.putString(appContext,
										"a123", encryptedAccount);
								SharedPreferenceUtils.putString(appContext,
										"builj", pwd);
								// The encrypted account, not the plain name, is what
								// loadShoppingCart compares against each row's ValueSTR1.
								loadShoppingCart(encryptedAccount);
								ToastUtils.showToast(appContext,
										R.string.login_success, true);
								// Order of notification: callback success, syncListener,
								// loadListener, then callback.onCancelLogin, and last the
								// MainActivity push tags and message count. Those last two calls
								// need appContext to be a MainActivity.
								if (callback != null) {
									callback.onLoginSuccess();
								}
								if (syncListener != null) {
									syncListener.onResult(1);
								}
								if (loadListener != null) {
									loadListener.onProgress2(1, onLoginFailed);
								}
								CookieHelper.getInstance(appContext).setListener(
										new CookieListener() {

										});
								if (callback != null) {
									callback.onCancelLogin();
								}
								((MainActivity) appContext).updatePushTags();
								((MainActivity) appContext).refreshMessageCount();
							}
						}

					}, map);
				} catch (Exception e) {
					LogUtils2.logError(e.getMessage());
				}
			}

			// A remote failure shows a toast and reports onLoginFailed to the LoginListener.
			@Override
			public void onFailure(int errCode, String errMsg) {
				ToastUtils.showToast(appContext, appContext.getResources()
						.getString(R.string.login_fail), true);
				if (callback != null) {
					callback.onLoginFailed();
				}
			}

		});
	}

	/**
	 * Queries rows with TYPE 13 and VALUE_NUM2 equal to the current dealerType, then sorts them on
	 * the main handler. Rows whose ValueSTR1 is "DEFAULT_USER" or empty are default rows, rows
	 * whose ValueSTR1 equals userName ignoring case belong to the user, and all others are
	 * dropped. A null result does nothing.
	 */
	public void loadShoppingCart(final String userName) {
		List<String> params = new ArrayList<String>(15);
		params.add(String.valueOf(13));
		params.add(String.valueOf(SCTApplication.dealerType));
		ShoppingCarChecker<List<CommonData>> action = new ShoppingCarChecker<List<CommonData>>();
		Map<String, Object> map = new HashMap<String, Object>(15);
		map.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager
				.getInstance(appContext)));
		map.put("tag", 7);
		map.put("context", appContext);
		map.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? ");
		map.put("whereValues", params);
		dataLoader.launch(action, SCTApplication.getMainHandler(),
				new ObjectCallback() {

					@Override
					public void onResult(Object result) {
						List<CommonData> items = new ArrayList<CommonData>(
								15);
						List<CommonData> defaultIncart = new ArrayList<CommonData>(
								15);
						List<CommonData> userIncart = new ArrayList<CommonData>(
								15);
						if (result != null) {
							items.addAll((List<CommonData>) result);
							CommonData item;
							int size = items.size();
							for (int i = 0; i < size; i++) {
								item = items.get(i);
								if ("DEFAULT_USER".equals(item.getValueSTR1())
										|| StringUtils2.isEmptyOrNull((item
												.getValueSTR1()))) {
									defaultIncart.add(item);
								} else if (userName
										.equalsIgnoreCase(item.getValueSTR1())) {
									userIncart.add(item);
								}
							}
							// Default rows are uploaded as they are, before merging;
							// mergeCartItems does not change them.
							uploadCartItems(defaultIncart);
							// Each merged row is then re-added one at a time; for example, user
							// X=2 plus default X=3 gives one addCartItem call with count 5.
							List<CommonData> target = mergeCartItems(userIncart,
									defaultIncart);
							int targetSize = target.size();
							// After all adds are launched, message 5 is posted to the MainActivity
							// handler one second later.
							for (int i = 0; i < targetSize; i++) {
								addCartItem(target.get(i));
							}
							((MainActivity) appContext).getMessageHandler()
									.sendEmptyMessageDelayed(
											5,
											1 * 1000);
						}
					}

				}, map);
	}

	/**
	 * Merges the user's cart rows with the default-user rows by item code (ValueSTR4,
	 * case-insensitive). Counts are summed into the user row, and each matched default row's entry
	 * in nullData is set to null so it is not added a second time. For example, user X=2 with
	 * default X=3 and Y=1 gives [X=5, Y=1]. The default rows themselves, which uploadCartItems was
	 * handed, are not changed. A default row whose count is already -1 is also left out.
	 * If there are no user rows, the result is a copy of the default list.
	 */
	private List<CommonData> mergeCartItems(List<CommonData> source,
			List<CommonData> target) {

		List<CommonData> targetList = new ArrayList<CommonData>(15);
		List<CommonData> nullData = new ArrayList<CommonData>(15);

		if (source != null && source.size() > 0) {

			targetList.addAll(source);
			nullData.addAll(target);
			int size = targetList.size();
			for (int i = 0; i < size; i++) {
				int num = targetList.get(i).getValueNum1();
				String itemCode = targetList.get(i).getValueSTR4();
				int count = target.size();
				for (int j = 0; j < count; j++) {
					if (itemCode.equalsIgnoreCase(target.get(j)
							.getValueSTR4())) {
						num += target.get(j).getValueNum1();
						// nullData was filled from target in the same order, so index j marks the
						// same default row. A default row matching several user rows is counted
						// into each of them.
						nullData.set(j, null);
					}
				}
				// targetList holds the same objects as source, so the user rows passed in are
				// updated in place.
				targetList.get(i).setValueNum1(num);
			}
			if (nullData.size() > 0) {
				int nullDataSize = nullData.size();
				for (int i = 0; i < nullDataSize; i++) {
					if (nullData.get(i) != null && nullData.get(i).getValueNum1() != -1) {
						targetList.add(nullData.get(i));
					}
				}
			}

		} else {
			targetList.addAll(target);
		}

		return targetList;
	}

	/**
	 * Hands the default rows to the cart action with tag 4; the result is ignored.
	 */
	private void uploadCartItems(List<CommonData> commonData) {
		ShoppingCarChecker<String> action = new ShoppingCarChecker<String>();
		Map<String, Object> map = new HashMap<String, Object>(15);
		map.put("commonDatas", commonData);
		map.put("tag", 4);
		map.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager
				.getInstance(appContext)));
		map.put("context", appContext);
		dataLoader.launch(action, SCTApplication.getMainHandler(),
				new ObjectCallback() {

					@Override
					public void onResult(Object result) {
					}

				}, map);
	}
	
	/**
	 * Only delegates to clearUserData.
	 */
	public static void clearLoginInfo(Context context) {
		clearUserData(context);
	}

	public static void clearUserData(Context context) {

		if (context == null) {
			return;
		}

		// The key is picked from dealerType before it is reset to 0 below, so the catalog
		// timestamp of the dealer type in use is cleared; deleteAll likewise runs with the old
		// dealerType.
		SharedPreferenceUtils
				.putString(
						context,
						SCTApplication.dealerType == 0 ? "data_center_catalog_last_update_time_cn"
								: "data_center_catalog_last_update_time_en", "");
		// 基本信息
		CommonData app = SCTApplication.getCommonData();
		CommonDataDao commonDataDao = new CommonDataDao(
				DatabaseManager.getInstance(context));
		// With no application CommonData, only the timestamp above is cleared, and the stored
		// credentials and cookies stay.
		if (app != null) {
			app.setValueNum1(0);
			// A DAO failure is logged, and the remaining clearing still runs.
			try {
				commonDataDao.updateOne(app);
				commonDataDao.deleteAll(2,
						SCTApplication.dealerType);
			} catch (Exception e) {
				LogUtils2.logInfo(e.getMessage());
			}
			SCTApplication.setDealerType(0);
			SharedPreferenceUtils.putString(context, "default_user_value", "");
			SharedPreferenceUtils.putString(context, "a123", "");
			SharedPreferenceUtils.putString(context, "builj", "");
			// 清除链接
			UrlBuffer.clearUrls();
			// 清除Cookie
			CookieHelper.getInstance(context).onRelease();
			CookieHelper.getInstance(context).clearCookies();
			// 清除webviewCookie
			MainActivity activity = (MainActivity) context;
			MainActivity.clearWebCookies();
		}
	}

	private void addCartItem(CommonData commonData) {
		ShoppingCarChecker<String> addToIncart = new ShoppingCarChecker<String>();
		Map<String, Object> map = buildCartParams(commonData, appContext);
		dataLoader.launch(addToIncart, SCTApplication.getMainHandler(),
				new ObjectCallback() {

					@Override
					public void onResult(Object result) {
					}

				}, map);
	}

	/**
	 * Builds a fresh row for the cart action with tag 1, so the source row is not changed. The
	 * owner is the current MainActivity user name, ValueSTR5 is the current time, ValueNum2 is the
	 * current dealerType and ValueNum3 is 0; the other fields are copied from commonData. context
	 * must be a MainActivity.
	 */
	public static Map<String, Object> buildCartParams(CommonData commonData,
			Context context) {
		Map<String, Object> map = new HashMap<String, Object>(15);
		map.put("CommonDataDao", new AddToShoppingCarDao(DatabaseManager
				.getInstance(context)));
		map.put("tag", 1);
		CommonData itemInfo = new CommonData();
		itemInfo.setType(13);
		itemInfo.setValueSTR1(((MainActivity) context).getUserName());
		itemInfo.setValueSTR2(commonData.getValueSTR2());
		itemInfo.setValueSTR3(commonData.getValueSTR3());
		itemInfo.setValueSTR4(commonData.getValueSTR4());
		itemInfo.setValueSTR5(DateUtils.format(System.currentTimeMillis(),
				DateUtils.FORMAT_DATE_TIME));
		itemInfo.setValueSTR6(commonData.getValueSTR6());
		itemInfo.setValueSTR7(commonData.getValueSTR7());
		itemInfo.setValueNum1(commonData.getValueNum1());
		itemInfo.setValueNum2(SCTApplication.dealerType);
		itemInfo.setValueNum3(0);
		map.put("commonData", itemInfo);
		map.put("context", context);
		return map;
	}
	
	/**
	 * Cancels the pending cartService request, and does nothing while cartService is null.
	 */
	public void refreshCart() {

		if (cartService != null) {
			cartService.cancelRequest();
		}
	}

}
