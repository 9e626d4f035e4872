/*
 * Runs a two-tab message screen: a system tab with a message list on the left and a detail panel
 * on the right, and a chat tab that shows a placeholder pane and a dealer-search button. Loads and
 * updates go through daoExecuter, which returns each result to onExecuterCallBack with a numeric
 * flag: 0 is the first page, 1 is a further page, 2 is a mark-as-read update, and 3 and 4 are
 * unread counts for the red dots. Most methods branch on the static currentTab, which is shared by
 * every instance. setActivity must run first because it sets context, the database helpers and the
 * messages list, and initViews must run before the view-using methods. While the screen is in
 * front it also listens for a local push broadcast and runs a location lookup that is cut off
 * after eight seconds.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.OnDeleteClickListener;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.MessageListAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.DataItemListener;
import com.huawei.hwebgappstorepad.control.core.detail.DetailView;
import com.huawei.hwebgappstorepad.control.core.dealer.DealerSearchFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.core.listener.IndexListener;
import com.huawei.hwebgappstorepad.model.core.message.MessageDao;
import com.huawei.hwebgappstorepad.view.SlideListView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.EventStatistics;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the tabs, the back button and the no-data views. It is the
 * DAO callback target for every queued request, the adapter's delete-button listener, and a
 * listener for unread-count changes.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, DaoExecuter.DaoExecuterCallBack, DataItemListener, IndexListener {
    /**
     * Indicator drawn under the chat tab label; updateTabColors shows it only when currentTab is
     * 1.
     */
    private View sysMsgView;
    /**
     * Indicator under the system tab label; visible whenever currentTab is not 1.
     */
    private View chatMsgView;

    /** 当前处于哪一tab,用来区分系统消息 或者聊天消息 */
    private static int currentTab = -1;

    /** 以前哪一tab */
    private static int previousTab = 0;

    /** 当前聊天消息的页码 */
    private int chatPageNo = 1;

    /** 系统消息的总页码 */
    public static int pageNumber = 0;

    /** 消息类型 */
    private String messageType;

    private EditText chatInput;

    /**
     * Left-hand list of system messages. It is hidden on the chat tab, and its pull-up footer is
     * turned on only when a page returns 10 or more items.
     */
    private SlideListView messageListView;

    private View rootView;

    private RelativeLayout systemRightLayout;

    private TextView chatMsgText;

    /** 上下文,用来从数据库取数据 */
    private Context context;

    /**
     * Created in setActivity, so it posts to the thread that called setActivity. Used for the
     * delayed tab switch and for the dot update in onIndexChanged.
     */
    private Handler mainHandler;

    private PresenterLauncher fragmentNavigator;

    /**
     * Runs DAO methods named by string. The int after the callback is the flag that picks the
     * branch in onExecuterCallBack, and any further arguments go to the named DAO method.
     */
    private DaoExecuter daoExecuter;

    /**
     * Backs the system message list and the in-place row updates for read and deleted messages.
     */
    private CommonDataDao commonDataDao;

    /**
     * Created on first use in queryUnreadCount and used only for the two unread-count queries.
     */
    private MessageDao messageDao;

    /**
     * Container of both right-hand panes. Each first-page result makes it visible, and on the chat
     * tab showNoData also paints the placeholder image onto it.
     */
    private RelativeLayout rightLayout;

    private TextView systemMsgText;

    private View backLayout;

    /** 当前操作消息的位置 */
    private int selectedPosition = 0;

    /** 上次点击过的位置 */
    private int lastSelectedIndex = 0;

    private LinearLayout chatNoDataLayout;

    private LinearLayout systemNoDataLayout;

    private RelativeLayout chatRightLayout;

    private Button chatNoDataButton;

    private RelativeLayout chatMsgLayout;

    /**
     * Right-hand detail view hosted in systemRightLayout. It is created on first use in
     * initListeners or showDetail; showNoData and the chat-tab click use it without a null check.
     */
    private DetailView detailPanel;

    private RelativeLayout chatNoDataRelativeLayout;

    private RelativeLayout systemMsgLayout;

    private SCTFragmentActivity activity;

    private LinearLayout detailBottomLayout;

    private LinearLayout detailButtonLayout;

    private ImageView detailMoreIcon;

    private TextView detailZanCount;

    /**
     * The DataInfo form of the message currently shown in the detail panel.
     */
    private DataInfo selectedInfo;

    /**
     * A new dialog is built on every showDeleteDialog call, and the OK and cancel buttons below
     * are rebound to its layout each time.
     */
    private Dialog deleteDialog;

    private Button dialogOkButton;

    private Button dialogCancelButton;
    
    /**
     * Used in onDestroy2 to record how long the fragment lived.
     */
    private OperationLogManager statsRecorder;
    
    /**
     * Set in setActivity; onDestroy2 subtracts it from the current time to get the lifetime.
     */
    private long startTime;
    
    /**
     * Obtained in initListeners. onDestroy2 uses it to unregister the receiver, which assumes
     * initListeners ran at least once.
     */
    private LocalBroadcastManager localBroadcastManager;

    /** 未读消息数 */
    private int unreadCount = 0;

    /** 系统 */
    private ImageView systemReadDot;

    /** 聊天 */
    private ImageView chatReadDot;

    private boolean loaded = false;

    private TextView dialogTitle;

    /** 为true时跳过一次聊天tab的加载 */
    private boolean skipLoad = false;

    /** 当前消息列表的页码 */
    private int currentPageNo = 1;

    /** 消息列表加载页码 */
    private int listPage;

    private boolean needRefresh = false;

    /** 语言切换 */
    private int languageFlag = 0;

    /**
     * Singleton database helper. queryUnreadCount recreates it if it was never set.
     */
    private DatabaseManager dbHelper;

    /**
     * Every message sent to this handler falls through to default and is ignored; only runnables
     * posted to it do anything, such as the 500 ms count refresh in markMessageAsRead.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };

    /**
     * Only the starting capacity of the messages list; the list grows past 15 as more pages are
     * added.
     */
    private static final int MSG_NUM = 15;

    private int pendingCount = 0;

    /**
     * Replaced with a new client on every startLocation call; the listener and the timeout task
     * act on whichever client is current.
     */
    private LocationClient locationClient = null;

    private LocationClientOption locationOption;

    /** 定位城市 */
    private String city;

    /**
     * resumeTime is set in initListeners and pauseTime in onPause; onPause turns their difference
     * into a duration capped at 3000 ms.
     */
    private boolean paused;

    private long resumeTime;

    private long pauseTime;


    /** 消息适配器 */
    private MessageListAdapter messageAdapter;

    /** 消息数据列表 */
    private List<BaseDomain> messages;

    /** 消息展现列表数量 */
    @SuppressWarnings("unused")
    private int messagePage;

    /** 定位超时定时器 */
    private Timer locationTimer;

    /** 超时task */
    private TimerTask locationTimeoutTask;

    /** jpush广播接收器 */
    private JpushMessageReceiver jpushReceiver;

    /** 设置activity */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        // Must run before the other lifecycle methods, because the database helpers, the messages
        // list and context are all set here. context is later cast to MainActivity, so the host
        // activity must be a MainActivity.
        super.setActivity(activity);
        mainHandler = new Handler();
        context = activity;
        this.activity = activity;
        dbHelper = DatabaseManager.getInstance(context);
        commonDataDao = new CommonDataDao(dbHelper);

        // Start of the lifetime measured in onDestroy2.
        startTime = System.currentTimeMillis();
        statsRecorder = OperationLogManager.getInstance(getActivity().getApplicationContext());

        // This list object is the one later handed to the adapter, so changes to it show up on the
        // next notifyDataSetChanged.
        messages = new ArrayList<BaseDomain>(MSG_NUM);
        fragmentNavigator = new PresenterLauncher(getActivity());
        ((MainActivity) context).setBottomBarVisible(true);
    }

    /** fragment创建调用 */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        // Resets paging and the static pageNumber and previousTab. Because these are static, any
        // earlier instance's values are overwritten.
        super.onCreate2(savedInstanceState);
        listPage = 1;
        messagePage = 1;
        setPageNumber(0);
        setPreviousTab(0);
        daoExecuter = DaoExecuter.getNewInstance();

        // The TYPE parameter chooses the starting tab: "CHAT" gives 1, "SYSTEM" gives 0, and
        // anything else leaves currentTab unchanged. initViews also sets the tab to 0
        // unconditionally, so whichever of the two runs later decides the starting tab.
        Bundle bundle = getParams();
        if (bundle != null) {
            messageType = bundle.getString("TYPE");
        }

        if (messageType != null) {
            if ("CHAT".equals(messageType)) {
                setCurrentTab(1);
            } else if ("SYSTEM".equals(messageType)) {
                setCurrentTab(0);
            }
        }

        // Language selector passed to every DAO query. showNoData treats a dealerType of 0 as
        // Chinese artwork and any other value as English.
        languageFlag = SCTApplication.dealerType;
        selectedPosition = 0;
        lastSelectedIndex = 0;
        needRefresh = false;
    }

    /** 返回view视图 */
    @Override
    @SuppressLint("InflateParams")
    public View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout parameters on the root element of
        // message_fragment are not applied; the lint warning is suppressed for this.
        rootView = inflater.inflate(R.layout.message_fragment, null);
        return rootView;
    }

    /** 初始化控件 */
    @Override
    public void initViews() {
        // 初始化消息listview
        messageListView = (SlideListView) rootView.findViewById(R.id.message_lv);

        // 初始化详情布局
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.message_right_layout);
        systemRightLayout = (RelativeLayout) rootView.findViewById(R.id.message_right_layout_system);
        chatRightLayout = (RelativeLayout) rootView.findViewById(R.id.message_right_layout_chat);
        // Starting state: the outer right container is visible and both inner panes are hidden
        // until a result or a tab switch reveals one.
        rightLayout.setVisibility(View.VISIBLE);
        systemRightLayout.setVisibility(View.INVISIBLE);
        chatRightLayout.setVisibility(View.INVISIBLE);

        // 初始化TV
        backLayout = rootView.findViewById(R.id.common_back_layout);
        TextView textView = (TextView) rootView.findViewById(R.id.common_back_show_tv);
        // A back stack of exactly 2 entries selects the menu label; any other depth selects the
        // normal back text.
        int resource = getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text;
        textView.setText(resource);

        // 初始化无数据提示图层
        systemNoDataLayout = (LinearLayout) rootView.findViewById(R.id.message_system_nodata_ll);
        chatNoDataLayout = (LinearLayout) rootView.findViewById(R.id.message_left_chat_nodata_ll);
        chatNoDataRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.message_legt_chat_nodata_rl);
        chatNoDataButton = (Button) rootView.findViewById(R.id.message_left_chat_nodata_bt);
        // 初始化聊天消息图层
        chatMsgLayout = (RelativeLayout) rootView.findViewById(R.id.chat_msg_LinearLayout);
        chatMsgText = (TextView) rootView.findViewById(R.id.chat_msg_textView);
        chatReadDot = (ImageView) rootView.findViewById(R.id.message_chat_read_circle);
        // 初始化系统消息图层
        systemMsgLayout = (RelativeLayout) rootView.findViewById(R.id.system_msg_layout);
        systemMsgText = (TextView) rootView.findViewById(R.id.message_sysmsg_tv);
        systemReadDot = (ImageView) rootView.findViewById(R.id.message_system_read_circle);
        // 默认显示系统消息tab
        setCurrentTab(0);

        // The detail bottom bar comes from an included layout, so its children are looked up under
        // detailBottomLayout rather than rootView.
        detailBottomLayout = (LinearLayout) rootView.findViewById(R.id.include);
        detailButtonLayout = (LinearLayout) detailBottomLayout.findViewById(R.id.BtnClickLayout);
        detailMoreIcon = (ImageView) detailBottomLayout.findViewById(R.id.detail_more_iv);
        // 更多图标隐藏
        detailMoreIcon.setVisibility(View.GONE);
        detailZanCount = (TextView) detailBottomLayout.findViewById(R.id.common_detail_zan_count);
        detailZanCount.setVisibility(View.GONE);
        // 下载按钮隐藏
        detailButtonLayout.setVisibility(View.GONE);
        chatInput = (EditText) rootView.findViewById(R.id.chat_input);
        // 初始化tab视图
        chatMsgView = rootView.findViewById(R.id.chat_msg_view);
        sysMsgView = rootView.findViewById(R.id.sys_msg_view);

        // Runs last because it reads chatMsgView, sysMsgView and the two tab labels bound above.
        updateTabColors();
    }

    /**
     * 显示消息详情
     */
    public void showDetail(DataInfo dataInfo) {
        // A null message shows the no-data placeholder instead of a detail page.
        if (dataInfo != null) {
            detailZanCount.setVisibility(View.VISIBLE);
            detailButtonLayout.setVisibility(View.GONE);       
            // The panel is reused after its first creation; each call only resets its parameters
            // and visibility.
            if (detailPanel == null) {
                detailPanel = new DetailView(activity, this, 1, systemRightLayout);
            }
            // The message travels to the panel under the key "entity". setParams must come before
            // loadDetail so the panel loads the new message rather than the previous one.
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", dataInfo);
            detailPanel.setParams(bundle);
            detailPanel.getCommentLayout().setVisibility(View.VISIBLE);
            detailPanel.getWebView().setVisibility(View.VISIBLE);
            detailMoreIcon.setVisibility(View.VISIBLE);
            detailPanel.enableNoData();
            detailPanel.onResumeView();
            detailPanel.restoreScrollPosition();
            // Entry visibility is set before loadDetail, based on the message type.
            configureDetailButtons(dataInfo);
            detailPanel.loadDetail();
            chatRightLayout.setVisibility(View.INVISIBLE);
            // Shows the system pane and hides the chat pane, then asks the activity to recount
            // unread messages because viewing a message marks it read.
            systemRightLayout.setVisibility(View.VISIBLE);
            ((MainActivity) context).refreshMessageCount();
        } else {
            showNoData();
        }
    }

    /**
     * Maps the message type to the detail entries. Type 1 hides buy and share and shows
     * search-partner. Type 5 hides only buy and shows search-partner. Types 2 and 6 hide buy and
     * hide the entries. Any other type resets the panel's flags; for example, type 3 falls to the
     * reset branch.
     */
    private void configureDetailButtons(DataInfo dataInfo) {
        if (dataInfo.getType() == 1) {
            detailPanel.hideBuyEntry();
            detailPanel.hideShareEntry();
            detailPanel.setEntriesVisible(true);
            detailPanel.showSearchPartnerEntry();
        } else if (dataInfo.getType() == 5) {
            detailPanel.hideBuyEntry();
            detailPanel.setEntriesVisible(true);
            detailPanel.showSearchPartnerEntry();
        } else if (dataInfo.getType() == 2 || dataInfo.getType() == 6) {
            detailPanel.hideBuyEntry();
            detailPanel.setEntriesVisible(false);
        } else {
            detailPanel.resetEntryFlags();
        }
    }

    /** 位于前台 */
    @Override
    public void initListeners() {
        // Runs each time the fragment comes to the front. It stamps resumeTime for the duration
        // event in onPause and reloads the language flag, which may have changed while the
        // fragment was away.
        resumeTime = System.currentTimeMillis();
        languageFlag = SCTApplication.dealerType;
        // Also creates the detail panel here, so showNoData has a panel even before any message
        // detail has been shown.
        if (detailPanel == null)
            detailPanel = new DetailView(activity, this, 1, systemRightLayout);
        detailPanel.onResumeView();
        
        // 注册广播接收器监听消息
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (jpushReceiver != null) {
            localBroadcastManager.unregisterReceiver(jpushReceiver);
        }
        jpushReceiver = new JpushMessageReceiver();
        IntentFilter intentSaveJpushMessage = new IntentFilter("com.huawei.hwebgappstorepad.SAVE_JPUSH_MESSAGE");
        // A new receiver is created and registered each time this runs, after the previous one is
        // unregistered. onDestroy2 unregisters the one held in jpushReceiver.
        localBroadcastManager.registerReceiver(jpushReceiver, intentSaveJpushMessage);

        // 百度定位
        startLocation();
        // 获取消息未读数
        queryUnreadCount(SCTApplication.getUserAccount());
        
        // 页面操作日志
        OperationLogManager.getInstance(application).
        saveOperationLog(1, "", 41, 0, "", "", "", "", 1, 1);

    }

    @Override
    public void onResume() {
        // Registers with the application's listener hub so onIndexChanged receives unread-count
        // changes.
        super.onResume();
        SCTApplication.listenerHub.register(this);
        ((MainActivity) context).setBottomBarVisible(true);
        ((MainActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        trackPageStart();
        // A tab of -1, meaning none chosen yet, is treated like the chat tab and hides the list.
        if (currentTab == 1 || currentTab == -1) {
            messageListView.setVisibility(View.GONE);
        } else if (currentTab == 0) {
            messageListView.setVisibility(View.VISIBLE);
        }
        updateTabColors();
        // Runs after the list visibility and tab colours are set, so a delayed chat switch starts
        // from a consistent screen.
        loadInitialMessages();
    }

    /**
     * tab加载
     */
    private void loadInitialMessages() {
        // The system tab queries only when nothing is loaded yet, so returning to the fragment
        // keeps the list and selection already shown.
        if (currentTab == 0 && messages.size() == 0) {
            loadSystemMessages();
        } else if (currentTab == 1 || currentTab == -1) {
            if (!skipLoad) {
                // The Thread object is used here only as a Runnable: it runs on mainHandler's
                // thread after 100 ms and is never started as a thread. skipLoad suppresses
                // exactly one such switch and is then cleared.
                mainHandler.postDelayed(new Thread() {
                    @Override
                    public void run() {
                        switchTab(1);
                    }
                }, 100);
            } else {
                skipLoad = false;
            }
        }
    }

    @Override
    public void onStop() {
        // Lets the detail panel release its view state when the fragment leaves the screen.
        super.onStop();
        if (detailPanel != null)
            detailPanel.onDetachView();
    }

    /**
     * 展示消息列表
     */
    private void showMessages(List<BaseDomain> myMessages) {

        // 将未读的设置为已读
        CommonData commonData = (CommonData) myMessages.get(0);
        // 点击第一条把未读数量置空
        markMessageAsRead(commonData);

        // The adapter is created once. Later calls give it the new items and move the highlight
        // back to row 0, so a reload always shows the first message.
        if (messageAdapter == null) {
            messageAdapter = new MessageListAdapter(context, myMessages, commonDataDao);
            // Row taps go to itemClickListener and delete requests to itemLongClickListener. The
            // adapter's own item listener is this fragment, which deletes without asking.
            messageAdapter.setPositionListener(itemClickListener);
            messageAdapter.setDataListener(itemLongClickListener);
            // 设置删除回调
            messageAdapter.setOnItemClickListener(this);
            messageListView.setAdapter(messageAdapter);
            messageListView.setDivider(null);

        } else {
            messageAdapter.setSelectedPosition(0);
            messageAdapter.setItems(myMessages);
            messageAdapter.setEditMode(listPage);
        }
        
        // Footer state is derived from this call's list size before the detail for row 0 is shown.
        updateLoadMoreState(myMessages);
        messageAdapter.setEditMode(listPage);
        // The caller guarantees a non-empty list, because get(0) above would fail on an empty one.
        // The first message is converted and shown as the detail.
        selectedInfo = CommonHelper.getInstance(context.getApplicationContext()).toDataInfo(commonData);
        showDetail(selectedInfo);
    }

    /**
     * Fewer than 10 items turns the pull-up footer off, and 10 or more turns it on. For example, a
     * page of 7 disables it and a page of 10 enables it. In the load-more callback it receives
     * only the new page, not the whole list.
     */
    private void updateLoadMoreState(List<BaseDomain> myMessages){
    	int msgSize = myMessages.size();
    	LogUtils2.logInfo("isVisiblaLoadMore ---->myMessages.size:" + msgSize);
        if(msgSize < 10){
        	// 如果结果小于十条，加载更多消息的footer关闭
        	messageListView.setPullLoadEnable(false);
        }else{
        	messageListView.setPullLoadEnable(true);
        }
    }
    
    /** 获取系统消息 */
    private void loadSystemMessages() {
        try {
            // Flag 0 is the first-page request and fills the list in onExecuterCallBack. A failure
            // to queue the request is only logged, and the screen keeps its previous contents.
            daoExecuter.add(commonDataDao, "getMyMsgs", this, 0, languageFlag, 1, 0);
        } catch (Exception e) {
        	LogUtils2.logInfo(e.getMessage());
        }
    }

    /** 获取更多系统消息 */
    private void loadMoreMessages(int pageNo) {
        try {
            // The page counter rises before the request, so the first load-more after a reset asks
            // for page 2. It has already risen even if queueing then throws.
            currentPageNo++;
            // Flag 1 appends the returned page. pageNo is pageNumber, which deleteMessage
            // increases by one for each deletion.
            daoExecuter.add(commonDataDao, "getMyMsgs", this, 1, languageFlag, currentPageNo, pageNo);
        } catch (Exception e) {
        	LogUtils2.logInfo(e.getMessage());
        }
    }

    /** 将数据库中未读的消息变为已读 */
    private void markMessageAsRead(CommonData infoEntity) {
        // The in-memory copy is marked read (valueNum3 = 1) at once, so the adapter can show it as
        // read before the database write finishes.
        infoEntity.setValueNum3(1);
        String sql = "update SP_COMMON_DATA_T " + "set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, " + "VALUE_STR4 = ?, VALUE_STR5 = ?, "
                + "VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, " + "VALUE_STR9 = ?, VALUE_STR11 = ?, " + "VALUE_STR12 = ?, VALUE_STR13 = ?, "
                + "VALUE_STR14 = ?, VALUE_STR15 = ?, " + "VALUE_STR16 = ?, VALUE_STR17 = ?, "
                + "VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, " + "VALUE_NUM1 = ?, VALUE_NUM2 = ?, " + "VALUE_NUM3 = ?, VALUE_NUM4 = ?, "
                + "VALUE_NUM5 = ?, VALUE_NUM6 = ?, " + "VALUE_NUM7 = ?, VALUE_NUM8 = ?, type = ?, " + "VALUE_NUM9 = ?, VALUE_NUM10 = ?, "
                + "VALUE_NUM11 = ?, strAttr7 = ?, " + "valueSTR21 = ?, valueSTR22 = ?, " + "valueSTR23 = ?, valueSTR24 = ?, "
                + "valueSTR25 = ?, valueSTR26 = ?, " + "valueSTR27 = ?, valueSTR28 = ? " + "where TYPE = ? and VALUE_STR1 = ? and VALUE_STR2 = ? and "
                + "VALUE_NUM4 = ? ";
        // Holds only the four values of the WHERE clause: type 5, the message's VALUE_STR1 and
        // VALUE_STR2, and VALUE_NUM4. These identify the row that the entity is written back to.
        Object[] objArray = new Object[] { 5, infoEntity.getValueSTR1(), infoEntity.getValueSTR2(),
                infoEntity.getValueNum4() };
        try {
            // Queued with flag 2, whose callback only refreshes the list rows.
            daoExecuter.add(commonDataDao, "updateOneMsg", this, 2, infoEntity, sql, objArray);
            // 延迟500毫秒刷新未读消息数
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) context).refreshMessageCount();
                }
            }, 500);
        } catch (Exception e) {
        	LogUtils2.logInfo(e.getMessage());
        }
    }

    /** 设置控件监听 */
    @Override
    public void initPageData() {
        // All view listeners are attached here, so initViews must already have bound these views.
        backLayout.setOnClickListener(this);
        chatMsgLayout.setOnClickListener(this);
        systemMsgLayout.setOnClickListener(this);
        systemNoDataLayout.setOnClickListener(this);
        detailBottomLayout.findViewById(R.id.common_detail_comment_nodata).setOnClickListener(this);
        // 上拉加载更多系统消息
        messageListView.setXListViewListener(new SlideListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogUtils2.logInfo("page:" + currentPageNo);
                loadMoreMessages(pageNumber);
            }
        });
        chatNoDataButton.setOnClickListener(this);
        systemNoDataLayout.setOnClickListener(this);
    }

    /** 回调 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * DialogType 0 deletes the message at index on OK and asks the activity to recount. Any other
     * type only closes the dialog. The dialog is 368 dp wide and closes on an outside tap.
     */
    public void showDeleteDialog(final CommonData infoEntity, final int DialogType, final int index) {
    	LogUtils2.logInfo("show delete dialog");
        deleteDialog = new Dialog(context);
        View view = View.inflate(context, R.layout.download_dialog, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DensityUtil2.dip2px(context, 368.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(view, lp);
        deleteDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        // Must run before the title and buttons below are used, because it binds them to this
        // dialog's layout.
        bindDialogViews(view);
        dialogTitle.setText(getResources2().getString(R.string.collect_want_delete));
        dialogOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (DialogType == 0) {
                    deleteMessage(infoEntity, index);
                    ((MainActivity) context).refreshMessageCount();
                }
                deleteDialog.dismiss();
            }
        });
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Overwrites the shared dialog fields, so only the most recently shown dialog's buttons are
     * reachable through them.
     */
    private void bindDialogViews(View dialogLayout) {
        dialogTitle = (TextView) dialogLayout.findViewById(R.id.download_dialog_title);
        dialogCancelButton = (Button) dialogLayout.findViewById(R.id.download_dialog_btn_cancel);
        dialogOkButton = (Button) dialogLayout.findViewById(R.id.download_dialog_btn_ok);
    }

    /**
     * 切换TAB页
     */
    public void switchTab(int tab) {
        // Only a tab of 1 means chat; every other value, such as 0 or -1, takes the system branch.
        boolean showChatMessage = (tab == 1);
        String accountId = SCTApplication.getUserAccount();
        // An empty or null account means no user is signed in, which hides the chat dot on the
        // system tab.
        boolean noAccount = StringUtils2.isEmptyOrNullLiteral(accountId);

        if (showChatMessage) {// 点击聊天显示

            chatRightLayout.setVisibility(View.VISIBLE);
            systemRightLayout.setVisibility(View.INVISIBLE);
            messagePage = 1;
            // 隐藏消息listview
            messageListView.setVisibility(View.GONE);
            // 获取聊天消息
            currentPageNo = 1;
            // currentTab is set before queryUnreadCount because that method branches on it. With
            // the tab at 1, the null account is not used and flag 3 refreshes the system dot.
            setCurrentTab(1);
            LogUtils2.logError("yx-MESSAGE_CHAT_CLICK->>" + currentTab);
            queryUnreadCount(null);
            // The chat tab always shows the placeholder pane; no chat list is loaded here.
            showNoData();

        } else {// 点击系统显示
            // With currentTab now 0, queryUnreadCount sends flag 4 with the account, which updates
            // the chat tab's dot.
            setCurrentTab(0);
            LogUtils2.logError("yx-MESSAGE_SYSTEM_CLICK->>" + currentTab);
            if (!noAccount) {
                queryUnreadCount(accountId);
            } else {// 未登录是不显示红点
                chatReadDot.setVisibility(View.GONE);
            }
            systemReadDot.setVisibility(View.GONE);

            // A system switch always reloads from the first page and replaces the list in the
            // flag-0 callback.
            listPage = 1;
            loadSystemMessages();
            messageListView.setDivider(null);
        }
    }

    /**
     * 数据库操作的回调函数
     */
    @Override
    public void onExecuterCallBack(Object data, int resultFlag) {
        // resultFlag is the value passed to daoExecuter.add when the request was queued.
        switch (resultFlag) {
           case 0: // 加载系统消息回调
                rightLayout.setVisibility(View.VISIBLE);
                // A null or empty first page shows the placeholder only if the user is still on
                // the system tab, so a late result does not overwrite the chat pane.
                List<BaseDomain> myMessages = (List<BaseDomain>) data;
                if (myMessages != null && myMessages.size() > 0) {
                    // The list is cleared and refilled in place rather than replaced, because the
                    // adapter already holds this same list object.
                    messages.clear();
                    messages.addAll(myMessages);
                    if (currentTab == 0) {
                        messageListView.setVisibility(View.VISIBLE);
                    }
                    showMessages(messages);
                    systemNoDataLayout.setVisibility(View.GONE);
                    chatNoDataRelativeLayout.setVisibility(View.GONE);      
                } else {
                	if(currentTab == 0)
                		showNoData();
                }
                break;
            case 1: // 加载更多回调
                List<BaseDomain> moreMessages = (List<BaseDomain>) data;
                // The branch is taken when either list has items. An empty page added to an
                // existing list just turns the footer off, because updateLoadMoreState sees 0
                // items.
                if (messages.size() > 0 || moreMessages.size() > 0) {
                	updateLoadMoreState(moreMessages);
                    messages.addAll(moreMessages);
                    messageAdapter.setItems(messages);
                    messageAdapter.notifyDataSetChanged();
                    // Ends the footer's loading state once the new rows are in the adapter.
                    messageListView.stopLoadMore();
                    detailPanel.getWebView().setVisibility(View.VISIBLE);
                    detailMoreIcon.setVisibility(View.VISIBLE);
                } else {
                    // Reached only when both the existing list and the new page are empty; then
                    // the list and detail are hidden and the placeholder shows.
                    messageListView.setVisibility(View.GONE);
                    detailPanel.getWebView().setVisibility(View.GONE);
                    detailMoreIcon.setVisibility(View.GONE);
                    showNoData();
                }
                break;
            case 2: // 更新消息回调
                // A mark-as-read update finished, so the rows are redrawn to show the new read
                // state.
                messageAdapter.notifyDataSetChanged();
                break;
            case 3:
                // Flag 3 is sent from queryUnreadCount while on the chat tab, and its count drives
                // the system tab's dot.
                unreadCount = (Integer) data;
                if (unreadCount > 0) {
                    systemReadDot.setVisibility(View.VISIBLE);
                } else {
                    systemReadDot.setVisibility(View.GONE);
                }
                break;
            case 4:
                // Flag 4 is sent while on any tab other than chat, and its count drives the chat
                // tab's dot.
                int chatCount = (Integer) data;
                if (chatCount > 0) {
                    chatReadDot.setVisibility(View.VISIBLE);
                } else {
                    chatReadDot.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

    }

    /** 显示消息为空提示布局 */
    private void showNoData() {
        View showView;
        int imageSource = 0;
        // The placeholder follows the tab: the chat layout for tab 1, and the system layout for 0
        // or -1.
        if (currentTab == 1) {
            showView = chatNoDataLayout;
        } else {
            showView = systemNoDataLayout;
        }
        showView.setVisibility(View.VISIBLE);
        // When online, the placeholder is not clickable and shows the no-data artwork for the tab
        // and language. When offline, it becomes clickable; the system placeholder's click calls
        // switchTab(0) to retry.
        if (NetworkUtils.isNetworkConnected(context)) {
            showView.setClickable(false);
            if (currentTab == 1) {
                if (SCTApplication.dealerType == 0) {
                    imageSource = R.drawable.message_chat_nodata_ch;// 中文
                } else {
                    imageSource = R.drawable.message_chat_nodata_en;// 英文
                }
            } else {
                if (SCTApplication.dealerType == 0) {
                    imageSource = R.drawable.default_nodata_image_white_china;// 中文
                } else {
                    imageSource = R.drawable.default_nodata_image_white_en;// 英文
                }
            }
            // The dealer-search button on the chat placeholder is shown only when the network is
            // connected.
            chatNoDataButton.setVisibility(View.VISIBLE);// 联网时候设置
        } else {
            showView.setClickable(true);
            if (SCTApplication.dealerType == 0) {
                imageSource = R.drawable.wlwt_ch_selector;// 中文
            } else {
                imageSource = R.drawable.wlwt_en_selector;// 英文
            }
        }
        // Every branch above assigns imageSource, so the starting 0 is never used as a drawable
        // id.
        showView.setBackgroundDrawable(getResources2().getDrawable(imageSource));

        // Sets both panes and both placeholders explicitly so that only the current tab's set is
        // visible, whatever the previous state was.
        if (currentTab == 1) {
            systemRightLayout.setVisibility(View.INVISIBLE);
            chatRightLayout.setVisibility(View.VISIBLE);
            rightLayout.setBackgroundDrawable(getResources2().getDrawable(imageSource));
            systemNoDataLayout.setVisibility(View.GONE);
            chatNoDataLayout.setVisibility(View.VISIBLE);
            chatNoDataRelativeLayout.setVisibility(View.VISIBLE);       
        } else {
            systemRightLayout.setVisibility(View.VISIBLE);
            chatRightLayout.setVisibility(View.INVISIBLE);
            systemNoDataLayout.setVisibility(View.VISIBLE);
            chatNoDataLayout.setVisibility(View.GONE);
            chatNoDataRelativeLayout.setVisibility(View.GONE);     
        }
        // Runs after the pane setup above, so the list is hidden on both tabs.
        messageListView.setVisibility(View.GONE);
        // detailPanel must already exist here. It is created in initListeners or in showDetail.
        if (NetworkUtils.isNetworkConnected(context)) {
            // When online, the panel reloads its detail. When offline, its web cache is cleared,
            // the page is hidden, and a retry control that reloads the system tab is shown.
            detailPanel.reloadDetail();
        } else {
            detailPanel.getWebView().clearCache(true); // 清除webview缓存
            detailPanel.getWebView().setVisibility(View.GONE);
            detailMoreIcon.setVisibility(View.GONE);
            detailPanel.showNoConnectivity(new View.OnClickListener() {         
                @Override
                public void onClick(View v) {
                    // 重新加载系统消息
                    switchTab(0);
                }
            });
        }

        // Reapplies the panel's entry visibility after the changes above.
        detailPanel.applyEntryState();
    }

    /**
     * 数据库操作的回调函数
     */
    @Override
    public void onExecuterCallBack(int result) {

    }

    /** 消息点击事件listener */
    private PositionCallback itemClickListener = new PositionCallback() {

        // position indexes messages directly, which matches the adapter rows because the adapter
        // holds the same list.
        @Override
        public void onPositionSelected(int position) {

            // 获取点击位置的消息
            CommonData infoEntity = (CommonData) messages.get(position);
            // 将点击的消息设置为已读
            markMessageAsRead(infoEntity);
            // The highlight moves before the choice below, so the tapped row is marked even when a
            // download screen opens.
            selectedPosition = position;
            messageAdapter.setSelectedPosition(position);

            messageAdapter.notifyDataSetChanged();

            // 点击下载
            if ("2".equals(infoEntity.getValueSTR6())) {
                int dealerType;
                // Passes 13 to the download screen when dealerType is 0 and 14 for any other
                // language.
                if (SCTApplication.dealerType == 0) {
                    dealerType = 13;
                } else {
                    dealerType = 14;
                }

                ECatalogDownloadFragment fragment = new ECatalogDownloadFragment(dealerType, "marketingMaterialInfo/findTypeInfo", "marketingMaterialInfo/findMarketingTypes");

                Bundle bundle = new Bundle();
                bundle.putString("fileName", infoEntity.getValueSTR3());
                fragment.setParams(bundle);

                getStackManager().showFragment(fragment, "RefactorDownloadFragment");
                // 显示消息详情
            } else {
                selectedInfo = CommonHelper.getInstance(context.getApplicationContext()).toDataInfo(infoEntity);
                showDetail(selectedInfo);
            }

        }
    };

    /**
     * Reached from the adapter's delete control. It asks for confirmation with dialog type 0, so
     * OK runs deleteMessage.
     */
    private OnDeleteClickListener itemLongClickListener = new OnDeleteClickListener() {

        @Override
        public void onDeleteClick(int position) {
            CommonData infoEntity = (CommonData) messages.get(position);
            showDeleteDialog(infoEntity, 0, position);
        }
    };

    /**
     * 点击DeleteImageButton
     */
    @Override
    public void onDataItem(CommonData data, int position) {
        // Deletes immediately, without the confirmation dialog used by itemLongClickListener.
        deleteMessage(data, position);
    }

    /** 删除消息，若删除的是选中的消息则选中第一条消息 */
    private void deleteMessage(CommonData infoEntity, int position) {

        // The row is kept and rewritten with valueNum5 set to 1, using the same WHERE keys as
        // markMessageAsRead.
        infoEntity.setValueNum5(1);

        String sql = "update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, "
                + "VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, " + "VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, "
                + "VALUE_STR15 = ?, VALUE_STR16 = ?, " + "VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, "
                + "VALUE_NUM1 = ?, VALUE_NUM2 = ?, " + "VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, "
                + "VALUE_NUM7 = ?, VALUE_NUM8 = ?, " + "type = ?, VALUE_NUM9 = ?, VALUE_NUM10 = ?, "
                + "VALUE_NUM11 = ?, strAttr7 = ?, valueSTR21 = ?, " + "valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, "
                + "valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? " + "where TYPE = ? and VALUE_STR1 = ? and VALUE_STR2 = ? "
                + "and VALUE_NUM4 = ? ";
        Object[] objArray = new Object[] {5,  infoEntity.getValueSTR1(), infoEntity.getValueSTR2(), infoEntity.getValueNum4() };
        // This write runs directly on the calling thread, unlike the queued mark-as-read update.
        commonDataDao.updateOneMsg(infoEntity, sql, objArray);

        // Removes by object, so the later position checks use the row's index from before the
        // removal.
        messages.remove(infoEntity);
        // If the shown message was deleted, the new first row becomes selected, marked read and
        // shown. For example, deleting selected row 3 moves the selection to 0.
        if (position == selectedPosition) { // 如果删除的是选中的消息
            if (messages.size() > 0) {
                CommonData infoEntityGuard = (CommonData) messages.get(0);
                markMessageAsRead(infoEntityGuard);
                selectedPosition = 0;
                messageAdapter.setSelectedPosition(0);
                messageAdapter.notifyDataSetChanged();
                selectedInfo = CommonHelper.getInstance(context.getApplicationContext()).toDataInfo(infoEntityGuard);
                showDetail(selectedInfo);
            }
        }
        // Keeps the highlight on the same message when an earlier row goes. For example, with row
        // 2 selected, deleting row 0 makes the selection 1.
        if (position < selectedPosition) {
            selectedPosition--;
            messageAdapter.setSelectedPosition(selectedPosition);
        }
        messageAdapter.notifyDataSetChanged();

        // Each deletion raises the static pageNumber by one; this value is passed with later
        // load-more requests.
        setPageNumber(pageNumber + 1);
        LogUtils2.logInfo("delete a system message");
        // 加载更多
        if (messageAdapter.getCount() == 0) {
            loadMoreMessages(pageNumber);
            // 隐藏更多图标
            detailMoreIcon.setVisibility(View.GONE);
        }
    }

    /** 未读消息变化回调 */
    @Override
    public void onIndexChanged(final int type) {
        // Reacts only to type 1 while the chat tab is shown. The dot change is posted through
        // mainHandler so it runs on the thread that setActivity ran on.
        if (type == 1 && currentTab == 1) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    systemReadDot.setVisibility(View.VISIBLE);

                }
            });
        }

    }
    
    /** 查询未读消息数量 */
    public void queryUnreadCount(String account) {
        // Any missing helper is created here, so the query can run even if onCreate2 has not
        // prepared daoExecuter.
        if (dbHelper == null) {
            dbHelper = DatabaseManager.getInstance(context);
        }
        if (messageDao == null) {
            messageDao = new MessageDao(dbHelper);
        }
        if (daoExecuter == null) {
            daoExecuter = DaoExecuter.getNewInstance();
        }
        // On the chat tab it counts through getMessageCount (flag 3, system dot). On any other tab
        // it counts through getMsgOnlyIMCount with the account (flag 4, chat dot).
        if (currentTab == 1) {
            try {
                daoExecuter.add(messageDao, "getMessageCount", this, 3, languageFlag);
            } catch (Exception e) {
            	LogUtils2.logInfo(e.getMessage());
            }
        } else {
            try {
                daoExecuter.add(messageDao, "getMsgOnlyIMCount", this, 4, languageFlag, account);
            } catch (Exception e) {
            	LogUtils2.logInfo(e.getMessage());
            }
        }
    }

    /**
     * view的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.chatview_right_nodata:
                switchTab(1);
                break;
            case R.id.common_back_layout:
                getStackManager().back();
                break;
            case R.id.common_detail_comment_nodata:
            // A tap on a system no-data view reloads the system tab; offline it acts as the retry.
            case R.id.message_system_nodata_ll:
                // 如果在聊天消息界面，点击无数据切换到系统消息
                switchTab(0);
                break;
            // 切换左数据源
            case R.id.system_msg_layout:
                // The tab change applies only when coming from chat. The list is shown and
                // recoloured before switchTab reloads it, and the list then scrolls back to the
                // top.
                if (currentTab == 1) {
                    currentTab = 0;
                    messageListView.setVisibility(View.VISIBLE);
                    updateTabColors();
                    switchTab(0);
                    messageListView.setSelection(0);
                }
                break;
            case R.id.chat_msg_LinearLayout:
                // Applies only when coming from the system tab. It resets the detail panel's
                // scroll and entries before switchTab(1) swaps in the chat placeholder.
                if (currentTab == 0) {
                    chatPageNo = 1;
                    setCurrentTab(1);
                    detailPanel.restoreScrollPosition();
                    detailPanel.applyEntryState();
                    messageListView.setVisibility(View.GONE);
                    // 更新聊天标识栏背景
                    updateTabColors();
                    lastSelectedIndex = 0;
                    switchTab(1);
                }
                break;
            case R.id.message_left_chat_nodata_bt:
                // Opens the dealer search using the city found by the location lookup, if any.
                openDealerSearch(1);
                break;
            default:
                break;

        }
    }

    private void updateTabColors() {
        // The selected tab's label is red and its indicator is shown; the other label is gray and
        // its indicator is hidden.
        if (currentTab == 1) {
            chatMsgView.setVisibility(View.VISIBLE);
            sysMsgView.setVisibility(View.INVISIBLE);
            chatMsgText.setTextColor(context.getResources().getColor(R.color.dealer_search_red));
            systemMsgText.setTextColor(context.getResources().getColor(R.color.chat_gray));
        } else {
            sysMsgView.setVisibility(View.VISIBLE);
            chatMsgView.setVisibility(View.INVISIBLE);
            chatMsgText.setTextColor(context.getResources().getColor(R.color.chat_gray));
            systemMsgText.setTextColor(context.getResources().getColor(R.color.dealer_search_red));
        }
    }

    @Override
    public void onPause() {
        // Hides the activity's bottom bar and returns the keyboard to pan mode, undoing what
        // onResume set.
        super.onPause();
        ((MainActivity) context).setBottomBarVisible(false);
        ((MainActivity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        trackPageEnd();
        this.pauseTime = System.currentTimeMillis();
        // The reported duration is capped at 3000 ms. For example, a 1200 ms visit reports 1200,
        // and a 10000 ms visit reports 3000.
        long duration = this.pauseTime - this.resumeTime > 3000L ? 3000L : this.pauseTime - this.resumeTime;
        Map<String, String> eventParams = new HashMap<String, String>(1);
        eventParams.put("ev_l", "goal");
        EventStatistics.onEventDuration(application, "MessageFragment", duration, eventParams);
    }

    /** 统计页面开始 */
    private void trackPageStart() {
        // Start and end use the same string resource, so the token set here is the one cleared in
        // trackPageEnd.
        String tokenName = getActivity().getResources().getString(R.string.pagetitle_message_system);
        if (null != tokenName) {
            AppFlags.setToken(tokenName);
        }
    }

    /** 统计页面结束 */
    private void trackPageEnd() {
        String tokenName = getActivity().getResources().getString(R.string.pagetitle_message_system);
        if (null != tokenName) {
            AppFlags.clearToken(tokenName);
        }
    }

    /** 初始化百度定位服务 */
    private void startLocation() {
        // Requests a GPS-enabled fix in bd09ll coordinates every 5000 ms, with address details so
        // that the city name is filled in.
        locationClient = new LocationClient(getActivity());
        locationOption = new LocationClientOption();
        locationOption.setOpenGps(true);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(5000);
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // The timeout starts together with the client, so the request stops after eight seconds
        // even if no location arrives.
        startLocationTimeout();
    }

    /**
     * 定位超时停止定位请求服务的计时器，8秒后关闭
     */
    private void startLocationTimeout() {
        // The task cancels the timer it captured, not the field, so a later startLocation that
        // replaces locationTimer does not change which timer this task stops.
        final Timer timer = new Timer();
        locationTimer = timer;
        locationTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                locationClient.stop();
                timer.cancel();
            }
        };
        // Runs once, 8000 ms from now, on the Timer's own thread.
        locationTimer.schedule(locationTimeoutTask, 8000);
    }

    /**
     * 监听定位
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored and the timer keeps running. A location without a city
            // stops both the timer and the client.
            if (null != location) {
                String cityName = location.getCity();
                if (StringUtils2.isEmptyOrNullLiteral(cityName)) {
                    locationTimer.cancel();
                    locationClient.stop();
                    return;
                }
                locationTimer.cancel();
                StringBuilder sb = new StringBuilder(cityName);
                // Removes one character at the position where the resource string shape
                // shopping_city_1 first appears, but only when it appears after position 0. For
                // example, a match at index 2 of a three-character name leaves the first two
                // characters.
                int index = sb.indexOf(getActivity().getResources().getString(R.string.shopping_city_1));
                if (index > 0) {
                    sb.deleteCharAt(index);
                }
                city = sb.toString();
                locationClient.stop();
            }
        }
    };

    /**
     * 打开经销商点击事件
     */
    private void openDealerSearch(int type) {
        // The city is passed only when the location lookup stored a non-empty name.
        String cityName = city;
        Bundle extras = new Bundle();
        if (!(StringUtils2.isEmptyOrNullLiteral(cityName))) {
            extras.putString("city", cityName);
        }
        extras.putString("fragmentFrom", "BuyAskFragment");
        SearchDealerListFragment fragment = new SearchDealerListFragment(0, false, true);
        DealerSearchFragment fragmentEng = new DealerSearchFragment(0);
        // dealerType 1 opens DealerSearchFragment. Any other value opens SearchDealerListFragment.
        // Both are built, but only the chosen one gets the extras and is shown.
        if (1 == SCTApplication.dealerType) {
            fragmentEng.setParams(extras);
            ((MainActivity) context).showFragmentThrottled(fragmentEng, "SearchEnglishFragment");
        } else {
            fragment.setParams(extras);
            ((MainActivity) context).showFragmentThrottled(fragment, "SearchDealersListFragment");
        }
    }

    
    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // Detaches the location listener so later fixes do not reach this fragment.
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        // Records the time since setActivity as this fragment's lifetime.
        long time = System.currentTimeMillis() - startTime;
        statsRecorder.saveActionWithTime("", "", 13001, 2, 0, time);
        messageType = null;
        ((MainActivity) context).setBottomBarVisible(false);
        // Unregistering is wrapped in try so that a failure is only logged and does not interrupt
        // teardown.
        if(jpushReceiver != null){
    		try{
    			localBroadcastManager.unregisterReceiver(jpushReceiver);	
    		}catch(Exception e){
    			LogUtils2.logInfo(e.getMessage());
    		}
    	}
    }

    /** 设置tab */
    private static void setCurrentTab(int tab) {
        // currentTab is static, so this write is seen by every instance of the fragment.
        currentTab = tab;
    }

    /** 设置当前系统消息页码 */
    private static void setPageNumber(int pageNo) {
        pageNumber = pageNo;
    }

    /** 设置前一个tab */
    private static void setPreviousTab(int tab) {
        previousTab = tab;
    }

    /**
     * 监听jpush广播接收器
     */
    private class JpushMessageReceiver extends BroadcastReceiver{

		/**
		 * Handles the broadcast registered in initListeners. It acts only on the system tab.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the system branch of switchTab: refresh the chat dot for a signed-in user,
			// then reload the first page of system messages.
			if(currentTab == 0){
				String accountId = SCTApplication.getUserAccount();
				boolean noAccount = StringUtils2.isEmptyOrNullLiteral(accountId);
				if (!noAccount) {
		            queryUnreadCount(accountId);
		        } else {// 未登录是不显示红点
		            chatReadDot.setVisibility(View.GONE);
		        }
				  listPage = 1;
		          loadSystemMessages();
		          messageListView.setDivider(null);
			}
		}
    	
    }
}
