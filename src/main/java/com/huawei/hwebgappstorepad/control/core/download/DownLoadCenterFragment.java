/*
 * Builds and runs a download-center screen with two collapsible lists: tasks still downloading and
 * files already in the download folder. The constructor inflates the layout and looks up its
 * widgets. It then loads unfinished tasks from the database, resubmitting any the download manager
 * is not already running, scans the folder for finished files, and wires adapters and click
 * listeners. Progress, status, rename and completion events arrive through EventBus on the main
 * thread and update the item lists that both adapters display; completion moves a file into the
 * finished list by rescanning the folder. The adapters call back into the three implemented
 * listener interfaces for pause and resume, selection in delete mode, and opening a file.
 */
package com.huawei.hwebgappstorepad.control.core.download;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.DownloadingAdapter;
import com.huawei.hwebgappstorepad.control.adapter.DownloadCenterAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.StringCallback2;
import com.huawei.hwebgappstorepad.control.common.callback.StringIntBoolListener;
import com.huawei.hwebgappstorepad.control.common.callback.StringIntCallback;
import com.huawei.hwebgappstorepad.model.DownloadFileEvent;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;
import com.huawei.hwebgappstorepad.model.entity.DownloadItemEntity;
import com.huawei.hwebgappstorepad.view.MyListView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Although it extends View, the screen's content is the separately inflated rootView that getView
 * returns. The class itself is the callback target for both list adapters through the three
 * implemented interfaces.
 */
public class DownLoadCenterFragment extends View implements StringCallback2,
		StringIntBoolListener, StringIntCallback {

	/** 宿主页面 **/
	private BaseFragment host;

	/** 下载管理 **/
	private DownloadManager3 downloadManager;

	/** 上下文 **/
	private Context context;
	/** 根布局 **/
	private View rootView;
	/** 返回布局 **/
	private LinearLayout backLayout;
	/** 编辑布局 **/
	private TextView editText;

	/** 已下载布局及控件 **/
	private MyListView downloadedListView;
	/**
	 * Bottom bar holding select-all, delete and cancel for the finished list; it is shown only
	 * while downloadedEditMode is set and the list is expanded.
	 */
	private RelativeLayout downloadedDeleteLayout;
	private ImageView downloadedCheckIcon;
	private TextView downloadedCheckText;
	private TextView downloadedDeleteText;
	private TextView downloadedCancelText;
	private ImageView downloadedArrowIcon;
	private TextView downloadedTitleText;

	/** 正在下载列表布局及控件 **/
	private MyListView downloadingListView;
	/**
	 * Matching delete bar for the downloading list, shown only in downloadingEditMode, while the
	 * list is expanded and has at least one row.
	 */
	private RelativeLayout downloadingDeleteLayout;
	private ImageView downloadingArrowIcon;
	private TextView downloadingCheckText;
	private ImageView downloadingCheckIcon;
	private TextView downloadingDeleteText;
	private TextView downloadingCancelText;
	/**
	 * Holds the start-all and pause-all buttons; the handlers below keep it hidden while the
	 * downloading list is in delete mode, folded or empty.
	 */
	private RelativeLayout downloadingStatusLayout;
	private TextView allStartText;
	private TextView allPauseText;
	private TextView downloadingTitleText;
	/** 加载耗时统计 **/
	private long startTime;
	/**
	 * startTime and endTime bracket the list loading in initDialog, and their difference is
	 * reported as a duration event.
	 */
	private long endTime;
	private OperationLogManager reporter;
	/**
	 * Set in initData; onPause reports the time elapsed since then.
	 */
	private long createTime;// 页面创建时间

	// 已下载
	private DownloadCenterAdapter downloadedAdapter;
	/**
	 * Shared with downloadedAdapter by reference, so every add or remove here must be followed by
	 * notifyDataSetChanged on that adapter. getDownFinishList appends to and returns this same
	 * list.
	 */
	private List<DownloadItemEntity> downloadedItems = new ArrayList<DownloadItemEntity>(
			15);

	// 正在下载
	private DownloadingAdapter downloadingAdapter;
	/**
	 * Shared with downloadingAdapter by reference; rows are matched to manager tasks and events by
	 * URL or file name, not by position.
	 */
	private List<DownloadItemEntity> downloadingItems = new ArrayList<DownloadItemEntity>(
			15);

	/**
	 * Both lists start folded; the title click handlers flip these flags and show or hide each
	 * list and its bars to match.
	 */
	private boolean downloadedFolded = true;
	private boolean downloadingFolded = true;

	/**
	 * Driven only by the top edit button and passed to downloadedAdapter. It is separate from
	 * downloadedEditMode, which the long-press delete mode sets.
	 */
	private boolean editMode = false; // 管理按钮状态
	/**
	 * Set when a long press enters delete mode on the downloading list; cleared by that list's
	 * delete and cancel buttons.
	 */
	private boolean downloadingEditMode = false;
	/**
	 * Set when a long press enters delete mode on the finished list; cleared by that list's delete
	 * and cancel buttons.
	 */
	private boolean downloadedEditMode = false;
	private CommonDataDao commonDataDao;
	/**
	 * Unfinished task records read from the database in initDialog; each becomes one row of
	 * downloadingItems.
	 */
	private List<CommonData> dbDownList;
	/**
	 * Folder that getDownFinishList scans and from which files are deleted; set in initData under
	 * the application storage root.
	 */
	private String downloadDir;

	/**
	 * The call order matters. initData supplies the context and managers that createView uses,
	 * createView produces the rootView that findViews searches, and initDialog needs the found
	 * list views to attach adapters. onResume runs last, so the event subscription starts only
	 * once the lists exist.
	 */
	public DownLoadCenterFragment(Context context, BaseFragment host) {
		super(context);
		this.host = host;
		initData(context);
		createView();
		findViews();
		initDialog();
		setListeners();
		onResume();

	}

	/**
	 * 初始化数据
	 */
	public void initData(Context context) {
		// The context is kept for resources, toasts and inflation; the download manager and
		// reporter are shared instances obtained through the application context.
		this.context = context;
		reporter = OperationLogManager.getInstance(context
				.getApplicationContext());
		createTime = System.currentTimeMillis();
		downloadManager = DownloadManager3.getInstance((SCTApplication) context
				.getApplicationContext());
		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
		downloadDir = SCTApplication.storageRoot + "/EBG_PAD/download";
	}

	/**
	 * 生成页面视图
	 * 
	 * @return
	 */
	public View createView() {
		// Inflated with a null parent, so the host must attach the returned view itself.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.download_center_list_fragment, null);
		return rootView;

	}

	/**
	 * 查找各个控件
	 */
	public void findViews() {
		// 已下载
		downloadedListView = (MyListView) rootView
				.findViewById(R.id.download_listView);
		// Every lookup runs against rootView, so createView must have run first; otherwise each
		// call fails on a null root.
		downloadedDeleteLayout = (RelativeLayout) rootView
				.findViewById(R.id.downloaded_delete_rl);
		downloadedCheckIcon = (ImageView) rootView
				.findViewById(R.id.downloaded_check_iv);
		downloadedCheckText = (TextView) rootView
				.findViewById(R.id.downloaded_check_tv);
		downloadedDeleteText = (TextView) rootView
				.findViewById(R.id.downloaded_delete_tv);
		downloadedCancelText = (TextView) rootView
				.findViewById(R.id.downloaded_cancel_tv);

		// 正在下载
		downloadingListView = (MyListView) rootView
				.findViewById(R.id.downloading_listView);
		downloadingDeleteLayout = (RelativeLayout) rootView
				.findViewById(R.id.downloading_delete_rl);
		downloadingCheckIcon = (ImageView) rootView
				.findViewById(R.id.downloading_check_iv);
		downloadingCheckText = (TextView) rootView
				.findViewById(R.id.downloading_check_tv);
		downloadingDeleteText = (TextView) rootView
				.findViewById(R.id.downloading_delete_tv);
		downloadingCancelText = (TextView) rootView
				.findViewById(R.id.downloading_cancel_tv);
		downloadingStatusLayout = (RelativeLayout) rootView
				.findViewById(R.id.downloading_status_rl);
		allStartText = (TextView) rootView
				.findViewById(R.id.downloading_allstart_tv);
		allPauseText = (TextView) rootView
				.findViewById(R.id.downloading_allpause_tv);
		downloadingTitleText = (TextView) rootView
				.findViewById(R.id.downloading_tv);
		downloadingArrowIcon = (ImageView) rootView
				.findViewById(R.id.downloading_iv);
		downloadedTitleText = (TextView) rootView.findViewById(R.id.downloaded_tv);
		downloadedArrowIcon = (ImageView) rootView.findViewById(R.id.downloaded_iv);

		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		editText = (TextView) rootView.findViewById(R.id.download_edit_tv);
	}

	// 删除确认对话框
	private Button dialogCancelButton;
	private Button dialogOkButton;
	private TextView dialogTitleText;
	private Dialog deleteDialog;

	/**
	 * Fills the confirm-dialog fields from the dialog's own layout, not from rootView, and sets
	 * its title text.
	 */
	private void initDialogViews(View view) {
		dialogCancelButton = (Button) view.findViewById(R.id.dialog_cancel);
		dialogOkButton = (Button) view.findViewById(R.id.dialog_ok);
		dialogTitleText = (TextView) view
				.findViewById(R.id.forum_delete_dialog_title);
		dialogTitleText.setText(getResources().getString(R.string.want_drop));
	}

	/**
	 * 实例化dialog
	 */
	public void initDialog() {
		/** 加载数据库的下载记录 在下载中心的默认任务 **/
		startTime = System.currentTimeMillis();
		// The dialog is 368 dp wide with content height, has no title bar, and closes on a touch
		// outside it.
		deleteDialog = new Dialog(context);
		View dv = View.inflate(context, R.layout.forum_delete_dialog_view, null);
		initDialogViews(dv);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				DensityUtil2.dip2px(context, 368.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(dv, params);
		deleteDialog.setCanceledOnTouchOutside(true);
		// The lists start outside edit mode; downloadedAdapter receives this value below.
		this.editMode = false;
		// Both lists are loaded before the adapters are created, so the adapters receive the
		// initial data directly.
		dbDownList = getDbDownList();
		downloadedItems = getDownFinishList();
		int downLen = dbDownList.size();
		// Each unfinished database task is compared by URL (valueSTR2) with every task the manager
		// is downloading or has queued; a task found in neither list is treated as not running.
		for (int i = 0; i < downLen; i++) {
			boolean isDown = false;
			CommonData commonData = dbDownList.get(i);
			for (CommonData loadingTask : downloadManager.getDownloadingList()) {
				if (loadingTask.getValueSTR2().equals(commonData.getValueSTR2())) {
					isDown = true;
					break;
				}
			}
			for (CommonData loadingTask : downloadManager.getWaitingList()) {
				if (loadingTask.getValueSTR2().equals(commonData.getValueSTR2())) {
					isDown = true;
					break;
				}
			}

			if (!isDown) { // 未下载 将其加入下载管理
				// A task that is not running and whose valueNum4 is neither 1 nor 2 has its
				// database row deleted by type, URL and valueNum1, and is handed back to the
				// manager. A failure is logged and the loop moves on to the next task.
				if ((commonData.getValueNum4() != 2)
						&& (commonData.getValueNum4() != 1)) {
					commonDataDao.deleteByUrlAndThreadId(commonData.getType(),
							commonData.getValueSTR2(), commonData.getValueNum1());
					try {
						downloadManager.download(commonData);
					} catch (Exception e) {
						LogUtils2.logInfo(e.getMessage());
					}
				}
			}

		}
		// 已赋值downloadedItems，下载中添加dbDownList
		List<CommonData> commonDatas = new ArrayList<CommonData>(15);
		commonDatas.addAll(dbDownList);
		int down = commonDatas.size();
		// Every database record becomes a downloading row carrying its URL, file name and status,
		// whether or not it was resubmitted above.
		for (int i = 0; i < down; i++) {
			DownloadItemEntity itemEntity = new DownloadItemEntity();
			itemEntity.setFileUrl(commonDatas.get(i).getValueSTR2());// url
			itemEntity.setFilename(commonDatas.get(i).getValueSTR1());// filename
			// 获取下载状态
			itemEntity.setDownloadStatus(commonDatas.get(i).getValueNum4());
			// All integer arithmetic. With valueNum2 = 5242880: 5242880 / 1048576 = 5.0, times 100
			// = 500, rounded to 500, divided by 100 = 5. With valueNum1 = 10, the row's
			// downloadNum becomes 5 * 100 / 10 = 50.
			int percent = Math.round(commonDatas.get(i).getValueNum2()
					/ 1048576f * 100) / 100;
			// When valueNum1 is zero, the division is skipped and downloadNum is not set here.
			if (commonDatas.get(i).getValueNum1() != 0) {
				itemEntity.setDownloadNum(percent * 100
						/ commonDatas.get(i).getValueNum1());
			}
			downloadingItems.add(itemEntity);
		}
		// Both adapters report back to this object: the downloading adapter for pause, resume and
		// selection, the finished adapter for opening files and selection.
		downloadingAdapter = new DownloadingAdapter(context,
				downloadingItems);
		downloadingListView.setAdapter(downloadingAdapter);
		downloadingAdapter.setItemActionListener(this);
		downloadingAdapter.setItemStatusListener(this);
		downloadedAdapter = new DownloadCenterAdapter(rootView.getContext(),
				downloadedItems);
		downloadedListView.setAdapter(downloadedAdapter);
		downloadedAdapter.setDownloadListener(this);
		downloadedAdapter.setActionListener(this);
		downloadedAdapter.setEditMode(editMode);
		// Sets both title counts; this also rescans the download folder through getDownFinishList.
		updateCountText();

		endTime = System.currentTimeMillis();
		long duration;
		// The reported load time is capped at 3000 ms: a 4500 ms load is reported as 3000, a 1200
		// ms load as 1200.
		if ((endTime - startTime) > 3000) {
			duration = 3000;
		} else {
			duration = endTime - startTime;
		}
		Map<String, String> ev = new HashMap<String, String>(1);
		ev.put("ev_l", "goal");
		StatService.onEventDuration(context,
				"DownloadCenterNewFragment", duration, ev);
	}

	/**
	 * 求已下载内容list
	 * 
	 * @return list
	 */
	private List<DownloadItemEntity> getDownFinishList() {
		// Names ending in .hw are dropped from the folder listing, so only names without that
		// suffix count as finished.
		List<DownloadItemEntity> tempList = new ArrayList<DownloadItemEntity>(
				15);
		List<String> nameList = downloadManager.listFilesSortedByTime(downloadDir);
		List<String> currLs = new ArrayList<String>(15);
		for (String item : nameList) {
			if (item.endsWith(".hw")) {
				currLs.add(item);
			}
		}
		nameList.removeAll(currLs);

		int len = nameList.size();
		boolean flag = false;
		// A folder name is added only if no existing row has the same name ignoring case, so
		// repeated calls do not duplicate rows. Example: a folder holding a.pdf, b.doc.hw and
		// c.txt, with downloadedItems already holding A.PDF, adds only c.txt.
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < downloadedItems.size(); j++) {
				if (downloadedItems.get(j).getFilename()
						.equalsIgnoreCase(nameList.get(i))) {
					flag = true;
				}
			}
			if (!flag) {
				DownloadItemEntity entity = new DownloadItemEntity();
				entity.setFilename(nameList.get(i));
				tempList.add(entity);
			}
			// The flag must be reset for each folder name; otherwise one match would suppress
			// every later name.
			flag = false;
		}
		// Returns the field itself, so a caller that assigns the result to downloadedItems keeps
		// the same list the adapter holds.
		downloadedItems.addAll(tempList);
		return downloadedItems;
	}

	/**
	 * 数据库正在下载任务
	 * 
	 * @return list
	 */
	private List<CommonData> getDbDownList() {
		// Unfinished tasks from the database; the arguments are passed to the DAO unchanged.
		return commonDataDao.getUnFinishDownloadTask(3, 2);
	}

	/**
	 * 数据库暂停工作集合任务
	 * 
	 * @return list
	 */
	private List<CommonData> getPauseList() {
		// The set of tasks that the start-all button and the resume branch of onStringInt
		// resubmit.
		return commonDataDao.getFinishDownloadTask(3, 1);
	}

	/**
	 * 注册事件并开始页面统计
	 */
	public void onResume() {
		// EventBus rejects registering the same subscriber twice, so the check lets onResume run
		// again after the constructor's call. Registering also delivers any stored sticky
		// DownloadFileEvent at once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Auto-remove is on while the screen is visible and is turned off again in onPause.
		downloadManager.setAutoRemove(true);
		// The page token set here is cleared with the same title string in onPause.
		AppFlags.setToken(context.getResources().getString(
				R.string.pagetitle_common_download));
	}

	/**
	 * Undoes onResume: auto-remove stops, events stop arriving and the page token is cleared. It
	 * then logs the time since the page was created.
	 */
	public void onPause() {
		downloadManager.setAutoRemove(false);
		EventBus.getDefault().unregister(this);
		AppFlags.clearToken(context.getResources().getString(
				R.string.pagetitle_common_download));
		reporter.saveActionWithTime("", "", 13004, 0, 0,
				System.currentTimeMillis() - createTime);
	}

	/**
	 * 
	 * 设置编辑按钮监听器 设置已下载列表下拉监听器 设置正在下载列表下拉监听器 设置返回按钮点击事件 设置已下载按钮监听器 设置删除按钮监听器 设置取消按钮监听器
	 * 设置全选按钮监听器 设置正在下载按钮监听器 设置删除按钮监听器 设置取消按钮监听器 设置删除按钮监听器 设置全开始监听器 设置全暂停监听器
	 */
	public void setListeners() {
		// Back delegates to the host's stack manager.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				host.getStackManager().back();
			}
		});
		editText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text doubles as the state label. It shows the cancel text while edit
				// mode is on and the edit text otherwise, and the finished adapter is refreshed
				// each time.
				if (!DownLoadCenterFragment.this.editMode) {
					editText.setText(context
							.getString(R.string.download_cancle_c));
					DownLoadCenterFragment.this.editMode = true;
					downloadedAdapter
							.setEditModeAndRefresh(DownLoadCenterFragment.this.editMode);
				} else {
					editText.setText(context
							.getString(R.string.collect_topbar_right_edit));
					DownLoadCenterFragment.this.editMode = false;
					downloadedAdapter
							.setEditModeAndRefresh(DownLoadCenterFragment.this.editMode);
				}
			}
		});

		// 设置已下载列表下拉监听器
		downloadedTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On expand, the delete bar reappears only if the list was left in delete mode. On
				// collapse, the list and the bar are both hidden and the arrow points right.
				if (downloadedFolded) { // 列表是收起的
					downloadedFolded = false;
					downloadedListView.setVisibility(VISIBLE);
					downloadedArrowIcon
							.setBackgroundResource(R.drawable.setting_info_arrow_down);
					downloadedDeleteLayout
							.setVisibility(downloadedEditMode ? VISIBLE : GONE);
				} else {
					downloadedFolded = true;
					downloadedListView.setVisibility(GONE);
					downloadedDeleteLayout.setVisibility(GONE);
					downloadedArrowIcon
							.setBackgroundResource(R.drawable.setting_info_right);
				}
			}
		});

		// 正在下载列表下拉监听器
		downloadingTitleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (downloadingFolded) { // 列表是收起的
					downloadingFolded = false;
					downloadingListView.setVisibility(VISIBLE);
					// Expanding a non-empty list shows exactly one of the two bars: the status bar
					// outside delete mode, the delete bar inside it. An empty list shows neither,
					// and collapsing hides both.
					downloadingStatusLayout
							.setVisibility((!downloadingEditMode)
									&& (!downloadingFolded)
									&& (downloadingAdapter.getCount() > 0) ? VISIBLE
									: GONE);
					downloadingArrowIcon
							.setBackgroundResource(R.drawable.setting_info_arrow_down);
					downloadingDeleteLayout
							.setVisibility((downloadingEditMode)
									&& (!downloadingFolded)
									&& (downloadingAdapter.getCount() > 0) ? VISIBLE
									: GONE);
				} else {
					downloadingFolded = true;
					downloadingListView.setVisibility(GONE);
					downloadingStatusLayout.setVisibility(GONE);
					downloadingDeleteLayout.setVisibility(GONE);
					downloadingArrowIcon
							.setBackgroundResource(R.drawable.setting_info_right);
				}
			}
		});

		// 设置全选按钮监听器
		downloadingCheckText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 全选与撤销全选
				downloadingCheckIcon
						.setImageResource((isAllChecked(downloadingItems)) ? R.drawable.check_normal
								: R.drawable.check_pressed);
				setItemsChecked(downloadingItems, downloadingAdapter, !(isAllChecked(downloadingItems)), false);
				// The delete text turns red when at least one row is selected and black otherwise.
				downloadingDeleteText
						.setTextColor((hasChecked(downloadingItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
			}
		});
		// 设置全选按钮监听器
		downloadingCheckIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 全选与撤销全选
				downloadingCheckIcon
						.setImageResource((isAllChecked(downloadingItems)) ? R.drawable.check_normal
								: R.drawable.check_pressed);
				setItemsChecked(downloadingItems, downloadingAdapter, !(isAllChecked(downloadingItems)), false);
				downloadingDeleteText
						.setTextColor((hasChecked(downloadingItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
			}
		});
		// 设置删除按钮监听器
		downloadingDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, the delete button does nothing and delete mode is kept.
				if (!(hasChecked(downloadingItems))) {
					return;
				}
				List<DownloadItemEntity> details = new ArrayList<DownloadItemEntity>(
						15);
				int itemSize = downloadingItems.size();
				for (int i = 0; i < itemSize; i++) {
					if (downloadingItems.get(i).getIsDelete()) {
						details.add(downloadingItems.get(i));
					}
				}
				// Files and manager tasks are removed before delete mode ends; the following
				// setItemsChecked clears the selection and hides the checkboxes on the remaining
				// rows.
				DownLoadCenterFragment.this.deleteDownloadingItems(details);
				DownLoadCenterFragment.this.downloadingEditMode = false;
				// 刷新成功后，删除按钮变为不可见，全选状态置为false
				downloadingDeleteLayout.setVisibility(View.GONE);
				setItemsChecked(downloadingItems, downloadingAdapter, false,
						true);
				// The start/pause bar returns only when rows remain.
				downloadingStatusLayout
						.setVisibility((downloadingAdapter.getCount() > 0) ? View.VISIBLE
								: View.GONE);
			}

		});
		// 设置取消按钮监听器
		downloadingCancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel leaves delete mode without deleting: selections and checkboxes are
				// cleared and the start/pause bar is shown.
				DownLoadCenterFragment.this.downloadingEditMode = false;
				downloadingDeleteLayout.setVisibility(View.GONE);
				setItemsChecked(downloadingItems, downloadingAdapter, false,
						true);
				downloadingStatusLayout.setVisibility(View.VISIBLE);
			}
		});
		// 设置全开始监听器
		allStartText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start-all needs a network connection; without one, it shows a toast and does
				// nothing.
				if (!NetworkUtils.isNetworkConnected(context)) {
					ToastUtils.showToast(context,
							R.string.setting_network_bad, true);
					return;
				}
				// Resubmits each resumable database task in order. The first exception is logged
				// and stops the remaining submissions.
				List<CommonData> downList = new ArrayList<CommonData>(15);
				downList.addAll(getPauseList());
				int downLen = downList.size();
				for (int i = 0; i < downLen; i++) {
					try {
						downloadManager.download(downList.get(i));
					} catch (Exception e) {
						LogUtils2.logError(e.getMessage());
						break;
					}
				}
			}
		});
		// 设置全暂停监听器
		allPauseText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pause-all also needs a network connection; without one, only the toast is shown.
				if (!NetworkUtils.isNetworkConnected(context)) {
					ToastUtils.showToast(context,
							R.string.setting_network_bad, true);
				} else {
					downloadManager.pauseAll();
				}

			}
		});

		// 设置全选按钮监听器
		downloadedCheckText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 全选与撤销全选
				downloadedCheckIcon
						.setImageResource((isAllChecked(downloadedItems)) ? R.drawable.check_normal
								: R.drawable.check_pressed);
				setItemsChecked(downloadedItems, downloadedAdapter, !(isAllChecked(downloadedItems)), false);
				downloadedDeleteText
						.setTextColor((hasChecked(downloadedItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
			}
		});
		// 设置全选按钮监听器
		downloadedCheckIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 全选与撤销全选
				downloadedCheckIcon
						.setImageResource((isAllChecked(downloadedItems)) ? R.drawable.check_normal
								: R.drawable.check_pressed);
				setItemsChecked(downloadedItems, downloadedAdapter, !(isAllChecked(downloadedItems)), false);
				downloadedDeleteText
						.setTextColor((hasChecked(downloadedItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
			}
		});
		// 设置删除按钮监听器
		downloadedDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, the finished list's delete button does nothing.
				if (!(hasChecked(downloadedItems))) {
					return;
				}
				// 这里也将downloadingItems和downloadedItems的赋的值分开
				List<DownloadItemEntity> details = new ArrayList<DownloadItemEntity>(
						15);
				int itemSize = downloadedItems.size();
				for (int i = 0; i < itemSize; i++) {
					if (downloadedItems.get(i).getIsDelete()) {
						details.add(downloadedItems.get(i));
					}
				}
				// Removes the selected rows and deletes their files and database records, then
				// leaves delete mode and clears every selection.
				DownLoadCenterFragment.this.removeDownloadedItems(details);
				DownLoadCenterFragment.this.downloadedEditMode = false;
				// 刷新成功后，删除按钮变为不可见，全选状态置为false
				downloadedDeleteLayout.setVisibility(GONE);
				setItemsChecked(downloadedItems, downloadedAdapter, false, true);
			}
		});
		// 设置取消按钮监听器
		downloadedCancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoadCenterFragment.this.downloadedEditMode = false;
				downloadedDeleteLayout.setVisibility(GONE);
				// Cancel clears delete mode, selections and checkboxes on the finished list
				// without deleting anything.
				setItemsChecked(downloadedItems, downloadedAdapter, false, true);
			}
		});
	}

	// ---------------------判断是否选中某个items item变量listItems----------------------

	private boolean isAllChecked(List<DownloadItemEntity> items) {
		// Counts the selected rows and returns true when every row is selected, including for an
		// empty list, where 0 equals 0.
		int itemSize = items.size();
		int count = 0;
		for (int i = 0; i < itemSize; i++) {
			count = (items.get(i).getIsDelete() ? count + 1 : count);
		}
		return (items.size() == count);
	}

	/**
	 * Sets every row's selection to checked. When isCancel is true it also hides each row's
	 * checkbox, which is how delete mode is left. The adapter is refreshed once after the loop.
	 */
	private void setItemsChecked(List<DownloadItemEntity> items,
			BaseAdapter adapter, boolean checked, boolean isCancel) {
		int itemSize = items.size();
		for (int i = 0; i < itemSize; i++) {
			items.get(i).setIsDelete(checked);
			if (isCancel) {
				items.get(i).setShowDeleteView(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * True when at least one row is selected; false for an empty list.
	 */
	private boolean hasChecked(List<DownloadItemEntity> items) {
		int itemSize = items.size();
		int count = 0;
		for (int i = 0; i < itemSize; i++) {
			count = (items.get(i).getIsDelete() ? count + 1 : count);
		}
		return (count > 0);
	}

	/**
	 * 更新个数统计
	 */
	private void updateCountText() {
		int downiningCount;
		int downedCount;
		// The downloading count comes from the adapter, so it reflects downloadingItems after any
		// removal.
		downiningCount = downloadingAdapter.getCount();
		// getDownFinishList runs twice here. Each call rescans the folder and appends any newly
		// appeared files to downloadedItems; the second call's size is the count shown.
		downedCount = (getDownFinishList() != null) ? getDownFinishList()
				.size() : 0;
		// Guards against a call made before findViews has set the title views.
		if ((downloadingTitleText != null) && (downloadedTitleText != null)) {
			downloadingTitleText.setText(String.format(
					context.getString(R.string.downloading), downiningCount));
			downloadedTitleText.setText(String.format(
					context.getString(R.string.finish_download_count), downedCount));
		}

	}

	/** 正在下载列表点击开始、暂停、重试回调的处理方法 */
	@Override
	public void onStringInt(String data, int status) {
		// Every pause or resume requires a network connection; otherwise a toast is shown and
		// nothing changes.
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils
					.showToast(context, R.string.setting_network_bad, true);
			return;
		}
		// Status 0 or 3 pauses the matching running or queued task. Status 1 switches every
		// resumable database task whose URL matches ignoring case. Any other status is ignored.
		if ((0 == status) || (3 == status)) {
			CommonData d = findDownloadData(data);
			if (d != null) {
				downloadManager.pauseDownload(d);
			}
		} else if (1 == status) {
			List<CommonData> downList = new ArrayList<CommonData>(15);
			downList.addAll(getPauseList());
			int downLen = downList.size();
			for (int i = 0; i < downLen; i++) {
				if (data.equalsIgnoreCase(downList.get(i).getValueSTR2())) {
					downloadManager.switchDownload(downList.get(i));// 继续下载或者重试下载
				}
			}
		}
	}

	/**
	 * 在下载中和等待列表中按url查找任务
	 * 
	 * @param url
	 */
	private CommonData findDownloadData(String url) {
		// Searches the active list first, then the waiting list, comparing URLs ignoring case.
		// Returns the first match, or null when neither list holds the URL.
		for (int i = 0; i < downloadManager.getDownloadingList().size(); i++) {
			if (url.equalsIgnoreCase(downloadManager.getDownloadingList().get(i)
					.getValueSTR2())) {
				return downloadManager.getDownloadingList().get(i);
			}
		}
		for (int i = 0; i < downloadManager.getWaitingList().size(); i++) {
			if (url.equalsIgnoreCase(downloadManager.getWaitingList().get(i)
					.getValueSTR2())) {
				return downloadManager.getWaitingList().get(i);
			}
		}
		return null;
	}

	/** 点击onItemclick事件或删除、全选等按钮的回调处理方法 */
	@Override
	public void onStringIntBool(String data, int type, boolean showDeleteView) {
		// Type 2 (a long press) enters delete mode on the list that showDeleteView selects: true
		// for downloading, false for finished. Type 3 toggles row selection in that list. Any
		// other type shows the deletion toast and refreshes the finished count.
		if (2 == type) { // 长按某个item，是showDeleteView回调时
			if (showDeleteView) {
				this.downloadingEditMode = true;
				downloadingDeleteLayout.setVisibility(VISIBLE);
				// Every row gets a checkbox, and each row whose file name contains data is
				// pre-selected, so a short name can select several rows.
				int itemSize = downloadingItems.size();
				for (int i = 0; i < itemSize; i++) {
					downloadingItems.get(i).setShowDeleteView(true);
					// 长按之后，激活checkbox，并选中当前项
					if ((downloadingItems.get(i).getFilename().contains(data))) {
						downloadingItems.get(i).setIsDelete(true);
					}
				}
				downloadingAdapter.notifyDataSetChanged();
				// 刷新显示布局
				downloadingCheckIcon
						.setImageResource((isAllChecked(downloadingItems)) ? R.drawable.check_pressed
								: R.drawable.check_normal);
				// 刷新textview颜色
				downloadingDeleteText
						.setTextColor((hasChecked(downloadingItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
				// 长按进入管理模式后，下载中的开始暂停按钮消失
				downloadingStatusLayout.setVisibility(View.GONE);
			} else {
				// 已下载列表进入删除模式
				this.downloadedEditMode = true;
				downloadedDeleteLayout.setVisibility(VISIBLE);
				// On the finished list, pre-selection needs the whole name to match, ignoring
				// case.
				int itemSize = downloadedItems.size();
				for (int i = 0; i < itemSize; i++) {
					downloadedItems.get(i).setShowDeleteView(true);
					// 长按之后，激活checkbox，并选中当前项
					if (data.equalsIgnoreCase(downloadedItems.get(i)
							.getFilename())) {
						downloadedItems.get(i).setIsDelete(true);
					}
				}
				downloadedAdapter.notifyDataSetChanged();
				// 刷新显示布局
				downloadedCheckIcon
						.setImageResource((!isAllChecked(downloadedItems)) ? R.drawable.check_normal
								: R.drawable.check_pressed);
				// 刷新textview颜色
				downloadedDeleteText
						.setTextColor((hasChecked(downloadedItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
			}
		} else if (3 == type) { // 点击某个item，切换选中状态并刷新显示
			if (showDeleteView) {
				// Flips the selection of each downloading row whose name contains data, then
				// refreshes the select-all icon and the delete text colour.
				int itemSize = downloadingItems.size();
				for (int i = 0; i < itemSize; i++) {
					// 点击选中效果，downloadingItems更新
					if ((downloadingItems.get(i).getFilename().contains(data))) {
						downloadingItems.get(i).setIsDelete(
								!(downloadingItems.get(i).getIsDelete()));
					}
				}
				downloadingAdapter.notifyDataSetChanged();
				// 刷新显示布局
				downloadingCheckIcon
						.setImageResource((!isAllChecked(downloadingItems)) ? R.drawable.check_normal
								: R.drawable.check_pressed);
				// 刷新textview颜色
				downloadingDeleteText
						.setTextColor((hasChecked(downloadingItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
			} else {

				// Flips the selection of the finished row whose name equals data ignoring case,
				// then refreshes the icon and the text colour the same way.
				int itemSize = downloadedItems.size();
				for (int i = 0; i < itemSize; i++) {
					// 点击选中效果，downloadedItems更新
					if (data.equalsIgnoreCase(downloadedItems.get(i)
							.getFilename())) {
						downloadedItems.get(i).setIsDelete(
								!(downloadedItems.get(i).getIsDelete()));
					}
				}
				downloadedAdapter.notifyDataSetChanged();
				// 刷新显示布局
				downloadedCheckIcon
						.setImageResource((!isAllChecked(downloadedItems)) ? R.drawable.check_normal
								: R.drawable.check_pressed);
				// 刷新textview颜色
				downloadedDeleteText
						.setTextColor((hasChecked(downloadedItems)) ? context
								.getResources()
								.getColor(R.color.dowload_text_red) : context
								.getResources().getColor(
										R.color.dowload_text_black));
			}
		} else {
			// The count shown is taken from downloadedItems as it stands.
			ToastUtils.showToast(context, R.string.drop_success, true);
			downloadedTitleText.setText(String.format(
					context.getString(R.string.finish_download_count),
					downloadedItems.size()));
		}
	}

	/**
	 * 删除已下载的文件
	 * 
	 * @param itemName
	 */
	private void deleteDownloadedFile(String itemName) {
		// The file is located directly under downloadDir by its name.
		FileMimeUtil.deleteFile(downloadDir + "/" + itemName);

		// Runs after the caller has removed the rows, so the adapter count already excludes them.
		downloadedTitleText.setText(String.format(
				context.getString(R.string.finish_download_count),
				downloadedAdapter.getCount()));

		// Also deletes every database record stored under that file name.
		commonDataDao.deleteAllByFileName(3, itemName);
	}

	/**
	 * 从已下载列表中删除指定的item结合
	 * 
	 * @param details
	 */
	private void removeDownloadedItems(List<DownloadItemEntity> details) {
		// Rows leave the list and the adapter is refreshed before any file is touched; each
		// removed name then has its file and database records deleted.
		downloadedItems.removeAll(details);
		downloadedAdapter.notifyDataSetChanged();
		int len = details.size();
		for (int i = 0; i < len; i++) {
			deleteDownloadedFile(details.get(i).getFilename());
		}
	}

	/**
	 * 从正在下载列表中删除指定的item结合
	 * 
	 * @param details
	 */
	private void deleteDownloadingItems(List<DownloadItemEntity> details) {

		// Reads a fresh copy of the unfinished tasks from the database rather than using
		// dbDownList, so tasks added after startup are also found.
		List<CommonData> downing = new ArrayList<CommonData>(15);
		downing.addAll(getDbDownList());
		int len = details.size();
		int slen = downing.size();
		for (int i = 0; i < len; i++) {
			// For each selected row, the file under downloadDir is deleted and every database task
			// whose valueSTR1 contains the row's file name is cancelled in the manager.
			FileMimeUtil.deleteFile(downloadDir + "/" + details.get(i).getFilename());
			for (int j = 0; j < slen; j++) {
				if (downing.get(j).getValueSTR1()
						.contains(details.get(i).getFilename())) {
					downloadManager.cancelDownload(downing.get(j));
				}
			}
		}
		// The rows are removed only after the cancellations; the downloading title is then updated
		// from the adapter count.
		downloadingItems.removeAll(details);
		downloadingAdapter.notifyDataSetChanged();
		downloadingTitleText
				.setText(String.format(
						context.getString(R.string.downloading),
						downloadingAdapter.getCount()));
	}

	// 已下载列表点击某项时由adapter回调，打开对应文件
	@Override
	public void onString(String dataString) {
		// dataString is treated as a full path. Nothing happens when no file exists there; an
		// existing file is passed to AppInstallChecker.openFile.
		File file = new File(dataString);
		if (file.exists()) {
			if ("application/pdf".equalsIgnoreCase(FileMimeUtil
					.getMimeType(file))) {
				AppInstallChecker.openFile(context, file);
			} else {
				AppInstallChecker.openFile(context, file);
			}
		}
	}

	/**
	 * 获取布局视图
	 * 
	 * @return
	 */
	public View getView() {
		// Returns the inflated layout rather than this View; the host attaches it.
		return rootView;
	}

	/**
	 * 接受下载信息，刷新页面
	 * 
	 * @param event
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void ecatalogDownloadCallBack(DownloadFileEvent event) {
		// Runs on the main thread, so it can update views directly. Because the subscription is
		// sticky, the latest event posted before registration is delivered when registering.
		int type = event.getType();
		String urlFileName = event.getFilename();
		int downloadingIndex = -1;
		// An empty or null-literal name skips both lookups, leaving downloadingIndex at -1 and the
		// name unchanged.
		if (!StringUtils2.isEmptyOrNullLiteral(urlFileName)) {
			if (type == 2) {
				// Completion events carry the name with a .hw suffix, and only the part before the
				// first .hw is kept; for example, a.pdf.hw becomes a.pdf.
				urlFileName = urlFileName.split("\\.hw")[0];
			}
			// downloadingIndex is a position in the manager's active list and is used only by the
			// completion branch; the other branches find the row in downloadingItems instead.
			downloadingIndex = findDownloadIndex(urlFileName);
		}
		// 待下载信息收到之后进行判断更新那一个控件状态
		switch (type) {
		case 1: // 更新进度
			// The cast applies before the multiplication by 100. For current = 2048000: 2048000 /
			// 1024 = 2000.0, times 10 and rounded = 20000, divided by 10 = 2000.0, cast to 2000,
			// times 100 = 200000. With count = 2, the row shows 200000 / 2048 = 97.
			int percentage = (int) (Math.round(event.getCurrent() / 1024f * 10) / 10f)
					* 100;
			int innerPercentage = 0;
			if (event.getCount() != 0) {
				innerPercentage = (int) (percentage / (event.getCount() * 1024));
			}
			// Progress is capped at 99, so a running row never shows complete; the completion
			// event removes the row instead.
			if (innerPercentage > 99) {
				innerPercentage = 99;
			}
			int updateItem = findDownloadingIndex(urlFileName);
			if (updateItem >= 0) {
				downloadingItems.get(updateItem).setDownloadNum(innerPercentage);
				downloadingItems.get(updateItem)
						.setDownloadStatus(event.getStatus());
			}
			downloadingAdapter.notifyDataSetChanged();
			updateCountText();
			break;

		case 5: // 更新全部任务状态
			// Case 5 applies the event's status to every downloading row.
			int downloadingAmount = downloadingItems.size();
			for (int i = 0; i < downloadingAmount; i++) {
				downloadingItems.get(i).setDownloadStatus(event.getStatus());
			}
			downloadingAdapter.notifyDataSetChanged();
			break;

		case 2: // 下载完成
			// The finished row leaves the downloading list. Both lists' select-all icons and
			// delete text colours, and the downloading list's bars, are then recalculated so
			// delete mode stays consistent after rows disappear.
			int downloadingItem = findDownloadingIndex(urlFileName);
			if (downloadingItem >= 0) {
				downloadingItems.remove(downloadingItem);
			}
			downloadingAdapter.notifyDataSetChanged();
			downloadingCheckIcon
					.setImageResource((isAllChecked(downloadingItems)) ? R.drawable.check_pressed
							: R.drawable.check_normal);
			downloadingDeleteText
					.setTextColor((hasChecked(downloadingItems)) ? context
							.getResources()
							.getColor(R.color.dowload_text_red) : context
							.getResources()
							.getColor(R.color.dowload_text_black));
			downloadingDeleteLayout
					.setVisibility((downloadingEditMode)
							&& (!downloadingFolded)
							&& (downloadingAdapter.getCount() > 0) ? VISIBLE
							: GONE);
			downloadingStatusLayout
					.setVisibility((downloadingEditMode)
							|| (downloadingFolded)
							|| (downloadingAdapter.getCount() <= 0) ? GONE
							: VISIBLE);
			// Rescans the folder so the completed file, now without its .hw suffix, is appended to
			// the finished list.
			getDownFinishList();
			downloadedAdapter.notifyDataSetChanged();
			downloadedCheckIcon
					.setImageResource((isAllChecked(downloadedItems)) ? R.drawable.check_pressed
							: R.drawable.check_normal);
			downloadedDeleteText
					.setTextColor((hasChecked(downloadedItems)) ? context
							.getResources()
							.getColor(R.color.dowload_text_red) : context
							.getResources().getColor(
									R.color.dowload_text_black));

			updateCountText();
			// Finally, the task is dropped from the manager's active list using the index found
			// before the switch.
			downloadManager.removeFromDownloading(downloadManager
					.getDownloadingList().get(downloadingIndex));
			break;

		case 3: // 更新单个任务状态
			// Case 3 updates the status of the single matching row only.
			int statusItem = findDownloadingIndex(urlFileName);
			if (statusItem >= 0) {
				downloadingItems.get(statusItem).setDownloadStatus(event.getStatus());
			}
			downloadingAdapter.notifyDataSetChanged();
			break;

		case 4: // 更新文件名
			int urlFileNameIndex = findDownloadingIndex(urlFileName);
			if (urlFileNameIndex >= 0) {
				// Case 4 replaces the row's name with the name carried in the event.
				downloadingItems.get(urlFileNameIndex).setFilename(urlFileName);
			}
			downloadingAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		// Removing the sticky copy stops the same event from being delivered again at the next
		// registration.
		EventBus.getDefault().removeStickyEvent(event);
	}

	/**
	 * 找到正在处理的布局索引
	 * 
	 * @param itemName
	 * @return
	 */
	public int findDownloadIndex(String itemName) {
		// Compares the file name (valueSTR1) exactly, skipping null slots; returns -1 when nothing
		// matches.
		int size = downloadManager.getDownloadingList().size();
		for (int i = 0; i < size; i++) {
			if (downloadManager.getDownloadingItem(i) != null) {
				if (downloadManager.getDownloadingItem(i).getValueSTR1()
						.equals(itemName)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 根据正在更新的文件名称更新集合的值
	 * 
	 * @param name
	 * @return
	 */
	private int findDownloadingIndex(String name) {
		// A row matches when either name contains the other. The loop does not stop at a match, so
		// the last matching row wins: with rows report and report.pdf and name report.pdf, both
		// rows match and index 1 is returned. Returns -1 when no row matches.
		int newItemIndex = -1;
		int itemLen = downloadingItems.size();
		for (int i = 0; i < itemLen; i++) {
			if ((downloadingItems.get(i).getFilename().contains(name))
					|| (name.contains(downloadingItems.get(i).getFilename()))) {
				newItemIndex = i;
			}
		}
		return newItemIndex;
	}
}
