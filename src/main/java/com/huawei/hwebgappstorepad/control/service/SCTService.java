/*
 * Runs in the background to upload saved operation logs, poll two stored preference values and
 * install a downloaded APK. onCreate wires the database DAO, then uploads once and starts two
 * Timers that fire every 25 minutes: one uploads logs, and one hops to the main thread to read the
 * preferences. Message JSON arriving through callBack is parsed into CommonData rows and handed to
 * DaoExecuter, whose results come back through onExecuterCallBack. downloadApk enqueues a
 * DownloadManager job and registers downloadReceiver, which opens the installer for the matching
 * id and unregisters itself; receiverRegistered keeps that and onDestroy from unregistering twice.
 */
package com.huawei.hwebgappstorepad.control.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.lifecycle.CommentListener;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台服务：定时上传操作日志、定时检查偏好设置，并负责APK的下载与安装
 */
public class SCTService extends Service implements JsonCallback,
		CommentListener, DaoExecuter.DaoExecuterCallBack {

	private static int instanceCount = 0;
	private List<Integer> pendingIds = null;

	private LocalBinder binder = new LocalBinder();

	/**
	 * Holds the last result list from DaoExecuter; it is replaced, not refilled, in
	 * onExecuterCallBack.
	 */
	private List<BaseDomain> dataList = new ArrayList<BaseDomain>(10 + 5);

	private List<BaseDomain> msgList = new ArrayList<BaseDomain>(10 + 5);

	private DaoExecuter daoExecuter;

	private CommonDataDao commonDataDao;

	private CommonData commonData = new CommonData();

	private String prefA = "";

	private String prefB = "";

	private boolean hasPrefA = false;

	private boolean hasPrefB = false;

	/** 数据库 */
	private DatabaseManager dbHelper;

	private com.huawei.hwebgappstore.model.operatelog.OperationLogManager configManager;

	private Timer updateTimer;

	private Timer checkTimer;

	private Handler mainHandler;

	/**
	 * Id returned by DownloadManager.enqueue; downloadReceiver ignores completions with any other
	 * id.
	 */
	private long downloadId;

	private String receiverTag = "DownloadReceiver";

	/**
	 * Guards startCheckTimer so at most one check Timer runs; onBackground and onDestroy reset it
	 * so a later start can create a new Timer.
	 */
	private boolean timerStarted = false;

	/**
	 * Written on the TaskExecutor thread in downloadApk and read on the main thread in the
	 * receiver and onDestroy, hence volatile.
	 */
	private volatile boolean receiverRegistered = false;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The DAO needs the database manager, so these three lines must run before syncOnce and
		// the timers.
		dbHelper = DatabaseManager.getInstance(SCTService.this);
		commonDataDao = new CommonDataDao(dbHelper);
		daoExecuter = DaoExecuter.getNewInstance();

		LogUtils2.logError("服务启动-----------");
		syncOnce();
		startPeriodicSync();
		startCheckTimer();
	}

	public class LocalBinder extends Binder {
		public SCTService getService() {
			return SCTService.this;
		}
	}

	/**
	 * Returns without scheduling when log posting is disabled; otherwise cancels any earlier timer
	 * so repeated calls never stack.
	 */
	public void startPeriodicSync() {
		if (!com.huawei.hwebgappstore.model.operatelog.OperationLogManager.postEnabled) {
			return;
		}

		configManager = com.huawei.hwebgappstore.model.operatelog.OperationLogManager.getInstance(getApplicationContext());

		if (updateTimer != null) {
			updateTimer.cancel();
		}

		updateTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				com.huawei.hwebgappstore.model.operatelog.OperationLogManager.getInstance(getApplicationContext())
						.uploadSavedLogs(true);
			}

		};
		// First upload after 10 s, then every 1000*60*25 = 1,500,000 ms (25 minutes).
		updateTimer.schedule(task, 10000, 1000 * 60 * 25);
	}

	public void syncOnce() {
		if (!com.huawei.hwebgappstore.model.operatelog.OperationLogManager.postEnabled) {
			return;
		}
		com.huawei.hwebgappstore.model.operatelog.OperationLogManager.getInstance(getApplicationContext()).uploadPendingLogs(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		LogUtils2.logError("服务关闭-----------");
		// Both Timers own background threads that would outlive the service if they were not
		// cancelled here.
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
		if (checkTimer != null) {
			timerStarted = false;
			checkTimer.cancel();
			checkTimer = null;
		}
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// flag is checked and cleared first.
		if (receiverRegistered) {
			receiverRegistered = false;
			unregisterReceiver(downloadReceiver);
		}
		super.onDestroy();

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	private void startCheckTimer() {
		if (!timerStarted) {
			timerStarted = true;
			checkTimer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					// The timer thread only posts work; the preference reads and CookieHelper call
					// run on the main handler's thread. When no handler is available, that tick
					// does nothing except log.
					mainHandler = SCTApplication.getMainHandler();

					if (mainHandler != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								prefA = SharedPreferenceUtils.getString4(SCTService.this, "a123");
								prefB = SharedPreferenceUtils.getString4(SCTService.this, "builj");
								hasPrefA = StringUtils2.isEmptyOrNullLiteral(prefA);
								hasPrefB = StringUtils2.isEmptyOrNullLiteral(prefB);

								// The listener is set only when StringUtils2.isEmptyOrNullLiteral
								// returns false for both stored values.
								if (!hasPrefA && !hasPrefB) {
									CookieHelper.getInstance(SCTService.this).setListener(new CookieListener() {
									});
								}
							}
						});
					}

					LogUtils2.logInfo("server work!");
				}
			};
			// First check after 1 s, then every 25 minutes.
			checkTimer.schedule(task, 1000, 1000 * 60 * 25);

		}

	}

	/**
	 * A cancelled Timer cannot be rescheduled, so resetting timerStarted lets onForeground build a
	 * fresh one.
	 */
	public void onBackground() {
		if (checkTimer != null) {
			timerStarted = false;
			checkTimer.cancel();
		}
	}

	public void onForeground() {
		startCheckTimer();
	}

	private void insertMessages(List<BaseDomain> dataList) {
		String sql = "insertMsg";
		try {
			// Request code 0 is passed back to onExecuterCallBack; failures are only logged.
			daoExecuter.add(commonDataDao, sql, this, 0, dataList);
		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());
		}

	}

	@Override
	public void onExecuterCallBack(Object result, int code) {
		// Empties the previously held list before the reference is swapped to the new result.
		dataList.clear();
		dataList = (List<BaseDomain>) result;
		switch (code) {
		// Only code 1 is acted on; each item must be a CommonData or the cast throws. Each one
		// gets valueNum3 set to 1 and then its own update query.
		case 1:
			int size = dataList.size();
			for (int i = 0; i < size; i++) {
				CommonData item = (CommonData) dataList.get(i);
				item.setValueNum3(1);
				queryUpdate(item);
			}

			break;

		default:
			break;
		}

	}

	private void queryUpdate(CommonData commonData) {
		try {
			// For type 5 and valueNum1 42 this builds " TYPE = 5 and VALUE_NUM1 = 42".
			String condition = " TYPE = " + commonData.getType()
					+ " and VALUE_NUM1 = " + commonData.getValueNum1();
			daoExecuter.add(commonDataDao, "getUpdateStr", this, 3, commonData,
					condition);
		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());
		}

	}

	@Override
	public void onExecuterCallBack(int code) {

	}

	@Override
	public void callBack(JSONObject json, int reqID) {
		// Only request 0 is handled: the response is parsed and the rows are queued for insert.
		switch (reqID) {
		// 查询消息
		case 0:
			LogUtils2.logInfo("获取消息：" + json.toString());
			msgList.clear();
			msgList = this.parseMessages(json);
			this.insertMessages(msgList);
			break;

		default:
			break;
		}

	}

	/**
	 * Yields rows only when "statuscode" is the string "200" and a "list" array is present.
	 * Missing fields stay unset on the row. An exception stops the loop, but rows built before it
	 * are still returned.
	 */
	private ArrayList<BaseDomain> parseMessages(JSONObject json) {
		ArrayList<BaseDomain> list = new ArrayList<BaseDomain>(10 + 5);

		try {
			if (json.has("statuscode")) {

				if ("200".equals(json
								.getString("statuscode"))) {
					if (json.has("list")) {
						JSONArray jsonArray = json.getJSONArray("list");
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							CommonData message = new CommonData();
							//ddocname
							if (jsonItem.has("dDocName")) {
								message.setValueSTR1(jsonItem
										.getString("dDocName"));
							}
							//lastupdatedate
							if (jsonItem.has("lastUpdateDate")) {
								message.setValueSTR2(jsonItem
										.getString("lastUpdateDate"));
							}
							//content
							if (jsonItem.has("content")) {
								message.setValueSTR3(jsonItem
										.getString("content"));
							}
							//weburl
							if (jsonItem.has("webURL") ) {
								message.setValueSTR4(jsonItem
										.getString("webURL"));

							}
							//id
							if (jsonItem.has("id")) {
								message.setValueNum1(jsonItem
										.getInt("id"));

							}
							//doctype
							if (jsonItem.has("docType")) {
								int mapValues = jsonItem.getInt("docType");
								// The raw docType is passed through CommonHelper.mapOrderStatus
								// with a second argument of 1 before it is stored.
								message.setValueNum2(CommonHelper.getInstance(getApplicationContext()).mapOrderStatus(mapValues,1));
							}

							message.setValueNum3(0);

							if (jsonItem.has("catalogueId")) {
								message.setValueNum4(jsonItem
										.getInt("catalogueId"));
							}
							// Every parsed row gets type 5 and valueNum3 0.
							message.setType(5);
							list.add(message);
						}



					}
				}
			}


		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());
		}

		return list;
	}

	@Override
	public void callError(Throwable throwable, int reqID) {


	}


   // 监听下载广播
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
	   @Override
	   public void onReceive(Context context, Intent intent) {
		   String action = intent.getAction();
		   if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			   // Defaults to -1 when the extra is absent, so such broadcasts never match a real
			   // download id.
			   long downloadedId = intent
					   .getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			   if (downloadedId == downloadId) {
				   String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ebgapp.apk";
				   File file = new File(filePath);
				   if (file.exists()) {
					   Intent intentInstaller = new Intent(Intent.ACTION_VIEW);
					   // The installer receives a content URI from FileProvider, using the
					   // authority package name plus ".FileProvider", rather than a file path.
					   // FLAG_GRANT_READ_URI_PERMISSION lets it read the file, and
					   // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
					   // non-activity context.
					   intentInstaller.setDataAndType(FileProvider.getUriForFile(context,
							   context.getPackageName() + ".FileProvider", file), "application/vnd.android.package-archive");
					   intentInstaller.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					   context.startActivity(intentInstaller);
				   }
				   if (receiverRegistered) {
					   receiverRegistered = false;
					   unregisterReceiver(downloadReceiver);
				   }
			   }
		   }
	   }
	};

	public void downloadApk(final String url, final Context context) {
		TaskExecutor.getInstance().execute(new Thread() {
			@Override
			public void run() {
				DownloadManager manager;
				String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/ebgapp.apk";
				File file = new File(filePath);
				// The same file name is reused for every download; if the old copy cannot be
				// deleted, nothing is enqueued and no receiver is registered.
				if (file.exists()) {
					if (!file.delete()) {
						return;
					}
				}
				manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ebgapp.apk");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// downloadId is set before the receiver is registered, so a completion is never
				// compared against a stale id.
				downloadId = manager.enqueue(request);
				registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
				receiverRegistered = true;
			}
		});
	}

	public void downloadImage(String url) {
		// 预加载图片
		final String imurl = url;

		TaskExecutor.getInstance().execute(new Thread() {

			public void run() {
				// Fetches the image into Glide's cache only; the returned future is not awaited.
				Glide.with(getApplicationContext()).downloadOnly().load(imurl).submit();
			}
		});

	}

}
