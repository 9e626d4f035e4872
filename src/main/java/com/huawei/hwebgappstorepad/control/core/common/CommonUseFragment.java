/*
 * Home screen of the pad app: it builds a scrolling page with a full-screen top image, GIF or
 * video, a horizontal hot-news row and a recommended grid. Each section is filled first from the
 * local store through loadDocs, and then from the network when the server reports a newer
 * last-update date. Network replies reach callBack either directly from HttpsClient or as sticky
 * MessageEvents on EventBus, and a save counter stops older local reads from overwriting newer
 * ones. The code needs this call order: createContentView (sets rootView), then setActivity (sets
 * context), then initViews, then initPageData (creates adapters and scrollPosition). Only then do
 * onResume and onStop run, which register and unregister EventBus and restore and record the
 * scroll position.
 */
package com.huawei.hwebgappstorepad.control.core.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.ShimmerFrameLayout;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.HotEventsAdapter;
import com.huawei.hwebgappstorepad.control.common.callback.IndexCallback;
import com.huawei.hwebgappstorepad.control.common.callback.ReloadCallback;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.detail.CommonDetailFragment;
import com.huawei.hwebgappstorepad.control.core.common.main.MyGridLayoutManager;
import com.huawei.hwebgappstorepad.control.core.common.main.HomeItemAdapter;
import com.huawei.hwebgappstorepad.control.core.fullscreen.FullScreenFragment;
import com.huawei.hwebgappstorepad.control.core.fullscreen.FullScreenSubFragment;
import com.huawei.hwebgappstorepad.control.core.login.SplashActivity;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.DownloadVideoEvent;
import com.huawei.hwebgappstorepad.model.MessageEvent;
import com.huawei.hwebgappstorepad.model.core.HomeDataStore;
import com.huawei.hwebgappstorepad.model.core.home.HomeDataTask;
import com.huawei.hwebgappstorepad.model.core.home.RefreshScrollView;
import com.huawei.hwebgappstorepad.model.core.message.MessageDao;
import com.huawei.hwebgappstorepad.model.factory.FragmentFactory;
import com.huawei.hwebgappstorepad.view.CustomVideoView;
import com.huawei.hwebgappstorepad.view.MyGridView;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.cache.CustomImageCache;
import com.huawei.unistart.fragment_jar.SCTFragment;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共可用Fragment
 */
@SuppressLint("ValidFragment")
public class CommonUseFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, JsonCallback,
        DaoExecuter.DaoExecuterCallBack, ReloadCallback, RefreshScrollView.OnPopupWindowStateListener {
    /**
     * Set in setActivity and cast to MainActivity throughout, so the hosting activity must be a
     * MainActivity.
     */
    private Context context;
    /**
     * Inflated in createContentView; initViews looks up the scroll view in it, and requestData
     * takes its context for every HttpsClient.
     */
    private View rootView;
    /**
     * Belongs to MainActivity's title bar, not to this fragment's layout, so the search, mode and
     * white-line views found through it are shared with the activity.
     */
    private LinearLayout titleBarLayout;
    private TextView modeTitleView;
    private RelativeLayout searchLayout;
    private RelativeLayout modeSelectLayout; // 选择模块布局
    private View topWhiteLine; // 顶部白线
    private ImageView videoTitleImage; // 视频标题图片
    private TextView eventMoreText; // 热点资讯更多
    private RecyclerView eventRecyclerView;
    private TextView hotChangeText; // 热点换一批
    private MyGridView hotGridView;
    /**
     * Lives in rootView; the rest of the page content is attached to it later through
     * addContentView in initPageData.
     */
    private RefreshScrollView refreshScrollView;
    private LinearLayout scrollContentLayout;

    // 数据
    private HotEventsAdapter hotAdapter;
    private HomeItemAdapter eventAdapter;
    /**
     * The same list instance is handed to HotEventsAdapter and later to setData, and it is cleared
     * and refilled in place; onHotItemClick indexes into it by grid position.
     */
    private List<DataInfo> hotDataList;
    /**
     * Mirrors the rows given to eventAdapter, so that onEventItemClick positions point at the same
     * items.
     */
    private List<DataInfo> eventDataList;

    // https请求对象
    private HttpsClient requestTask;
    // HomeData相关操作类
    private HomeDataStore homeDataCore;
    // dataInfoDao
    private DataInfoDao dataInfoDao;

    /**
     * Holds x and y, and is allocated in initPageData.
     */
    private int[] scrollPosition;
    /**
     * When true, onStop keeps the position already stored by saveScrollState, resetScrollState or
     * onItemClick instead of overwriting it; onResume sets it back to false.
     */
    private boolean restoreScroll;

    // 异常页面
    private FrameLayout exceptionPageLayout;
    private View exceptionPageView;
    /**
     * Shown or hidden opposite to exceptionPageLayout by showNetworkError and hideNetworkError.
     */
    private RelativeLayout dataLayout;

    // 语言 0:中文 其他:除中文外其他语言
    private int language = 0;

    /**
     * First record of doc type 6 from loadDocs; a click on the top image or video opens its doc
     * path.
     */
    private DataInfo topImageInfo;

    // 系统消息
    private MessageDao messageDao;
    // 多线程操作处理类
    private DaoExecuter daoExecuter;

    // 首页数据请求
    private static final int NETWORK_ERROR = 1001;
    // 网络数据请求最后更新值
    private static final int NETWORK_END_DATE = 1002;
    // 网络热点数据请求值
    private static final int NETWORK_HOT_NEW_DATE = 1003;
    // 网络请求系统消息列表
    private static final int NETWORK_SYSTEM_MESSAGE_LIST_DATE = 1004;
    /**
     * Request code for msg/getNewPushMsgDate, whose reply goes to handleSysMsgUpdate.
     */
    private static final int NETWORK_SYSTEM_MESSAGE_UPDATE_DATE = 1005;
    // 解析系统消息接口返回的数据
    private static final int PARSE_SYSTEM_MESSAGE_DATE = 1006;
    // 插入到数据库
    private static final int INSERT_SYSTEM_MESSAGE_TO_DB = 1007;
    /**
     * Default only; initPageData replaces it with a quarter of the screen height, for example 1600
     * px tall gives 400.
     */
    private int scrollMax = 400;
    /**
     * Last seen value of the "is_auto_download_icon" preference; refreshAutoDownloadSetting
     * compares the stored preference against it to decide whether to reload the lists.
     */
    private boolean autoDownloadIcon = true;

    /**
     * Shimmer and popup come from the same inflated progress layout in initViews and are driven
     * together by showLoading and hideLoading.
     */
    private ShimmerFrameLayout loadingShimmer;
    private BasePopupWindow loadingPopup;
    // 热点当前页
    private int currentPage = 1;

    /**
     * Created in setActivity on the calling thread and passed to every homeLoader.load call.
     */
    private Handler handler;
    private PresenterLauncher homeLoader;
    // 首页数据已保存的次数：保存之前开始的读取，其结果不再替换保存之后开始的读取的结果
    private int homeDataSaves = 0;

    private String pendingText = "";

    /**
     * Set to true when cacheTopImage starts a video or GIF download and set to false by
     * messageCallBack, so cacheTopImage starts no second download while one is outstanding.
     */
    private boolean downloadingBg = false;

    /**
     * Filled by updateTopBgSize from the current screen size and used as the size of all three top
     * views.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private ImageView topBgImage;
    private ImageView topGifImage;
    private CustomVideoView topVideoView;
    /**
     * A single options object that loadTopBackground modifies on each call; the GIF request and
     * loadTopImage both apply it.
     */
    private RequestOptions glideOptions = new RequestOptions();


    /**
     * Creates the helpers that later methods rely on. dataInfoDao, homeLoader and handler are
     * replaced on every call, while daoExecuter and messageDao are created only on the first call.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.context = activity;
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
        this.homeLoader = new PresenterLauncher(context);
        this.handler = new Handler();
        if (daoExecuter == null)
            daoExecuter = DaoExecuter.getNewInstance();
        if (messageDao == null)
            messageDao = new MessageDao(DatabaseManager.getInstance(context));
        // 初次加载系统消息促发更新提醒开关
        SharedPreferenceUtils.putBoolean(getActivity(), SCTApplication.languageType == 0
                ? "isFirstLoadSysMsgCN" : "isFirstLoadSysMsgEN", false);
    }
    /**
     * Binds fields to views and must run after createContentView and setActivity, because it reads
     * rootView and casts context to MainActivity.
     */
    @Override
    public void initViews() {
        // 标题布局
        titleBarLayout = ((MainActivity) context).getTitleBar();
        // 顶部白色的线
        topWhiteLine = titleBarLayout.findViewById(R.id.home_top_white_line);
        // 搜索布局
        searchLayout = (RelativeLayout) titleBarLayout.findViewById(R.id.home_search_layout);
        // 模块选择布局
        modeSelectLayout = (RelativeLayout) titleBarLayout
                .findViewById(R.id.home_select_modle_linnerlayout);
        // 模块显示名称
        modeTitleView = (TextView) titleBarLayout.findViewById(R.id.home_title_more_mode);
        // home页面的滚动的布局
        refreshScrollView = (RefreshScrollView) rootView
                .findViewById(R.id.home_scrollview);
        // Inflated with no parent, so the lookups below work before the layout is attached;
        // initPageData later adds it to refreshScrollView.
        scrollContentLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.home_scroll_content, null);
        // 顶图（大图片、GIF、视频）
        topBgImage = scrollContentLayout.findViewById(R.id.main_top_bg_iv);
        topGifImage = scrollContentLayout.findViewById(R.id.main_top_gif_iv);
        topVideoView = scrollContentLayout.findViewById(R.id.main_top_img);

        videoTitleImage = scrollContentLayout.findViewById(R.id.video_title);
        // 热点资讯更多
        eventMoreText = (TextView) scrollContentLayout.findViewById(R.id.main_event_more);
        // 热点资讯列表
        eventRecyclerView = (RecyclerView) scrollContentLayout.findViewById(R.id.event_recyclerView);
        // 热点换一批
        hotChangeText = (TextView) scrollContentLayout.findViewById(R.id.main_hot_change);
        // 推荐列表
        hotGridView = (MyGridView) scrollContentLayout.findViewById(R.id.hot_gridview);
        dataLayout = scrollContentLayout.findViewById(R.id.rl_datas);
        // 异常页面
        exceptionPageLayout = scrollContentLayout.findViewById(R.id.fl_exception_page_cloud);
        exceptionPageView = scrollContentLayout.findViewById(R.id.v_exception_page_cloud);

        // 滑动加载动画
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.pad_progressbar_layout, null);
        // The loading popup is an 88 dp square built from this progress layout; onRefreshStart and
        // onRefreshEnd show and hide it.
        loadingShimmer = v.findViewById(R.id.shimmer_frame_layout);
        loadingPopup = new BasePopupWindow(getActivity(), v, false,
                DensityUtil2.dpToPx(getActivity(), 88.0F), DensityUtil2.dpToPx(getActivity(), 88.0F));
    }

    /**
     * Restarts the shimmer if it is already running, so the animation begins fresh, and then shows
     * the popup.
     */
    protected void showLoading() {
        if (loadingShimmer.isShimmerVisible()) {
            loadingShimmer.stopShimmer();
        }
        loadingShimmer.startShimmer();
        loadingPopup.show();
    }

    /**
     * Stops the shimmer and dismisses the popup only when it is showing, so repeated calls do
     * nothing extra.
     */
    protected void hideLoading() {
        loadingShimmer.stopShimmer();
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 根据屏幕尺寸设置顶图大小
     */
    public void updateTopBgSize() {
        // Index 0 of the screen size is the width and index 1 the height; the image, GIF and video
        // views all get exactly the screen size. The language default drawable set below stays
        // visible until loadTopImage replaces the background.
        screenWidth = DensityUtil2.getScreenSize((MainActivity) context)[0];
        screenHeight = DensityUtil2.getScreenSize((MainActivity) context)[1];
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

        topBgImage.setLayoutParams(params);
        topGifImage.setLayoutParams(params);

        topBgImage.setBackgroundResource(SCTApplication.languageType == 0
                ? R.drawable.home_default_bg_cn : R.drawable.home_default_bg_en);
        topVideoView.setLayoutParams(params);
    }

    /**
     * 播放顶图视频
     * @param topImgVideoUrl
     */
    public void playTopVideo(String topImgVideoUrl) {
        // The video view starts at once. When the player is prepared, an info listener waits for
        // the first rendered frame, then makes the background transparent, removing the white set
        // by showTopBgImage, and turns on looping.
        LogUtils2.logError("指定视频源路径"+topImgVideoUrl);
        topVideoView.setVideoPath(topImgVideoUrl);
        LogUtils2.logError("开始播放");
        topVideoView.start();
        topVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // 监听视频播放状态
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Only the rendering-start event is handled and returns true; every other
                        // info code returns false and is left to the player.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // 此刻视频才真正开始显示画面
                            topVideoView.setBackgroundColor(0X00000000);
                            mp.start();
                            mp.setLooping(true);
                            return true;
                        }
                        return false;
                    }
                });

                // 开始播放视频
                mp.start();
            }
        });

        // On any playback error the default still image comes back and playback stops; returning
        // true marks the error as handled, so MediaPlayer does not go on to call onCompletion.
        topVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 还原默认顶图（大图片）
                showTopBgImage();
                topVideoView.stopPlayback();
                return true;
            }
        });

        topVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    /**
     * 显示顶部默认大图图片，隐藏视频控件
     */
    public void showTopBgImage() {
        // Shows the still image but leaves the video view's visibility alone; it is paused, moved
        // out of the top Z order and painted white behind the image.
        topBgImage.setVisibility(View.VISIBLE);
        // 不需要显示在顶图上方
        topVideoView.setZOrderOnTop(false);
        // 停止视频播放
        topVideoView.pause();
        // 防止顶图视频在白色背景上播放，显示播放加载动画（3个白色圆圈）
        topVideoView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Needs initViews to have run. It takes the language once, so later requests use this snapshot
     * until the next initPageData. It registers for EventBus only if not yet registered, then
     * wires the adapters and reads the local store.
     */
    @Override
    public void initPageData() {
        language = SCTApplication.languageType;
        homeDataCore = new HomeDataStore(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 新安装版本时清空本地配置信息
        if (AppInstallChecker.isAppUpdated(context)) {
            SharedPreferenceUtils.putString(context,
                    "home_data_lastupdatedate_ch", "");
            SharedPreferenceUtils.putString(context,
                    "home_data_lastupdatedate_en", "");
            // 清空顶图缓存信息，需要重新下载
            homeDataCore.deleteExtAttrByType(6);
        }

        ((MainActivity) context).applyTheme(true);

        // 初始热点资讯适配器
        eventDataList = new ArrayList<DataInfo>(15);
        eventAdapter = new HomeItemAdapter(context, eventDataList);
        eventAdapter.setEventStyle(true);
        eventAdapter.setItemClickListener(this);
        eventRecyclerView.setHasFixedSize(true);
        eventRecyclerView.setAdapter(eventAdapter);
        // Span count 1 with horizontal orientation gives a single row that scrolls sideways.
        MyGridLayoutManager linearLayoutManager = new MyGridLayoutManager(context, 1);
        linearLayoutManager.setLayoutEnabled(true);
        linearLayoutManager.setScrollEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        eventRecyclerView.setLayoutManager(linearLayoutManager);

        // 初始推荐事件模块适配器
        hotDataList = new ArrayList<DataInfo>(15);
        hotAdapter = new HotEventsAdapter(context, hotDataList);
        hotGridView.setAdapter(hotAdapter);

        // 从数据库取数据
        loadDocs(6);
        loadDocs(2);
        loadDocs(4);

        // 是否需要从后台获取最新版本
        if (((MainActivity) context).getIntent().getBooleanExtra("getDataFromNet", false)) {
            requestData(NETWORK_END_DATE);
        }
        // Allocated here, so onStop, onResume and the scroll-saving methods depend on initPageData
        // having run first.
        scrollPosition = new int[2];

        // 计算一启调出菜单的位移
        scrollMax = DensityUtil2.getScreenSize(getActivity())[1] / 4;
        //这里要设置refreshScrollView的内容部分
        refreshScrollView.addContentView(context, scrollContentLayout);
        scrollContentLayout.setFocusable(false);
        // 最后还设置一下不需要下拉功能、设置向上滑动的最大距离
        refreshScrollView.setEnableRefresh(false);
        refreshScrollView.setScrollMax(scrollMax);
        refreshScrollView.smoothScrollTo(0, 0);

        // 热点资讯、推荐事件模块是否开启自动加载功能
        autoDownloadIcon = SharedPreferenceUtils.getBoolean3(context, "is_auto_download_icon", true);

        // 设置顶图尺寸
        updateTopBgSize();
    }

    /**
     * Reads three preferences chosen by language and app version. A path containing ".mp4" plays
     * as video; ".gif" plays as a GIF only when a PNG path is also stored; anything else is loaded
     * as a still image. For example, ".../bg.gif" with no PNG path is loaded through loadTopImage.
     * With an empty path, nothing changes and the default background stays. The colour value is
     * only logged.
     */
    private void loadTopBackground() {
        String topImageBgPath = SharedPreferenceUtils.getString4(context, SCTApplication.languageType == 0
                ? appendVersion("TOPIMGINFOPATH_ZH")
                : appendVersion("TOPIMGINFOPATH_EN"));

        String pngPath = SharedPreferenceUtils.getString4(context, SCTApplication.languageType == 0
                ? appendVersion("TOPIMGINFOPNG_ZH")
                : appendVersion("TOPIMGINFOPNG_EN"));

        String topImageBgColor = SharedPreferenceUtils.getString4(context, SCTApplication.languageType == 0
                ? appendVersion("TOPIMGINFOCOLOR_ZH")
                : appendVersion("TOPIMGINFOCOLOR_EN"));

        LogUtils2.logError("csc showMainBg topImageBgPath = " + topImageBgPath);
        LogUtils2.logError("csc showMainBg pngPath = " + pngPath);
        LogUtils2.logError("csc showMainBg topImageBgColor = " + topImageBgColor);
        // 设置图片的磁盘缓存策略
        glideOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .dontTransform();
        // The error drawable is the same language default as in updateTopBgSize, so a failed load
        // looks like no top image at all.
        glideOptions.error(SCTApplication.languageType == 0
                        ? R.drawable.home_default_bg_cn : R.drawable.home_default_bg_en);
        glideOptions.centerCrop();

        if (!TextUtils.isEmpty(topImageBgPath)) {
            if (topImageBgPath.contains(".mp4")) {
                // 视频显示逻辑
                topBgImage.setVisibility(View.GONE);
                topGifImage.setVisibility(View.GONE);
                topVideoView.setVisibility(View.VISIBLE);
                // 播放视频
                playTopVideo(topImageBgPath);
            } else if (topImageBgPath.contains(".gif") && !TextUtils.isEmpty(pngPath)) {
                // 需要显示GIF
                topGifImage.setVisibility(View.VISIBLE);
                topBgImage.setVisibility(View.GONE);
                topVideoView.setVisibility(View.GONE);
                // The GIF is read from a local file. Both listener methods return false, so Glide
                // goes on with its normal display or error handling. The resource is cast to
                // GifDrawable because the request was built with asGif.
                Glide.with(context).asGif()
                        .load(new File(topImageBgPath))
                        .listener(new RequestListener()
                        {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                return onGifResourceReady((GifDrawable) resource, model,
                                        target, dataSource, isFirstResource);
                            }

                            public boolean onGifResourceReady(GifDrawable resource, Object model,
                                                              Target<GifDrawable> target,
                                                              DataSource dataSource,
                                                              boolean isFirstResource) {
                                return false;
                            }
                        }).apply(glideOptions)
                        .transition(DrawableTransitionOptions.withCrossFade()) // 顶图显示渐显功能
                        .into(topGifImage);
            } else {
                // 显示大图
                topBgImage.setVisibility(View.VISIBLE);
                topVideoView.setVisibility(View.GONE);
                topGifImage.setVisibility(View.GONE);
                loadTopImage(topImageBgPath);
            }
        }
    }

    /**
     * Reads one doc type through HomeDataTask on homeLoader. The result map carries "docType" and
     * "list". savesBeforeRead records homeDataSaves at start, and a result is dropped if a network
     * save has happened since. For example, a type-2 read starts at 0, callBack saves network data
     * and makes it 1, and a new read starts at 1. When the old read finishes, 0 differs from 1, so
     * it cannot overwrite the fresher list.
     */
    private void loadDocs(int docType) {
        HomeDataTask task = new HomeDataTask();
        Map<String, Object> arguments = new HashMap<String, Object>(15);
        arguments.put("homeDataInfoCore", homeDataCore);
        arguments.put("docType", docType);
        arguments.put("language", language);
        final int savesBeforeRead = homeDataSaves;
        homeLoader.load(task, handler, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null && savesBeforeRead == homeDataSaves) {
                    Map<String, Object> map = (Map<String, Object>) result;
                    int type = (Integer) map.get("docType");
                    List<DataInfo> list = (List<DataInfo>) map.get("list");
                    switch (type) {
                        case 6:
                            // An empty top-image list leaves topImageInfo and the cached top media
                            // unchanged.
                            if (!ListUtils.isEmpty(list)) {
                                topImageInfo = list.get(0);
                                LogUtils2.logError("topImgInfo = " + topImageInfo);
                                String topImageUrl = topImageInfo.getImageUrl();
                                if (!StringUtils2.isEmptyOrNullLiteral(topImageUrl)) {
                                    // 下载视频/GIF,保存路径
                                    cacheTopImage(topImageUrl, topImageInfo);
                                }
                            }
                            break;
                        case 2:
                            // For the hot grid and the event row, an empty list asks for the error
                            // page, which shows only when offline, and a non-empty list hides it;
                            // the list is applied in both cases.
                            if (ListUtils.isEmpty(list)) {
                                showNetworkError();
                            } else {
                                hideNetworkError();
                            }
                            updateHotList(list);
                            break;
                        case 4:
                            if (ListUtils.isEmpty(list)) {
                                showNetworkError();
                            } else {
                                hideNetworkError();
                            }
                            updateEventList(list);
                            break;

                        default:
                            break;
                    }
                }
            }
        }, arguments);
    }

    /**
     * The adapter receives the incoming list while the field keeps its own copy, so clicks resolve
     * against the same items in the same order.
     */
    private void updateEventList(List<DataInfo> list) {
        if (eventDataList == null) {
            eventDataList = new ArrayList<>(15);
        }
        eventDataList.clear();
        eventDataList.addAll(list);
        eventAdapter.replaceData(list);
    }

    /**
     * The adapter receives the same list object that was just refilled, so later in-place changes
     * to hotDataList are what it displays.
     */
    private void updateHotList(List<DataInfo> list) {
        if (hotDataList == null) {
            hotDataList = new ArrayList<DataInfo>(15);
        }
        hotDataList.clear();
        hotDataList.addAll(list);
        hotAdapter.setData(hotDataList);
    }

    /**
     * When offline, only a toast is shown. Each request wraps a JSON object with "language" under
     * "requestParamaters". The "next batch" request also sends currentPage + 1, for example page 1
     * asks for "2", and currentPage only advances when the reply reaches callBack. Unknown codes
     * send nothing, and any exception is logged and swallowed. The reply comes back through
     * callBack with the same code.
     */
    private void requestData(int requestCode) {
        if (NetworkUtils.isNetworkConnected(context)) {
            Map<String, String> param = new HashMap<String, String>(15);
            JSONObject object = new JSONObject();
            try {
                switch (requestCode) {
                    case NETWORK_ERROR:
                        object.put("language", String.valueOf(language));
                        param.put("requestParamaters", object.toString());
                        requestTask = new HttpsClient("baseInfo/findNewHomePageDataInfo", this,
                                rootView.getContext(), requestCode, false);
                        requestTask.post(param);
                        break;
                    case NETWORK_END_DATE:
                        object.put("language", String.valueOf(language));
                        param.put("requestParamaters", object.toString());
                        requestTask = new HttpsClient("baseInfo/findHomePageLastUpdateDate", this,
                                rootView.getContext(), requestCode, false);
                        requestTask.post(param);
                        break;
                    case NETWORK_HOT_NEW_DATE:
                        // 更新热点数据功能
                        object.put("language", String.valueOf(language));
                        object.put("currentPage", String.valueOf(currentPage + 1));
                        param.put("requestParamaters", object.toString());
                        requestTask = new HttpsClient("baseInfo/findNewPageDataInfo", this,
                                rootView.getContext(), requestCode, false);
                        requestTask.post(param);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        } else {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        }
    }

    /**
     * Null info does nothing. The detail fragment gets the entity, entity type 1003, the source
     * menu type, the doc path and name. It is opened with switchFragment when the stack holds one
     * fragment and with showFragment otherwise.
     */
    public void openDetail(DataInfo info, int sourceMenuType) {
        if (info != null) {
            ((MainActivity) context).applyTheme(true);
            ((MainActivity) context).setAllMenuVisible(false);
            CommonDetailFragment fragment = new CommonDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", info);
            bundle.putInt("entityType", 1003);
            bundle.putInt("sourceMenuType", sourceMenuType);
            bundle.putString("url", info.getDocPath());
            bundle.putString("docName", info.getDocName());
            fragment.setParams(bundle);

            if (getStackManager().getStackSize() == 1) {
                getStackManager().switchFragment(fragment, "DetailFragment1003");
            } else {
                getStackManager().showFragment(fragment, "DetailFragment1003");
            }
            // 修改点击状态
            if (info.getIsClickFlag() == 0) {
                info.setIsClickFlag(1);
                dataInfoDao.updateClickFlag(info);
            }
        }
    }

    /**
     * Receives sticky results on the main thread. Only events addressed to this class by simple
     * name are handled, and only successful ones are forwarded to callBack. The sticky event is
     * removed in both cases so it is not delivered again on the next register; events for other
     * classes are left alone.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void serviceCallBack(MessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getClassName().equals(CommonUseFragment.class.getSimpleName())) {
            if (event.isResult()) {
                callBack(event.getData(), event.getCode());
            }

            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Entry point for every network reply, whether it comes from HttpsClient directly or through
     * serviceCallBack.
     */
    @Override
    public void callBack(JSONObject data, int callbackCode) {
        switch (callbackCode) {
            // 首页公共数据请求返回值
            case NETWORK_ERROR:
                LogUtils2.logError("data------------" + data.toString());
                // The full home data is saved as type 2 for the current language. The counter is
                // raised before the three rereads, so reads started earlier are dropped and only
                // these rereads fill the page.
                homeDataCore.saveHomeData(data, language, 2, false);
                homeDataSaves++;
                loadDocs(6);
                loadDocs(2);
                loadDocs(4);
                break;
            // 首页公共数据最后更新值，需要跟本地最后更新值作比较，判断如何取数据
            case NETWORK_END_DATE:
                handleLastUpdateDate(data);
                break;
            // 首页热点更新
            case NETWORK_HOT_NEW_DATE:
                // 页码增加
                currentPage++;
                List<Object[]> hotList = new ArrayList<Object[]>(15);
                // Each parsed entry is an Object array whose element 0 is the DataInfo; the hot
                // list is replaced, not appended, with that page.
                hotList.addAll(homeDataCore.parseItemList(data, language, 2));
                if (hotDataList == null) {
                    hotDataList = new ArrayList<DataInfo>(15);
                }
                hotDataList.clear();
                for (int i = 0; i < hotList.size(); i++) {
                    Object[] item = hotList.get(i);
                    DataInfo info = (DataInfo) item[0];
                    hotDataList.add(info);
                }
                hotAdapter.setData(hotDataList);
                 break;
            case NETWORK_SYSTEM_MESSAGE_LIST_DATE:
                parseSystemMessages(data); // 解析系统消息列表
                break;
            case NETWORK_SYSTEM_MESSAGE_UPDATE_DATE:
                handleSysMsgUpdate(data); // 处理最新推送时间
                break;
            default:
                break;
        }
    }

    /**
     * Without a "lastUpdateDate" key nothing happens and the stored dates stay. Full data is
     * requested when no local date is stored for the current language, or when the server date is
     * strictly later. For example, a local 10:00 and a server 11:00 trigger a request, while equal
     * times do not, nor does a server date that fails to parse.
     */
    private void handleLastUpdateDate(JSONObject object) {
        boolean hasKey = object.has("lastUpdateDate");
        try {
            if (hasKey) {
                Date date = DateUtils.parseDateTime(object.getString("lastUpdateDate"));
                String localDateString;
                Date localDate = null;

                if (language == 0) {
                    localDateString = SharedPreferenceUtils.getString3(context,
                            "home_data_lastupdatedate_ch", "");
                } else {
                    localDateString = SharedPreferenceUtils.getString3(context,
                            "home_data_lastupdatedate_en", "");
                }

                if (!StringUtils2.isEmptyOrNullLiteral(localDateString)) {
                    localDate = DateUtils.parseDateTime(localDateString);
                    LogUtils2.logError("localDate" + localDate);
                }
                LogUtils2.logError("localDateString" + localDateString);
                LogUtils2.logError("localDattrte" + (date != null && localDate != null && date.getTime() > localDate.getTime()));
                if (StringUtils2.isEmptyOrNullLiteral(localDateString)) {
                    requestData(NETWORK_ERROR);// 去请求数据
                } else if (date != null && localDate != null && date.getTime() > localDate.getTime()){
                    LogUtils2.logError("1111111111111111111111");
                    requestData(NETWORK_ERROR);// 去请求数据
                }

                // The server date is stored for the current language and the other language's date
                // is cleared, so after switching languages the first check finds no local date and
                // requests full data.
                if (language == 0) {
                    SharedPreferenceUtils.putString(context, "home_data_lastupdatedate_ch",
                            object.getString("lastUpdateDate"));
                    SharedPreferenceUtils.putString(context, "home_data_lastupdatedate_en", "");
                } else {
                    SharedPreferenceUtils.putString(context, "home_data_lastupdatedate_en",
                            object.getString("lastUpdateDate"));
                    SharedPreferenceUtils.putString(context, "home_data_lastupdatedate_ch", "");
                }

            }
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * Keeps the title theme in step with scrolling: beyond position 10 applyTheme runs only while
     * the background is not light, and at 10 or less only while it is light. For example,
     * scrolling to 11 with a dark background calls applyTheme once, and further scrolling does not
     * repeat it.
     */
    private IndexCallback scrollCallback = new IndexCallback() {
        @Override
        public void onIndex(int position) {
            // 滚动改变Title的颜色
            if (position > 10) {
                if (!((MainActivity) context).isLightBackground()) {
                    ((MainActivity) context).applyTheme(true);
                }
            } else {
                if (((MainActivity) context).isLightBackground()) {
                    ((MainActivity) context).applyTheme(true);
                }
            }
        }
    };


    /**
     * Runs after initViews. The search layout's click listener is set to null here, and scroll
     * events go to scrollCallback for the title theme.
     */
    @Override
    public void initListeners() {
        topVideoView.setOnClickListener(this);
        topBgImage.setOnClickListener(this);
        refreshScrollView.setOnRefreshScrollViewListener(this);
        refreshScrollView.setOnTouchListener(this);
        refreshScrollView.setOnPopupWindowState(this);
        searchLayout.setOnClickListener(null);
        eventMoreText.setOnClickListener(this);
        hotChangeText.setOnClickListener(this);
        hotGridView.setOnItemClickListener(this);
        refreshScrollView.setOnScrollListener(scrollCallback);
        exceptionPageLayout.setOnClickListener(this);
    }

    /**
     * The top video and top image share one case. It is ignored while
     * AppInstallChecker.isFastClick(1000) reports a fast click, and it needs a top record with a
     * non-empty doc path.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle bl = new Bundle();
        switch (id) {
            case R.id.main_top_img:
            case R.id.main_top_bg_iv:
                if (!AppInstallChecker.isFastClick(1000)) {
                    if (topImageInfo != null && !TextUtils.isEmpty(topImageInfo.getDocPath())) {
                        ((MainActivity) context).setAllMenuVisible(false);
                        // 进入指令查询
                        CommandQueryToolFragment2 fragment = new CommandQueryToolFragment2(topImageInfo.getDocPath());
                        ((MainActivity) getActivity()).showFragmentThrottled(fragment, "commandQueryToolFragment");

                    }
                }
                break;
            // The bundle is set only when the factory's fragment has no params yet, so params
            // already set on that fragment are kept.
            case R.id.main_event_more:
                //进入热点详情模块
                SCTFragment fragment = FragmentFactory
                        .createFragment(CommonUseModle.sizeType11);
                if (fragment != null) {
                    ((MainActivity) context).setTitleBarMode(0);
                    bl.putString("title", context.getResources().getString(R.string.pagetitle_nomarl_choose10));
                    if (fragment.getParams() == null) {
                        fragment.setParams(bl);
                    }
                    ((MainActivity) context).getTitleTextView().setText( getString2(R.string.common_nomarl_choose10) );

                    ((MainActivity) context).showFragmentThrottled(fragment, "SCTFragment" + CommonUseModle.sizeType11);
                }
                break;
            case R.id.main_hot_change:
                // The same connectivity check and toast also run inside requestData; this outer
                // check only skips the call when offline.
                if (NetworkUtils.isNetworkConnected(context)) {
                    requestData(NETWORK_HOT_NEW_DATE);
                } else {
                    ToastUtils.showToast(context, R.string.setting_network_bad, true);
                }
                break;
            // Tapping the error page retries the full home-data request.
            case R.id.fl_exception_page_cloud:
                requestData(NETWORK_ERROR);
                break;
            default:
                break;
        }
    }


    @Override
    public View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; both initViews and requestData depend on this having run.
        rootView = inflater.inflate(R.layout.common_use_view, null);
        return rootView;
    }

    @Override
    public void callError(Throwable ex, int callbackCode) {
        Log.e("json", "error" + callbackCode + "  ~~" + ex.getMessage());
    }


    @Override
    public void onReload() {
        // 重新从服务器请求数据
        if (NetworkUtils.isNetworkConnected(context)) {
            loadDocs(2);
            loadDocs(4);
            requestData(NETWORK_END_DATE);
            refreshScrollView.setRefreshTime(DateUtils.getCurrentDateTime());
        }
        refreshScrollView.onRefreshComplete();
    }

    @Override
    public void onResumeWithResult(int requestCode, Bundle data) {
        super.onResumeWithResult(requestCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils2.logInfo("wwxy->onViewResume ");
        LogUtils2.logWithTag("MOTO", "onResume");
        loadTopBackground();
        ((MainActivity) context).loadPreferences();// 刷新顶部栏的显示状态
        // 初次加载系统消息促发更新提醒开关
        SharedPreferenceUtils.putBoolean(getActivity().getApplicationContext(), SCTApplication.languageType == 0
                ? "isFirstLoadSysMsgCN" : "isFirstLoadSysMsgEN", false);
        postSystemMessageUpdateTime();
        topWhiteLine.setVisibility(View.GONE); // 顶部白色的线
        ((MainActivity) context).setSelectedTab(0); // 底部的标签为设置为已选
        if(!((MainActivity) context).isMenuCollapsed()) {
            ((MainActivity) context).toggleMenuAnimation(); // 展开底部菜单选择
        }

        ((MainActivity) context).applyTheme(true);
        ((MainActivity) context).setTitleBarTopMargin(true);
        ((MainActivity) context).maybeShowUpgrade();

        // The title bar is hidden only when the top fragment is a full-screen fragment or
        // sub-fragment; otherwise it is shown.
        if (!getStackManager().getTopFragment().getTag2().equals(FullScreenFragment.class.getSimpleName())
                && !getStackManager().getTopFragment().getTag2().equals(FullScreenSubFragment.class.getSimpleName())) {
            ((MainActivity) context).getTitleBar().setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) context).getTitleBar().setVisibility(View.GONE);
        }
        ((MainActivity) context).refreshMessageCount();
        // 延迟一项任务的执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshScrollView.smoothScrollTo(scrollPosition[0], scrollPosition[1]);
            }

        }, 100);

        // Cleared after the restore is posted, so the next onStop records the live position unless
        // a click or saveScrollState sets it again.
        restoreScroll = false;
        ((MainActivity) context).getTitleTextView().setText("");
        refreshAutoDownloadSetting();
    }

    /**
     * If the stored preference no longer matches the last seen value, for example it was true and
     * is now false, the hot and event lists are reread locally and the new value is kept.
     */
    private void refreshAutoDownloadSetting() {
        boolean auto = SharedPreferenceUtils.getBoolean3(context, "is_auto_download_icon", true);
        if (auto != autoDownloadIcon) {
            loadDocs(2);
            loadDocs(4);
            autoDownloadIcon = auto;
        }
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // On destroy, the shared image cache is initialised with the activity context.
        CustomImageCache.getInstance().init(context);
    }

    @Override
    public void onStart2() {
        super.onStart2();
    }

    @Override
    public void onPause() {
        // The activity's message-count view is made visible whenever this fragment pauses.
        super.onPause();
        ((MainActivity) context).getMessageCountView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        // Registration happens in initPageData and onResume and is guarded by isRegistered,
        // so repeated register calls do not fail.
        EventBus.getDefault().unregister(this);
        topWhiteLine.setVisibility(View.VISIBLE);
        ((MainActivity) context).setTitleBarTopMargin(false);
        ((MainActivity) context).setAllMenuVisible(false); // 隐藏菜单
        if(((MainActivity)context).isMenuCollapsed()) {
            ((MainActivity) context).toggleMenuAnimation();// 折叠底部菜单
        }

        // The light-background flag read before applyTheme is written back after it, so whatever
        // applyTheme does to that flag does not outlast onStop.
        boolean isLightBackground = ((MainActivity) context).isLightBackground();
        ((MainActivity) context).applyTheme(true);
        ((MainActivity) context).setLightBackground(isLightBackground);
        super.onStop();
        // 关闭页面时，记录下主页的滚动条位置
        if (!restoreScroll) {
            scrollPosition[0] = refreshScrollView.getScrollX();
            scrollPosition[1] = refreshScrollView.getScrollY();
        }
    }

    /**
     * Pad主页滚动条记录位置
     */
    public void saveScrollState() {
        // Stores the current position and marks it final, so onStop does not overwrite it with a
        // later one.
        restoreScroll = true;
        scrollPosition[0] = refreshScrollView.getScrollX();
        scrollPosition[1] = refreshScrollView.getScrollY();
    }

    /**
     * Pad主页滚动条初始化位置
     */
    public void resetScrollState() {
        // Together with the zero position, the next onResume scrolls to the top and onStop does
        // not overwrite this.
        restoreScroll = true;// 恢复滚动状态
        scrollPosition[0] = 0;
        scrollPosition[1] = 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // 清除Title上的文字
        ((MainActivity) context).getTitleTextView().setText("");
    }

    /**
     * Clicks come from the hot grid. The position is saved before navigating, so returning from
     * detail scrolls back to the same place.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 记录 Home 页面的位置
        scrollPosition[0] = refreshScrollView.getScrollX();
        scrollPosition[1] = refreshScrollView.getScrollY();
        restoreScroll = true;// 恢复滚动状态
        // 进入热点事件页面时，清除Title上的Tag
        ((MainActivity) context).getTitleTextView().setText("");
        // hot GridView
        onHotItemClick(position);
    }

    /**
     * Source menu type 69 marks the hot grid. setData redraws the grid so the changed click flag
     * shows. The operation log is written even when the item is null.
     */
    private void onHotItemClick(int position) {
        DataInfo onItem = hotDataList.get(position);
        if (onItem != null) {
            openDetail(onItem, 69);
            hotAdapter.setData(hotDataList);
        }
        OperationLogManager.getInstance(application).
                saveOperationLog(1, "", 18, 0, "", "", "", "", 1, 1);
    }



    /**
     * Source menu type 68 marks the event row; only the clicked row is redrawn.
     */
    public void onEventItemClick(int position) {
        DataInfo onItem = eventDataList.get(position);
        if (onItem != null) {
            openDetail(onItem, 68);
            eventAdapter.notifyItemChanged(position);
        }
        OperationLogManager.getInstance(application).
                saveOperationLog(1, "", 18, 0, "", "", "", "", 1, 1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (((MainActivity) context).isAllMenuVisible()) {
            ((MainActivity) context).setAllMenuVisible(false);
        }
        return false;
    }

    @Override
    public void onRefreshStart() {
        showLoading();
    }

    @Override
    public void onRefreshEnd() {
        hideLoading();
    }

    /**
     * Switches to the error page only when offline, so an empty list while online leaves the data
     * layout visible. The page is made clickable so onClick can retry.
     */
    private void showNetworkError() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            dataLayout.setVisibility(View.GONE);
            exceptionPageLayout.setVisibility(View.VISIBLE);
            // The selector drawable depends on the language, 0 meaning Chinese as elsewhere in
            // this class.
            int bgId = (SCTApplication.languageType == 0)
                    ? R.drawable.wlwt_ch_selector : R.drawable.wlwt_en_selector;
            if (context != null) {
                exceptionPageView.setBackgroundDrawable(context.getResources().getDrawable(bgId));
            }
            exceptionPageLayout.setClickable(true);
        }
    }

    private void hideNetworkError() {
        dataLayout.setVisibility(View.VISIBLE);
        exceptionPageLayout.setVisibility(View.GONE);
    }

    /**
     * On success the downloaded file path becomes the top-image path for the current language and
     * version, and the event's getVideoUrl value becomes the PNG path. loadTopBackground uses both
     * on the next resume. downloadingBg is cleared in every case, so a later cacheTopImage may
     * start another download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageCallBack(DownloadVideoEvent event) {
            LogUtils2.logError("messageCallBack DownloadVideoEvent" + event.toString());
        if (event.isResult()) {
            SharedPreferenceUtils.putString(context, SCTApplication.languageType == 0
                            ? appendVersion("TOPIMGINFOPATH_ZH")
                            : appendVersion("TOPIMGINFOPATH_EN"),
                    event.getFilePath());
            SharedPreferenceUtils.putString(context, SCTApplication.languageType == 0
                            ? appendVersion("TOPIMGINFOPNG_ZH")
                            : appendVersion("TOPIMGINFOPNG_EN"),
                    event.getVideoUrl());
        }

        downloadingBg = false;
        EventBus.getDefault().removeStickyEvent(event);
    }

    // 配置项名称后附加应用版本名
    private String appendVersion(String key) {
        // Preference keys end in the app version name, so paths cached under an older version are
        // not read back after an update.
        return key + ((MainActivity) context).getAppVersionName();
    }

    /**
     * 顶图图片加载
     * @param imgUrl
     */
    private void loadTopImage(String imgUrl) {
        // Glide loads into a custom target that sets the drawable as the view background. The
        // transition argument is not used, so the drawable is applied directly.
        SimpleTarget target = new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                //显示图片
                setBackground((Drawable) resource, (Transition<? super Drawable>) transition);
            }

            public void setBackground(@NonNull Drawable resource,
                                      @Nullable Transition<? super Drawable> transition) {
                topBgImage.setBackground(resource);
            }
        };
        Glide.with(context)
                .load(imgUrl)
                .apply(glideOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(target);
    }


    /**
     * Called only after handleSysMsgUpdate sees a new push date. It sends the modification time of
     * the installed package file as the install date, page 1 with Integer.MAX_VALUE as page size
     * so everything comes in one page, and the user account. A missing package or JSON error is
     * logged and nothing is sent.
     */
    private void postSystemMessage() {
            if(NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
                Map<String, String> param = new HashMap<String, String>(15);
                JSONObject object = new JSONObject();
                try {
                    object.put("installDate", DateUtils.format(new File(getActivity().getPackageManager()
                            .getApplicationInfo("com.huawei.hwebgappstorepad", 0).sourceDir).lastModified(), DateUtils.FORMAT_DATE_TIME));
                    object.put("systemType", 1);
                    object.put("language", SCTApplication.languageType);
                    object.put("currentPage", 1);
                    object.put("pageSize", Integer.MAX_VALUE);
                    object.put("account", SCTApplication.getUserAccount());
                    param.put("requestParamaters", object.toString());
                    LogUtils2.logError("CommonUseFragment postSystemMessage requestParamaters : " + object.toString());
                    requestTask = new HttpsClient("msg/getPushMsgListByDate", this, getActivity(),
                            NETWORK_SYSTEM_MESSAGE_LIST_DATE, false);
                    requestTask.post(param);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
    }

    /**
     * Asks only for the latest push date; handleSysMsgUpdate then decides whether the full list is
     * fetched. Sent on each onResume when online.
     */
    private void postSystemMessageUpdateTime() {
        if(NetworkUtils.isNetworkConnected(getActivity().getApplicationContext())) {
            Map<String, String> param = new HashMap<String, String>(15);
            JSONObject object = new JSONObject();
            try {
                object.put("systemType", 1);
                object.put("language", SCTApplication.languageType);
                param.put("requestParamaters", object.toString());
                LogUtils2.logError("CommonUseFragment postSystemMessageUpdateTime requestParamaters : " + object.toString());
                requestTask = new HttpsClient("msg/getNewPushMsgDate", this, getActivity(),
                        NETWORK_SYSTEM_MESSAGE_UPDATE_DATE, false);
                requestTask.post(param);
            } catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    /**
     * 解析系统消息
     * @param data : 系统消息
     */
    private void parseSystemMessages(JSONObject data) {
        // Parsing runs on daoExecuter through messageDao's "parseSysMsg". Its result comes back in
        // onExecuterCallBack with PARSE_SYSTEM_MESSAGE_DATE.
        try {
            // The first-load flag defaults to true when absent. setActivity and onResume
            // write it as false before this runs.
            daoExecuter.add(messageDao, "parseSysMsg", this, PARSE_SYSTEM_MESSAGE_DATE, data,
                    SCTApplication.languageType == 0 ? SharedPreferenceUtils.getBoolean3(getActivity(), "isFirstLoadSysMsgCN", true) :
                            SharedPreferenceUtils.getBoolean3(getActivity(), "isFirstLoadSysMsgEN", true));
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    /**
     * 处理系统消息最后更新值，根据更新值时间判断是否需要更新列表
     * @param data : 最后更新时间戳
     */
    private void handleSysMsgUpdate(JSONObject data) {
        // Acts only on status code "200". The stored date defaults to "1979-01-01 00:00:00", so on
        // first run any server date differs and triggers a fetch. The new date is stored right
        // after the request is sent, before the list reply arrives.
        if(data != null && "200".equals(data.optString("statuscode"))) {
            if(!SharedPreferenceUtils.getString3(getActivity(), SCTApplication.languageType == 0 ? "SysMsgUpdateTimeCN" : "SysMsgUpdateTimeEN",
                    "1979-01-01 00:00:00").equals(data.optString("latestPushDate"))) {
                postSystemMessage();
                SharedPreferenceUtils.putString(getActivity(), SCTApplication.languageType == 0 ? "SysMsgUpdateTimeCN" : "SysMsgUpdateTimeEN", data.optString("latestPushDate"));
            }
        }
    }

    @Override
    public void onExecuterCallBack(Object result, int callbackCode) {
        // A two-step chain: the parsed list is queued for insertion when it has at least one
        // element, and the save broadcast is sent after parsing whether or not anything was
        // inserted. The insert step then notifies the listener hub.
        switch (callbackCode) {
            case PARSE_SYSTEM_MESSAGE_DATE:
                List messageList = (List) result;
                if (messageList.size() > 0) {
                    try {
                        daoExecuter.add(messageDao, "insertMessage", this, INSERT_SYSTEM_MESSAGE_TO_DB, messageList);
                    } catch (Exception e) {
                        LogUtils2.logError(SplashActivity.class.getSimpleName() + " onExecuterCallBack-->PARSE_MESSAGE e: " + e.getMessage());
                    }
                }
                Intent intent = new Intent("com.huawei.hwebgappstorepad.SAVE_JPUSH_MESSAGE");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                break;
            case INSERT_SYSTEM_MESSAGE_TO_DB:
                // After the insert, the registered listener, if there is one, is told with change
                // type 1.
                if (SCTApplication.listenerHub.getListener() != null) {
                    SCTApplication.listenerHub.getListener().onIndexChanged(1);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Callbacks without a result are ignored.
     */
    @Override
    public void onExecuterCallBack(int callbackCode) {}

    // 保存顶图信息，视频/GIF未下载时开始下载
    private void cacheTopImage(String filePathUrl, final DataInfo topImageInfo) {
        String cutPath = "";
        // 大图
        if (!filePathUrl.contains(".mp4") && !filePathUrl.contains(".gif")) {
            // 保存顶图大图地址及颜色
            SharedPreferenceUtils.putString(context, SCTApplication.languageType == 0
                            ? appendVersion("TOPIMGINFOPATH_ZH")
                            : appendVersion("TOPIMGINFOPATH_EN"),
                    filePathUrl);
            SharedPreferenceUtils.putString(context, SCTApplication.languageType == 0
                            ? appendVersion("TOPIMGINFOCOLOR_ZH")
                            : appendVersion("TOPIMGINFOCOLOR_EN"),
                    topImageInfo.getRegion());
        } else {
            // 读取本地配置信息
            cutPath = SharedPreferenceUtils.getString4(context, SCTApplication.languageType == 0
                    ? appendVersion("TOPIMGINFOPATH_ZH")
                    : appendVersion("TOPIMGINFOPATH_EN"));
            // 截取文件名称
            String fileName = filePathUrl.substring(filePathUrl.lastIndexOf("/") + 1);
            // 本地路径不在下载目录时，检查下载目录中是否已有该文件
            if (!TextUtils.isEmpty(cutPath) &&
                    !cutPath.contains(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())) {
                // The folder is mainbg_cn when the record's language is 1 and mainbg_zh otherwise,
                // while the preference keys below use ZH when that language is 0. The PNG path
                // keeps the base name, for example "bg.mp4" gives "bg.png".
                String dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                        (1 == topImageInfo.getLaguage()? "/EBG_PAD/download/mainbg_cn/" : "/EBG_PAD/download/mainbg_zh/");
                String filePath = dir + fileName;
                String FilePathPng = dir + fileName.substring(0, fileName.lastIndexOf(".")) + ".png";
                if (new File(filePath).exists()) {
                    SharedPreferenceUtils.putString(context, topImageInfo.getLaguage() == 0
                                    ? appendVersion("TOPIMGINFOPATH_ZH")
                                    : appendVersion("TOPIMGINFOPATH_EN"),
                            filePath);
                    SharedPreferenceUtils.putString(context, topImageInfo.getLaguage() == 0
                                    ? appendVersion("TOPIMGINFOPNG_ZH")
                                    : appendVersion("TOPIMGINFOPNG_EN"),
                            FilePathPng);
                    cutPath = filePath;
                }
            }

            // The && binds tighter than ||, so this reads as: (no stored path, or a stored path
            // without this file name) and no download running. The flag is set before
            // downloadVideo, and the result comes back as a DownloadVideoEvent in messageCallBack.
            if ((TextUtils.isEmpty(cutPath) || cutPath != null && !cutPath.contains(fileName))
                    && !downloadingBg) {
                downloadingBg = true;
                AppInstallChecker.downloadVideo(context, filePathUrl,
                        topImageInfo.getRegion(), SCTApplication.languageType);
            }

        }
    }

}
