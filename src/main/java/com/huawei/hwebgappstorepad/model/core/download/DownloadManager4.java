/*
 * Runs one shared download queue capped at five DownloadTask3 tasks and keeps each task's
 * CommonData record in the database through CommonDataDao. Before a task is queued, preAddTask
 * rejects it when five are already queued, registers the connectivity receiver once, makes sure
 * the download folder exists, and then either resets an existing unfinished record or inserts a
 * fresh one. Task callbacks write progress back to the database, and status 2 drops the task from
 * the queue, with onStatusChanged also re-queuing it. When the network type changes or the network
 * disappears, notifyAllTasks restarts eligible tasks and sends message 3 to each task's handler.
 * It also reports whether an item is downloaded, in progress or neither, and lists finished
 * records whose files are still in the folder.
 */
package com.huawei.hwebgappstorepad.model.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DownloadManager4 extends DownloadQueue<DownloadTask3> implements DownloadListener2{
	/**
	 * Fixed once at class load from SCTApplication.storageRoot; task setup and the finished-file
	 * listing both read this folder.
	 */
	private static final String downloadDir = SCTApplication.storageRoot
			+ "/EBG_PAD/download";
	private static DownloadManager4 instance = new DownloadManager4();
	private NetworkChangeReceiver networkReceiver = null;
	private static CommonDataDao dao;
	private static Context context;
	/**
	 * netType and previousNetType hold network type names; the receiver compares them to detect a
	 * switch between networks.
	 */
	private static String netType = "WIFI"; // 默认是wifi
	private static String previousNetType = "";
	/**
	 * context and dao are only set while still null, so later calls with a different application
	 * object leave them as they are; every call returns the same shared instance.
	 */
	public static DownloadManager4 getInstance(
			SCTApplication appContext) {
		if (context == null) {
			context = appContext;
		}
		if (dao == null) {
			dao = new CommonDataDao(DatabaseManager.getInstance(appContext));
		}

		return instance;
	}

	/**
	 * 仿单独立下载队列 设置同时最多只有5个元素
	 */
	public DownloadManager4() {
		// Five is the queue cap, and prepareDownloadDir compares against the same number.
		super(5);
		dao= new CommonDataDao(DatabaseManager.getInstance(context));
	}

	/**
	 * Passes this manager as the task's listener so that its callbacks come back here; the task is
	 * not queued until it is added.
	 */
	public DownloadTask3 createTask(CommonData data) {
		return new DownloadTask3(this, data);
	}

	/**
	 * Order matters: capacity, receiver and folder are checked before the database is touched. The
	 * result is true only when an unfinished record exists and the task's valueNum4 is 2.
	 */
	@Override
	public boolean preAddTask(DownloadTask2 task)
			throws Exception {
		prepareDownloadDir();
		return resumeOrInsertTask(task);
	}
/**
 * 创建文件夹
 * @throws Exception
 */
	private void prepareDownloadDir() throws Exception {
		// A sixth task fails with the thread_too_more message, and nothing is written to the
		// database for it.
		if (tasks.size() == 5) {
			throw new Exception(context.getResources().getString(
					R.string.thread_too_more));
		}
		// The receiver is created and registered only on the first add, because the field keeps it
		// afterwards.
		if (null == networkReceiver) {
			networkReceiver = new NetworkChangeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(networkReceiver, intentFilter);

		}
		File dir = new File(downloadDir);
		// A failed mkdirs is only logged, and the add goes on.
		if (!dir.exists() && !dir.mkdirs()) {
			
			LogUtils2.logInfo("创建文件夹失败");
		}
	}
/**
 * 修改下载状态
 * 
 * @param task
 * @return
 */
	private boolean resumeOrInsertTask(DownloadTask2 task) {
		boolean isDownloading = false;
		// Looks up records by the task's valueSTR2 key with the arguments 0 and 3.
		List<CommonData> downloading = dao.getUnfinishedDownLoads(task.getData().getValueSTR2(), 0, 3);
		if (downloading.size() > 0) {
				// A record that is not finished gets valueNum2 reset to 0 and is saved again; a
				// finished one makes the method return true.
				if (task.getData().getValueNum4() != 2) {// 不是已下载完成的文件,更新数据库
					task.getData().setValueNum2(0);
					dao.updateOneDown(task.getData());
				}else{
					isDownloading = true;
				}
		} else {
			// No record exists yet, so the counters and valueSTR4 are cleared and the type is set
			// to 3 before the insert. The later queries by type 3 depend on that type.
			task.getData().setValueNum1(0);
			task.getData().setValueNum2(0);
			task.getData().setValueNum4(0);
			task.getData().setValueNum3(0);
			task.getData().setValueSTR4("");
			task.getData().setType(3);
			dao.insert(task.getData());
		}
		return isDownloading;
	}
	/**
	 * 将任务数据更新到数据库
	 */
	@Override
	public void onTaskUpdated(DownloadTask2 task) {
		if (task != null) {
			CommonData data = ((DownloadTask3) task).getData();
			dao.updateOneDown(data);
		}
	}
	

	@Override
	public void onStatusChanged(DownloadTask2 task,int status) {
		if (null != task) {
			switch (status) {
			case 2:
				resolveLoadException(task);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Acts only on a task that is still queued. It removes the task, zeroes valueNum4 and
	 * valueNum5, saves the record, deletes rows matching type, valueSTR2 and valueNum1, then adds
	 * the task again. If add fails, the error is only logged and the task stays out of the queue.
	 */
	private void resolveLoadException(DownloadTask2 task) {
		DownloadTask3 downTask = (DownloadTask3) task;
		List<DownloadTask3> runningTasks = getTasks();
		int index = runningTasks.indexOf(task);
		if (index != -1) {
			LogUtils2.logInfo("cmc resolveLoadException  index != -1");
			removeTask(task);
		
			task.getData().setValueNum4(0);
			task.getData().setValueNum5(0);
			dao.updateOneDown(task.getData());
			dao.deleteByUrlAndThreadId(task.getData().getType(), task
					.getData().getValueSTR2(), task.getData().getValueNum1());
			try {
				add(downTask);
			} catch (Exception e) {
				LogUtils2.logInfo(e.getMessage());
			}
		}
	}

	@Override
	public void onTaskStalled(DownloadTask2 task) {
		if (task != null) {
			int status = ((DownloadTask3) task).getStatus();
			switch (status) {
			case 2:
				dao.updateOneDown(task.getData());
				removeTask(task);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The outer loop runs once for each task in the first snapshot and reads the queue again on
	 * every pass. A task is restarted only while valueNum5 is not 1 and valueNum4 is 0, and
	 * setting valueNum5 to 1 first keeps later passes from restarting it. With two queued tasks,
	 * the toast shows once and each handler receives two messages.
	 */
	public void notifyAllTasks(Context context) {
		List<DownloadTask3> taskSnapshot = getTasks();
		if(taskSnapshot !=null){
			
		int size = taskSnapshot.size();
		
			for (int j = 0; j < size; j++) {
				// The toast appears only on the first pass and only when networkLost is false,
				// which is the case when the network disappeared.
				if (j == 0 && !networkLost) {
					ToastUtils.showToast(context,
							R.string.download_failture_toast, true);
				}
				List<DownloadTask3> currentTasks = getTasks();
			boolean networkBroken = false;
			if (currentTasks.size() > 0) {
				int size2 = currentTasks.size();
				for (int i = 0; i < size2; i++) {

					DownloadTask3 task = (DownloadTask3) currentTasks.get(i);
					if (task != null) {
						CommonData data = task.getData();
						if ((data != null) && (data.getValueNum5() != 1)&& data.getValueNum4() == 0) {
							data.setValueNum5(1);
							startTask(task);
						}
						// Set for any non-null task, whether or not it was restarted, so the
						// handlers are notified whenever the queue holds a task.
						networkBroken = true;
					}
				}
				if (networkBroken) {
					List<DownloadTask3> languageCopy = getTasks();
					int languageSize = languageCopy.size();
					for (int k = 0; k < languageSize; k++) {
						DownloadTask3 languageTask = (DownloadTask3) languageCopy.get(k);
						if (languageTask != null && languageTask.getData() != null && languageTask.getData().getHandler() != null) {
							Message msMessage = new Message();
							msMessage.what = 3;
							languageTask.getData().getHandler().sendMessage(
									msMessage);
						}
					}
				}
			}
		}
		LogUtils2.logInfo("end downloadManager-->size:" + size);
		}
	}

	/**
	 * networkLost is true after a network switch and false after the network is lost, and only the
	 * toast in notifyAllTasks reads it. isFirst lets the first broadcast with a network seed
	 * previousNetType.
	 */
	private boolean networkLost = false;
	private boolean isFirst = true;
	private class NetworkChangeReceiver extends BroadcastReceiver {
		private ConnectivityManager connectionManager;
		private NetworkInfo info;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				LogUtils2.logInfo("网络状态已经改变");
				connectionManager = (ConnectivityManager) DownloadManager4.context
						.getSystemService(SCTApplication.CONNECTIVITY_SERVICE);
				info = connectionManager.getActiveNetworkInfo();
				// Seeding both names from the first active network makes that first broadcast
				// compare equal instead of counting as a switch.
				if (isFirst && info != null) {
					netType = info.getTypeName();
					previousNetType = netType;
					isFirst = false;
				}
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					netType = info.getTypeName();

					// The comparison ignores case: going from WIFI to MOBILE triggers
					// notifyAllTasks, while WIFI to WIFI does not.
					if (!previousNetType.equalsIgnoreCase(netType)) {
						networkLost = true;// 网络不一致
						notifyAllTasks(context);
					}
					previousNetType = netType;

					LogUtils2.logInfo("当前网络名称：" + name);
				} else {
					LogUtils2.logInfo("没有可用网络");
					LogUtils2.logInfo("CMC  没有可用网络 ");
					networkLost = false;
					notifyAllTasks(context);					
				
					LogUtils2.logInfo("网络中断，暂停下载");
				}
			}
		}
	}

	/**
	 * Returns 2 when the item's docPath equals the valueSTR2 of any finished record, copying that
	 * record's valueSTR1 into the item as its file name. Otherwise it returns 1 if an unfinished
	 * record exists and 0 if not. productBase must be a DataInfo.
	 */
	public int checkDownloadStatus(BaseDomain productBase, List<CommonData> finshDowns) {
		int returnResult = 0;

		for (CommonData data : finshDowns) {

			DataInfo info = (DataInfo) productBase;
			if (info.getDocPath().equals(data.getValueSTR2())) {

				info.setDownFileName(data.getValueSTR1());
				returnResult = 2;
				return returnResult;
			}
		}
		if (hasActiveDownload((DataInfo) productBase)) {
			returnResult = 1;
		}
		return returnResult;
	}


	private boolean hasActiveDownload(DataInfo dataInfo) {
		// Only the first record of type 3 for this docPath decides the result, and it counts as
		// active unless its valueNum4 is 2.
		List<CommonData> l = dao.getDownLoadByUrl(dataInfo.getDocPath(), 3);
		if (l.size() > 0) {
			CommonData data = l.get(0);
			return data.getValueNum4() != 2;// 非下载完成
		}
		return false;
	}


	
	/**
	 * 电子书列表是否已经下载
	 * @return
	 */
	public List<CommonData> getDownloadedTasks() {

		// Keeps finished records whose valueSTR1 names a non-.hw file in the download folder, in
		// the order the database query returns them.
		List<CommonData> downloadedTasks = new ArrayList<CommonData>(15);

		List<CommonData> finishedTasks = getFinishedTasks();

		List<String> completedFilenames = getCompletedFileNames();

		for (CommonData commonDate : finishedTasks) {

			if (completedFilenames.contains(commonDate.getValueSTR1())) {

				downloadedTasks.add(commonDate);

			}
		}
		return downloadedTasks;

	}

	private List<CommonData> getFinishedTasks() {

		return dao.getFinishDownloadTask(3, 2);

	}

/**
 * 排除文件夹中的.hw
 * @return
 */
	private List<String> getCompletedFileNames() {
		// Names are collected first and removed afterwards, because removing from the list while
		// iterating it would throw ConcurrentModificationException.
		List<String> completedFileNames = listFilesSortedByTime(downloadDir);
		List<String> remove = new ArrayList<String>(15);
		for (String filename : completedFileNames) {
			if (filename.endsWith(".hw")) {
				remove.add(filename);

			}
		}

		completedFileNames.removeAll(remove);
		return completedFileNames;
	}
/**
 * 查找文件夹中的文件
 * @param path 路径
 * @return 路径中的文件名
 */
	public List<String> listFilesSortedByTime(String path) {
		List<String> listFiles = new ArrayList<String>(15);

		File file = new File(path);
		
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				// 进行时间排序
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						return compareByLastModified(lhs, rhs);
					}

					public int compareByLastModified(File lhs, File rhs) {
						// The newer file sorts first: with modification times 200 and 100, the
						// comparator returns -1, so the file at 200 comes before the file at 100.
						return lhs.lastModified() < rhs.lastModified() ? 1
								: lhs.lastModified() > rhs.lastModified() ? -1
										: 0;
					}

				});
				for (File tempFile : files) {
					if (!tempFile.isDirectory()) {
						String fileName = tempFile.getName();
						listFiles.add(fileName);
					}

				}
			}

		} else {

			if (!file.mkdirs()) {
				LogUtils2.logInfo("创建文件夹失败");
			}
		}
		return listFiles;
	}

}
